package minecraft.addons.milton.miltondatabase.gateways;

import android.database.sqlite.SQLiteDatabase;

/**
 * Points MiltonGatewayMapsBase at the "addons_ui" table and uses its own class name as the log
 * tag. The database helper creates this table, drops it and migrates it with the others.
 */
public class MiltonGatewayAddonsUi extends MiltonGatewayMapsBase {

    public static final String TABLE_NAME = "addons_ui";

    public MiltonGatewayAddonsUi(SQLiteDatabase database) {
        super(database);
    }

    @Override
    protected String getTag() {
        return MiltonGatewayAddonsUi.class.getSimpleName();
    }

    @Override
    protected String getTableName() {
        return TABLE_NAME;
    }
}
