/*
 * Opens the app's single SQLite database and creates, drops and migrates its content tables, using
 * one gateway object per table. Callers get the instance through shared(Context) and then save,
 * load or unlock map entries; the generic methods build the right gateway by reflection from a
 * Class taken from a DownloadFileType or from the model. Schema changes run through onUpgrade and
 * upgradeDatabase. If a migration step throws, every listed table is dropped and rebuilt with
 * onCreate.
 */
package minecraft.addons.milton.miltondatabase;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.List;

import minecraft.addons.milton.miltondatabase.gateways.MiltonGatewayAddons;
import minecraft.addons.milton.miltondatabase.gateways.MiltonGatewayAddonsUi;
import minecraft.addons.milton.miltondatabase.gateways.MiltonGatewayAllMaps;
import minecraft.addons.milton.miltondatabase.gateways.MiltonGatewayCustomUrls;
import minecraft.addons.milton.miltondatabase.gateways.MiltonGatewayExclusiveMaps;
import minecraft.addons.milton.miltondatabase.gateways.MiltonGatewayMapsBase;
import minecraft.addons.milton.miltondatabase.gateways.MiltonGatewayRussianMaps;
import minecraft.addons.milton.miltondatabase.gateways.MiltonGatewayShaders;
import minecraft.addons.milton.miltondatabase.gateways.MiltonGatewaySkinPacks;
import minecraft.addons.milton.miltondatabase.gateways.MiltonGatewaySkins;
import minecraft.addons.milton.miltondatabase.gateways.MiltonGatewayTextures;
import minecraft.addons.milton.miltondatabase.gateways.MiltonGatewayTop10Maps;
import minecraft.addons.milton.miltondatamodel.MiltonMapModel;
import minecraft.addons.milton.miltonhelpers.MiltonEnums;

public class MiltonDatabaseHelper extends SQLiteOpenHelper {

    private static final String TAG = MiltonDatabaseHelper.class.getSimpleName();

    public static final long EMPTY_ID = -1;

    /**
     * Schema version numbers that act as migration thresholds; the newest one is also the current
     * DATABASE_VERSION.
     */
    private static final int RECREATE_ALL = 3;
    private static final int ADD_IMAGES_AND_CUSTOM_KEYS = 4;

    /**
     * Tables dropped by dropAllTables and extended by addImagesAndCustomKey; some are named by a
     * gateway's TABLE_NAME constant and others by a literal string, which must match what that
     * gateway creates.
     */
    private List<String> allTablesList = Arrays.asList(
            MiltonGatewayAllMaps.TABLE_NAME,
            "top_10_maps",
            MiltonGatewayAddons.TABLE_NAME,
            MiltonGatewayAddonsUi.TABLE_NAME,
            "textures",
            "shaders",
            "skins",
            "skin_packs",
            MiltonGatewayExclusiveMaps.TABLE_NAME,
            "russian_maps",
            MiltonGatewayCustomUrls.TABLE_NAME
    );

    // Database info
    private static final String DATABASE_NAME = "mcpe_manager_database.db";
    private static final int DATABASE_VERSION = ADD_IMAGES_AND_CUSTOM_KEYS;

    private static MiltonDatabaseHelper shared;

    /**
     * Lazily creates one shared instance; only the Context from the first call is used, and later
     * calls return that instance whatever context they pass.
     */
    public static MiltonDatabaseHelper shared(Context context) {
        if (shared == null) {
            shared = new MiltonDatabaseHelper(context);
        }
        return shared;
    }

    private MiltonDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    // Called when the database is created for the FIRST time.
    // If a database already exists on disk with the same DATABASE_NAME, this method will NOT be called.

