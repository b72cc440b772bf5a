package minecraft.addons.milton.miltondatabase.gateways;

import android.database.sqlite.SQLiteDatabase;

/**
 * Points MiltonGatewayMapsBase at the "all_maps" table and uses its own class name as the log tag.
 * The database helper creates this table, drops it and migrates it.
 */
public class MiltonGatewayAllMaps extends MiltonGatewayMapsBase {

    public static final String TABLE_NAME = "all_maps";

    public MiltonGatewayAllMaps(SQLiteDatabase database) {
        super(database);
    }

    @Override
    protected String getTag() {
        return MiltonGatewayAllMaps.class.getSimpleName();
    }

    @Override
    protected String getTableName() {
        return TABLE_NAME;
    }
}
