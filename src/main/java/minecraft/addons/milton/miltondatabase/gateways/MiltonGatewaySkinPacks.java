/*
 * Points the shared map-entry gateway at the "skin_packs" table, which gives it index names with
 * that suffix and logs tagged with this class's simple name.
 */
package minecraft.addons.milton.miltondatabase.gateways;

import android.database.sqlite.SQLiteDatabase;

public class MiltonGatewaySkinPacks extends MiltonGatewayMapsBase {

    public static final String TABLE_NAME = "skin_packs";

    public MiltonGatewaySkinPacks(SQLiteDatabase sqLiteDatabase) {
        super(sqLiteDatabase);
    }

    @Override
    protected String getTag() {
        return MiltonGatewaySkinPacks.class.getSimpleName();
    }

    @Override
    protected String getTableName() {
        return TABLE_NAME;
    }
}
