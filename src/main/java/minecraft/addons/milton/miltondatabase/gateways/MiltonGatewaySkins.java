/*
 * Points the shared map-entry gateway at the "skins" table, so its indexes become
 * "index_name_skins" and "custom_key_name_skins", and logs under this class name.
 */
package minecraft.addons.milton.miltondatabase.gateways;

import android.database.sqlite.SQLiteDatabase;

public class MiltonGatewaySkins extends MiltonGatewayMapsBase {

    public static final String TABLE_NAME = "skins";

    public MiltonGatewaySkins(SQLiteDatabase sqLiteDatabase) {
        super(sqLiteDatabase);
    }

    @Override
    protected String getTag() {
        return MiltonGatewaySkins.class.getSimpleName();
    }

    @Override
    protected String getTableName() {
        return TABLE_NAME;
    }
}
