/*
 * Base for all table gateways: it holds the SQLiteDatabase they run against and static helpers
 * that build SQL strings by concatenation. A subclass supplies createTableQuery, and createTable
 * runs it and then calls the onAfterCreateTable hook, which is empty here, in that order.
 * Statements are assembled from getStartCreateTableString, getDefaultPrimaryKey, the type
 * fragments and getEndCreateTableString, so the spacing and trailing commas in those fragments
 * carry meaning.
 */
package minecraft.addons.milton.miltondatabase.gateways;

import android.database.sqlite.SQLiteDatabase;

abstract class MiltonGatewayBase {

    public static final long EMPTY_ID = -1L;

    static final String DEFAULT_TABLE_KEY_ID = "_id";

    /**
     * The type fragments carry their own surrounding spaces and, in the _COMMA forms, the column
     * separator, so a column is written as name + fragment. For example "name" +
     * TEXT_NOT_NULL_COMMA gives "name TEXT NOT NULL ON CONFLICT FAIL, ".
     */
    static final String COMMA = ", ";
    static final String CLOSE_BRACKET_AS = ") as ";

    static final String IS_NOT_NULL = " IS NOT NULL";
    static final String IS_NOT_NULL_AND = IS_NOT_NULL + " and ";

    static final String INTEGER_COMMA = " INTEGER, ";
    static final String INTEGER = " INTEGER ";
    static final String INTEGER_NOT_NULL = " INTEGER NOT NULL ON CONFLICT FAIL";
    static final String INTEGER_NOT_NULL_COMMA = INTEGER_NOT_NULL + COMMA;
    static final String INTEGER_NOT_NULL_UNIQUE = " INTEGER NOT NULL UNIQUE ON CONFLICT FAIL";
    static final String INTEGER_NOT_NULL_UNIQUE_COMMA = INTEGER_NOT_NULL_UNIQUE + COMMA;

    static final String TEXT_COMMA = " TEXT, ";
    static final String TEXT = " TEXT ";
    static final String TEXT_NOT_NULL = " TEXT NOT NULL ON CONFLICT FAIL ";
    static final String TEXT_NOT_NULL_COMMA = " TEXT NOT NULL ON CONFLICT FAIL, ";

    static final String REAL_COMMA = " REAL, ";
    static final String REAL = " REAL ";
    static final String REAL_NOT_NULL_COMMA = " REAL NOT NULL ON CONFLICT FAIL, ";

    static final String DESC = " DESC";

    protected final SQLiteDatabase database;

    MiltonGatewayBase(SQLiteDatabase database) {
        this.database = database;
    }

    /**
     * Produces a selection with one "?" placeholder; the caller passes the matching value in
     * selectionArgs.
     */
    static String getQueryForField(String fieldName) {
        return fieldName + " = ? ";
    }

    static String getNotEqualQuery(String fieldName) {
        return fieldName + " != ? ";
    }

    static String getStartCreateTableString(String tableName) {
        return "CREATE TABLE " + tableName + "(";
    }

    abstract String createTableQuery();

    public void createTable() {
        database.execSQL(createTableQuery());
        onAfterCreateTable();
    }

    public void onAfterCreateTable() {

    }

    /**
     * Unlike getQueryForField, the value is pasted into the SQL text as given, so a text value
     * must arrive already quoted.
     */
    static String getDeleteQueryString(String tableName, String referentialField, String referentialValue) {
        return "DELETE from " + tableName + " WHERE " + referentialField + " = " + referentialValue;
    }

    static String getIndexQuery(String indexName, String tableName, String fieldName) {
        return "CREATE INDEX " +
                indexName +
                " ON " +
                tableName +
                "(" +
                fieldName +
                ") ";
    }

    /**
     * For example ("idx", "t", "a", "b", "c") gives "CREATE UNIQUE INDEX idx ON t(a,b,c) ".
     */
    static String getUniqueTripleIndexQuery(String indexName,
                                            String tableName,
                                            String fieldName,
                                            String secondFieldName,
                                            String thirdFieldName) {
        return "CREATE UNIQUE INDEX " + indexName +
                " ON " +
                tableName + "(" +
                fieldName + "," +
                secondFieldName + "," +
                thirdFieldName +
                ") ";
    }

    static String getUniqueDoubleIndexQuery(String indexName, String tableName, String fieldName, String secondFieldName) {
        return "CREATE UNIQUE INDEX " + indexName +
                " ON " +
                tableName + "(" +
                fieldName + "," +
                secondFieldName +
                ") ";
    }

    /**
     * ("name", true) gives "name DESC", and ("name", false) gives plain "name", which SQLite sorts
     * ascending.
     */
    static String getOrderByString(String fieldName, boolean desc) {
        return desc ? fieldName + DESC : fieldName;
    }

    static String getDefaultIdQueryString() {
        return DEFAULT_TABLE_KEY_ID + " = ? ";
    }

    static String getTopQueryString(Integer top) {
        return top.toString();
    }

    /**
     * Ends with ", ", so at least one column definition must follow it before
     * getEndCreateTableString.
     */
    static String getDefaultPrimaryKey() {
        return DEFAULT_TABLE_KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, ";
    }

    static String getEndCreateTableString() {
        return ");";
    }


    /**
     * type must start with a space, as the INTEGER and TEXT fragments do. defaultValue is inserted
     * verbatim, so ("t", "c", INTEGER, "0") gives "ALTER TABLE t ADD COLUMN c INTEGER  DEFAULT
     * 0;".
     */
    public static void addColumn(SQLiteDatabase database, String tableName, String columnName, String type, String defaultValue) {
        String sql = "ALTER TABLE " + tableName + " ADD COLUMN " + columnName + type
                + " DEFAULT " + defaultValue + ";";
        database.execSQL(sql);
    }

    protected String emptyOrValue(String value) {
        return value == null ? "" : value;
    }

}
