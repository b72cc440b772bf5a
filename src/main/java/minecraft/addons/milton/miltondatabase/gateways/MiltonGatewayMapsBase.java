/*
 * Stores map-like catalogue entries in one SQLite table per subclass, which supplies the table
 * name and the log tag. Creating the table also adds indexes on the name and custom_key columns.
 * Writes turn a MiltonSqlMap into ContentValues, and reads rebuild one from a cursor row. An entry
 * is matched by name: update inserts it when absent, or otherwise only refreshes its images list.
 * Batch update and delete-by-key run inside a transaction and return -1 when an exception rolls
 * them back.
 */
package minecraft.addons.milton.miltondatabase.gateways;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import minecraft.addons.milton.miltondatabase.entities.MiltonSqlMap;
import minecraft.addons.milton.miltondatamodel.MiltonMapModel;
import minecraft.addons.milton.miltonhelpers.MiltonEnums;
import minecraft.addons.milton.miltonhelpers.MiltonStringHelper;

public abstract class MiltonGatewayMapsBase extends MiltonGatewayBase {
    // Table headers
    static final String TABLE_KEY_NAME = "name";
    private static final String TABLE_KEY_CATEGORY = "category";
    private static final String TABLE_KEY_CUSTOM_KEY = "custom_key";
    private static final String TABLE_KEY_IMAGES_LIST = "image_list";
    /**
     * Prefix for the custom_key index name; "_" and the table name are appended, giving
     * "custom_key_name_skins" for the skins table.
     */
    static final String TABLE_KEY_CUSTOM_KEY_INDEX = "custom_key_name";

    private static final String TABLE_KEY_IMAGE_URL = "image_url";
    private static final String TABLE_KEY_MAP_URL = "map_url";
    private static final String TABLE_KEY_BACKUP_URL = "backup_url";
    private static final String TABLE_KEY_DATA = "data";
    private static final String TABLE_KEY_TYPE = "type";
    private static final String TABLE_KEY_DESCRIPTION = "description";
    /**
     * Prefix for the name index, built the same way, for example "index_name_shaders".
     */
    static final String TABLE_KEY_NAME_INDEX = "index_name";
    private static final String TABLE_KEY_PREMIUM = "premium";
    private static final String TABLE_KEY_LOCKED = "locked";

    MiltonGatewayMapsBase(SQLiteDatabase sqLiteDatabase) {
        super(sqLiteDatabase);
    }

    @Override
    public void onAfterCreateTable() {
        super.onAfterCreateTable();

        // SQLite index names are shared across the whole database, so adding the table name keeps
        // each subclass's indexes distinct.
        database.execSQL(getIndexQuery(TABLE_KEY_NAME_INDEX + "_" + getTableName(), getTableName(), TABLE_KEY_NAME));
        addCustomKeyIndex(getTableName(), database);
    }

    /**
     * Adds the two columns to a table created without them. SQLite rejects ADD COLUMN with NOT
     * NULL unless a non-null default is given, so existing rows get ''.
     */
    public static void addCustomKeyAndImagesList(String tableName, SQLiteDatabase db) {
        String addCustomKeyQuery = "ALTER TABLE " + tableName + " ADD COLUMN " + TABLE_KEY_CUSTOM_KEY + " TEXT DEFAULT '' NOT NULL";
        db.execSQL(addCustomKeyQuery);

        String addImagesList = "ALTER TABLE " + tableName + " ADD COLUMN " + TABLE_KEY_IMAGES_LIST + " TEXT DEFAULT '' NOT NULL";
        db.execSQL(addImagesList);

        addCustomKeyIndex(tableName, db);
    }

    public static void addCustomKeyIndex(String tableName, SQLiteDatabase db) {
        String indexQuery = getIndexQuery(TABLE_KEY_CUSTOM_KEY_INDEX + "_" +tableName, tableName, TABLE_KEY_CUSTOM_KEY);
        db.execSQL(indexQuery);
    }

    protected abstract String getTag();
    protected abstract String getTableName();