    @Override
    public void onCreate(SQLiteDatabase database) {
        // Each gateway issues its own CREATE TABLE, and any exception stops the tables after it
        // and is only printed.
        try {
            MiltonGatewayRussianMaps russianMapsGateway = new MiltonGatewayRussianMaps(database);
            russianMapsGateway.createTable();

            MiltonGatewayAllMaps allMapsGateway = new MiltonGatewayAllMaps(database);
            allMapsGateway.createTable();

            MiltonGatewayTop10Maps top10MapsGateway = new MiltonGatewayTop10Maps(database);
            top10MapsGateway.createTable();

            MiltonGatewayAddons addonsGateway = new MiltonGatewayAddons(database);
            addonsGateway.createTable();

            MiltonGatewayAddonsUi addonsUiGateway = new MiltonGatewayAddonsUi(database);
            addonsUiGateway.createTable();

            MiltonGatewaySkins skinsGateway = new MiltonGatewaySkins(database);
            skinsGateway.createTable();

            MiltonGatewaySkinPacks skinPacksGateway = new MiltonGatewaySkinPacks(database);
            skinPacksGateway.createTable();

            MiltonGatewayTextures texturesGateway = new MiltonGatewayTextures(database);
            texturesGateway.createTable();

            MiltonGatewayShaders shadersGateway = new MiltonGatewayShaders(database);
            shadersGateway.createTable();

            MiltonGatewayExclusiveMaps exclusiveMapsGateway = new MiltonGatewayExclusiveMaps(database);
            exclusiveMapsGateway.createTable();

            MiltonGatewayCustomUrls customUrlsGateway = new MiltonGatewayCustomUrls(database);
            customUrlsGateway.createTable();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            // If any migration step throws, the fallback drops all listed tables and recreates
            // them, so the stored data is lost in that case.
            upgradeDatabase(db, oldVersion, newVersion);
        } catch (Exception e) {
            try {
                recreate(db);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            e.printStackTrace();
        }
    }

    /**
     * Each step runs when the upgrade crosses its threshold. From version 2 to 4 both steps run in
     * order; from 3 to 4 only the second step runs.
     */
    private void upgradeDatabase(SQLiteDatabase database, int oldVersion, int newVersion) {
        if (oldVersion < RECREATE_ALL && newVersion >= RECREATE_ALL) {
            recreate(database);
        }
        if (oldVersion < ADD_IMAGES_AND_CUSTOM_KEYS && newVersion >= ADD_IMAGES_AND_CUSTOM_KEYS) {
            addImagesAndCustomKey(database);
        }
    }

    /**
     * Adds the custom-key and image columns to every listed table except custom_urls, then creates
     * custom_urls itself.
     */
    private void addImagesAndCustomKey(SQLiteDatabase database) {
        for (String tableName : allTablesList) {
            if (!tableName.equals(MiltonGatewayCustomUrls.TABLE_NAME)) {
                MiltonGatewayMapsBase.addCustomKeyAndImagesList(tableName, database);
            }
        }
        new MiltonGatewayCustomUrls(database).createTable();

    }

    /**
     * Drop must come first, because onCreate issues plain CREATE TABLE statements that would fail
     * on tables that already exist.
     */
    private void recreate(SQLiteDatabase database) {
        dropAllTables(database);
        onCreate(database);
    }

    private static String dropTableQuery(String tableName) {
        return "DROP TABLE IF EXISTS " + tableName;
    }

    private void dropAllTables(SQLiteDatabase database) {
        for (String table : allTablesList) {
            database.execSQL(dropTableQuery(table));
        }
    }

    /**
     * gatewayClass must have a public constructor taking an SQLiteDatabase, or
     * NoSuchMethodException reaches the caller. The result is the gateway's update count, or 0 if
     * the class is not a MiltonGatewayMapsBase.
     */
    public int saveMaps(List<MiltonMapModel> mapsList, Class gatewayClass)
            throws NoSuchMethodException, IllegalAccessException, InvocationTargetException, InstantiationException {
        Object instance = gatewayClass.getConstructor(SQLiteDatabase.class).newInstance(getWritableDatabase());
        if (instance instanceof MiltonGatewayMapsBase) {
            return ((MiltonGatewayMapsBase) instance).update(mapsList);
        }
        return 0;
    }

    /**
     * Builds the gateway class that downloadFileType names against the readable database. Returns
     * null, not an empty list, when that class is not a MiltonGatewayMapsBase.
     */
    public List<MiltonMapModel> loadMaps(MiltonEnums.DownloadFileType downloadFileType) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException, InstantiationException {
        Object instance = downloadFileType.getGatewayClass().getConstructor(SQLiteDatabase.class)
                .newInstance(getReadableDatabase());
        List<MiltonMapModel> resultList = null;
        if (instance instanceof MiltonGatewayMapsBase) {
            resultList = ((MiltonGatewayMapsBase) instance).getAllEntriesList(downloadFileType);
        }
        return resultList;
    }

    /**
     * Custom-key entries are always read from custom_urls with the MAPS file type, whatever their
     * content.
     */
    public List<MiltonMapModel> loadCustomKeyMaps(String key) {
        SQLiteDatabase readableDatabase = getReadableDatabase();
        MiltonGatewayCustomUrls customUrlsGateway = new MiltonGatewayCustomUrls(readableDatabase);
        return customUrlsGateway.getAllEntriesListByKey(key, MiltonEnums.DownloadFileType.MAPS);
    }

    /**
     * Models flagged as custom-key go to custom_urls; all others go to the gateway for their
     * download type. Either way, true means the unlock returned a positive value.
     */
    public boolean unlockMap(MiltonMapModel model)
            throws NoSuchMethodException, IllegalAccessException, InvocationTargetException, InstantiationException {
        if (model.isCustomKey()) {
            return unlockCustomKeyMap(model);
        }
        Class gatewayClass = model.getDownloadFileType().getGatewayClass();
        Object instance = gatewayClass.getConstructor(SQLiteDatabase.class).newInstance(getWritableDatabase());
        if (instance instanceof MiltonGatewayMapsBase) {
            return ((MiltonGatewayMapsBase) instance).unlock(model) > 0L;
        }
        return false;
    }

    public boolean unlockCustomKeyMap(MiltonMapModel model) {
        SQLiteDatabase writableDatabase = getWritableDatabase();
        MiltonGatewayCustomUrls customUrlsGateway = new MiltonGatewayCustomUrls(writableDatabase);
        long unlocked = customUrlsGateway.unlock(model);
        return unlocked > 0L;
    }

    public int saveCustomKeyMaps(List<MiltonMapModel> mapModels, String key) {
        SQLiteDatabase writableDatabase = getWritableDatabase();
        MiltonGatewayCustomUrls customUrlsGateway = new MiltonGatewayCustomUrls(writableDatabase);
        return customUrlsGateway.update(mapModels, key);
    }
}
