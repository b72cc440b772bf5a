package minecraft.addons.milton.miltondatabase.gateways;

import android.database.sqlite.SQLiteDatabase;

/**
 * Points MiltonGatewayMapsBase at the "addons" table and uses its own class name as the log tag.
 * The database helper creates this table, drops it and migrates it.
 */
public class MiltonGatewayAddons extends MiltonGatewayMapsBase {

    public static final String TABLE_NAME = "addons";

    public MiltonGatewayAddons(SQLiteDatabase database) {
        super(database);
    }

    @Override
    protected String getTag() {
        return MiltonGatewayAddons.class.getSimpleName();
    }

    @Override
    protected String getTableName() {
        return TABLE_NAME;
    }
}