    @Override
    String createTableQuery() {
        // Every column is NOT NULL ON CONFLICT FAIL, so an insert with any null value fails;
        // insertOrThrow then throws instead of returning -1.
        return getStartCreateTableString(getTableName())
                + getDefaultPrimaryKey()
                + TABLE_KEY_NAME + " TEXT NOT NULL ON CONFLICT FAIL, "
                + TABLE_KEY_CATEGORY + " TEXT NOT NULL ON CONFLICT FAIL, "
                + TABLE_KEY_CUSTOM_KEY + " TEXT NOT NULL ON CONFLICT FAIL, "
                + TABLE_KEY_IMAGE_URL + " TEXT NOT NULL ON CONFLICT FAIL, "
                + TABLE_KEY_IMAGES_LIST + " TEXT NOT NULL ON CONFLICT FAIL, "
                + TABLE_KEY_MAP_URL + " TEXT NOT NULL ON CONFLICT FAIL, "
                + TABLE_KEY_BACKUP_URL + " TEXT NOT NULL ON CONFLICT FAIL, "
                + TABLE_KEY_DATA + " TEXT NOT NULL ON CONFLICT FAIL, "
                + TABLE_KEY_TYPE + " TEXT NOT NULL ON CONFLICT FAIL, "
                + TABLE_KEY_DESCRIPTION + " TEXT NOT NULL ON CONFLICT FAIL, "
                + TABLE_KEY_PREMIUM + " INTEGER NOT NULL ON CONFLICT FAIL, "
                + TABLE_KEY_LOCKED + " INTEGER NOT NULL ON CONFLICT FAIL"
                + getEndCreateTableString();
    }

    /**
     * Maps every column except the id, so the same values serve both insert and the full-row
     * rewrite in updateEntry. getType() must be non-null or getTypeString() throws. The two
     * booleans are stored as SQLite integers 1 or 0.
     */
    private ContentValues getContentValues(MiltonSqlMap map) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(TABLE_KEY_NAME, map.getName());
        contentValues.put(TABLE_KEY_CATEGORY, map.getCategory());
        contentValues.put(TABLE_KEY_CUSTOM_KEY, map.getCustomKey());
        contentValues.put(TABLE_KEY_IMAGE_URL, map.getImageUrl());
        contentValues.put(TABLE_KEY_IMAGES_LIST, map.getImagesListString());
        contentValues.put(TABLE_KEY_MAP_URL, map.getMapUrl());
        contentValues.put(TABLE_KEY_BACKUP_URL, map.getBackupMapUrl());
        contentValues.put(TABLE_KEY_DATA, map.getData());
        contentValues.put(TABLE_KEY_TYPE, map.getType().getTypeString());
        contentValues.put(TABLE_KEY_DESCRIPTION, map.getDescription());
        contentValues.put(TABLE_KEY_PREMIUM, map.isPremium());
        contentValues.put(TABLE_KEY_LOCKED, map.isLocked());

