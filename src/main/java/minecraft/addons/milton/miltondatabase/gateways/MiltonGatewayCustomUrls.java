/*
 * Stores map entries grouped under a caller-given custom key in the custom_urls table. Saving a
 * key's list makes the stored rows follow the new list: matched rows get their image list
 * refreshed, every named entry is written, and stored rows for the key that were not matched are
 * deleted, all in one transaction.
 */
package minecraft.addons.milton.miltondatabase.gateways;

import android.database.sqlite.SQLiteDatabase;

import java.util.HashSet;
import java.util.List;

import minecraft.addons.milton.miltondatabase.entities.MiltonSqlMap;
import minecraft.addons.milton.miltondatamodel.MiltonMapModel;
import minecraft.addons.milton.miltonhelpers.MiltonStringHelper;

public class MiltonGatewayCustomUrls extends MiltonGatewayMapsBase {

    public static final String TABLE_NAME = "custom_urls";

    public MiltonGatewayCustomUrls(SQLiteDatabase database) {
        super(database);
    }

    @Override
    protected String getTag() {
        return MiltonGatewayCustomUrls.class.getSimpleName();
    }

    public int update(List<MiltonMapModel> mapModelList, String key) {
        List<MiltonSqlMap> mapsList = mapModelsToSql(mapModelList, key);
        return updateSqlList(mapsList, key);
    }

    /**
     * Returns how many entries were written with a positive id, or -1 if anything threw, in which
     * case endTransaction rolls back every change.
     */
    public int updateSqlList(List<MiltonSqlMap> sqlMapsList, String customKey) {

        int result = 0;
        database.beginTransaction();
        try {

            // Captured before any writes so the delete pass compares against the rows stored
            // before this call.
            List<MiltonSqlMap> existed = getEntriesByKey(customKey);
            // ids of stored entries that are still present in the new list
            HashSet checkSet = new HashSet<>();

            // Entries whose name fails MiltonStringHelper.hasChars are skipped entirely: they are
            // not written, not counted and match no stored row.
            for (int i = sqlMapsList.size() - 1; i >= 0; i--) {

                MiltonSqlMap map = sqlMapsList.get(i);
                if (MiltonStringHelper.hasChars(map.getName())) {
                    MiltonSqlMap model = getEntryByName(map.getName());
                    if (model != null) {
                        checkSet.add(model.getId());
                        // The image list is rewritten only when the stored string differs from the
                        // incoming one.
                        if (!model.getImagesListString().equals(map.getImagesListString())) {
                            model.setImagesListString(map.getImagesListString());
                            updateEntry(model, model.getId());
                        }
                    }
                    long id = update(map);
                    if (id > 0) {
                        result++;
                    }
                }
            }

            // Example: if the key had stored ids 3 and 5 and only id 3 was matched by name above,
            // the row with id 5 is deleted.
            for (MiltonSqlMap sqlMap : existed) {
                if (!checkSet.contains(sqlMap.getId())) {
                    deleteFromDatabase(DEFAULT_TABLE_KEY_ID, String.valueOf(sqlMap.getId()));
                }
            }

            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            result = -1;
        } finally {
            database.endTransaction();
        }
        return result;
    }

    @Override
    protected String getTableName() {
        return TABLE_NAME;
    }

}