        return contentValues;
    }

    /**
     * Finds each column by name rather than position. Any exception is logged and yields null,
     * which getListFromCursor skips and getSingleEntryFromCursor returns as not found.
     */
    private MiltonSqlMap getEntryFromCursor(Cursor cursor) {
        MiltonSqlMap map = null;
        try {

            // Get column indexes
            int c_ID = cursor.getColumnIndex(DEFAULT_TABLE_KEY_ID);
            int c_NAME = cursor.getColumnIndex(TABLE_KEY_NAME);
            int c_CATEGORY = cursor.getColumnIndex(TABLE_KEY_CATEGORY);
            int c_CUSTOM_KEY = cursor.getColumnIndex(TABLE_KEY_CUSTOM_KEY);
            int c_IMAGE_URL = cursor.getColumnIndex(TABLE_KEY_IMAGE_URL);
            int c_IMAGES_LIST = cursor.getColumnIndex(TABLE_KEY_IMAGES_LIST);
            int c_MAP_URL = cursor.getColumnIndex(TABLE_KEY_MAP_URL);
            int c_BACKUP_URL = cursor.getColumnIndex(TABLE_KEY_BACKUP_URL);
            int c_DATA = cursor.getColumnIndex(TABLE_KEY_DATA);
            int c_TYPE = cursor.getColumnIndex(TABLE_KEY_TYPE);
            int c_DESCRIPTION = cursor.getColumnIndex(TABLE_KEY_DESCRIPTION);
            int c_PREMIUM = cursor.getColumnIndex(TABLE_KEY_PREMIUM);
            int c_LOCKED = cursor.getColumnIndex(TABLE_KEY_LOCKED);

            map = new MiltonSqlMap();

            map.setId(cursor.getLong(c_ID));
            map.setName(cursor.getString(c_NAME));
            map.setCategory(cursor.getString(c_CATEGORY));
            map.setCustomKey(cursor.getString(c_CUSTOM_KEY));
            map.setImageUrl(cursor.getString(c_IMAGE_URL));
            map.setImagesListString(cursor.getString(c_IMAGES_LIST));
            map.setMapUrl(cursor.getString(c_MAP_URL));
            map.setBackupMapUrl(cursor.getString(c_BACKUP_URL));
            map.setData(cursor.getString(c_DATA));
            map.setDescription(cursor.getString(c_DESCRIPTION));
            // Any positive stored integer reads back as true, matching the 1 that getContentValues
            // writes for true.
            map.setPremium(cursor.getInt(c_PREMIUM) > 0);
            map.setLocked(cursor.getInt(c_LOCKED) > 0);

            map.setType(MiltonMapModel.MapType.getMapType(cursor.getString(c_TYPE)));
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.w(getTag(), "getEntryFromCursor ", ex);
            return null;
        }

        return map;
    }

    /// Create query methods

    public MiltonSqlMap getEntryByName(String key) {
        // Reads only the first row the query returns. It returns null when there is no match or
        // the row cannot be read, and the cursor is closed either way.
        return getSingleEntryFromCursor(getCursorByName(key));
    }

    private Cursor getCursorByName(String key) {
        String query = getQueryForField(TABLE_KEY_NAME);
        // String.valueOf turns a null key into the text "null", so the query matches that literal
        // instead of passing a null argument.
        String[] queryParams = new String[]{String.valueOf(key)};

        return database.query(getTableName(), null, query, queryParams, null, null, null);
    }

    /**
     * Wraps each stored row in a MiltonMapModel tagged with the given download type; an empty
     * table gives an empty list.
     */
    public List<MiltonMapModel> getAllEntriesList(MiltonEnums.DownloadFileType downloadFileType) {
        List<MiltonMapModel> mapsList = new ArrayList<>();

        for (MiltonSqlMap sqlMap : getAllSqlEntriesList()) {
            mapsList.add(new MiltonMapModel(sqlMap, downloadFileType));
        }

        return mapsList;
    }

    public List<MiltonMapModel> getAllEntriesListByKey(String key, MiltonEnums.DownloadFileType downloadFileType) {
        List<MiltonMapModel> mapsList = new ArrayList<>();

        for (MiltonSqlMap sqlMap : getEntriesByKey(key)) {
            mapsList.add(new MiltonMapModel(sqlMap, downloadFileType));
        }

        return mapsList;
    }

    public List<MiltonSqlMap> getAllSqlEntriesList() {
        return getListFromCursor(getAllEntriesCursor());
    }

    public List<MiltonSqlMap> getEntriesByKey(String key) {
        return getListFromCursor(getEntriesByKeyCursor(key));
    }

    private Cursor getAllEntriesCursor() {
        // Rows come back ordered by the id column.
        String order = getOrderByString(DEFAULT_TABLE_KEY_ID, true);

        return database.query(getTableName(), null, null, null, null, null, order);
    }

    private Cursor getEntriesByKeyCursor(String key) {
        String query = getQueryForField(TABLE_KEY_CUSTOM_KEY);
        String[] queryParams = new String[]{String.valueOf(key)};

        return database.query(getTableName(), null, query, queryParams, null, null, null);
    }

    private MiltonSqlMap getSingleEntryFromCursor(Cursor cursor) {
        MiltonSqlMap entry = null;

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                entry = getEntryFromCursor(cursor);
            }
            cursor.close();
        }

        return entry;
    }

    /**
     * Returns the new row id. A null value in any NOT NULL column throws.
     */
    protected long insertEntry(MiltonSqlMap map) {
        ContentValues contentValues = getContentValues(map);
        return database.insertOrThrow(getTableName(), null, contentValues);
    }

    /**
     * Looks the entry up by name. A missing entry is inserted and its new id returned. For an
     * existing entry, only a changed images list is written back, and 0 is returned whether or not
     * anything changed.
     */
    public long update(MiltonSqlMap map) {
        long updatedId = 0;

        MiltonSqlMap storedMap = getEntryByName(map.getName());

        if (storedMap == null) {
            // entry is not found
            updatedId = insertEntry(map);
        } else if (!map.getImagesListString().equals(storedMap.getImagesListString())) {
            // update images list
            storedMap.setImagesListString(map.getImagesListString());
            updateEntry(storedMap, storedMap.getId());
        }

        return updatedId;
    }

    /**
     * moveToNext starts before the first row, so every row is visited; unreadable rows are left
     * out rather than ending the loop.
     */
    private List<MiltonSqlMap> getListFromCursor(Cursor cursor) {
        List<MiltonSqlMap> list = new ArrayList<>();

        if (cursor != null) {
            while (cursor.moveToNext()) {
                MiltonSqlMap map = getEntryFromCursor(cursor);

                if (map != null) {
                    list.add(map);
                }
            }

            cursor.close();
        }

        return list;
    }

    /**
     * Deletes rows whose column equals the value and returns the number deleted.
     */
    protected int deleteFromDatabase(String column, String value) {
        String query = getQueryForField(column);
        String[] idForQuery = new String[]{value};

        return database.delete(getTableName(), query, idForQuery);
    }

    /**
     * Returns 0 when the delete succeeds, whatever the row count, and -1 when an exception ends
     * the transaction without marking it successful.
     */
    public int deleteSqlListByKey(String key) {
        int deletedMaps = 0;
        database.beginTransaction();

        try {
            String idQuery = getQueryForField(TABLE_KEY_CUSTOM_KEY);
            String[] idForQuery = new String[]{key};

            database.delete(getTableName(), idQuery, idForQuery);

            database.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
            deletedMaps = -1;
        } finally {
            database.endTransaction();
        }

        return deletedMaps;
    }

    public int updateSqlList(List<MiltonSqlMap> mapsList) {
        int updatedMaps = 0;
        database.beginTransaction();

        try {
            // Walks the list from its end. With two entries named "A" at positions 0 and 3,
            // position 3 is inserted first; position 0 then finds the stored row and can only
            // change its images list.
            for (int j = mapsList.size() - 1; j >= 0; j--) {

                MiltonSqlMap map = mapsList.get(j);

                // Entries whose name fails hasChars are skipped and not counted.
                if (MiltonStringHelper.hasChars(map.getName())) {
                    long updatedId = update(map);

                    // Only inserts return a positive id, so the count covers new rows, not
                    // refreshed images lists.
                    if (updatedId > 0) {
                        updatedMaps++;
                    }
                }
            }
            // Only reached when no call threw; otherwise endTransaction rolls back every insert
            // and update in the batch.
            database.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
            updatedMaps = -1;
        } finally {
            database.endTransaction();
        }

        return updatedMaps;
    }

    /**
     * Passes the same key to every converted entry; an empty input list gives an empty result.
     */
    protected List<MiltonSqlMap> mapModelsToSql(List<MiltonMapModel> mapsModelsList, String key) {
        List<MiltonSqlMap> sqlList = new ArrayList<>();

        for (MiltonMapModel mapModel : mapsModelsList) {
            MiltonSqlMap sqlMap = new MiltonSqlMap(mapModel, key);
            sqlList.add(sqlMap);
        }

        return sqlList;
    }

    public int update(List<MiltonMapModel> mapsList) {
        // Stores the models with an empty custom key, so getEntriesByKey("") finds them.
        return updateSqlList(mapModelsToSql(mapsList, ""));
    }

    /**
     * True only when the name passes hasChars and update reports a new row id, so refreshing an
     * existing entry yields false.
     */
    private boolean insert(MiltonMapModel map) {
        long id = EMPTY_ID;

        if (MiltonStringHelper.hasChars(map.getName())) {
            id = save(map);
        }

        return id > 0;
    }

    private long save(MiltonMapModel map) {
        MiltonSqlMap sqlMap = new MiltonSqlMap(map);
        return update(sqlMap);
    }

    /**
     * Clears the locked flag on the stored copy found by name. It returns the number of rows
     * updated, or -1 when no entry has that name.
     */
    public long unlock(MiltonMapModel map) {
        MiltonSqlMap storedMap = getEntryByName(map.getName());

        if (storedMap != null) {
            storedMap.setLocked(false);
            return updateEntry(storedMap, storedMap.getId());
        }

        return -1;
    }

    /**
     * Rewrites every column from the given map on the row with this id and returns the number of
     * rows changed.
     */
    protected long updateEntry(MiltonSqlMap map, long id) {
        String selection = getDefaultIdQueryString();
        String[] idForQuery = {String.valueOf(id)};

        ContentValues contentValues = getContentValues(map);

        return database.update(getTableName(), contentValues, selection, idForQuery);
    }

}
