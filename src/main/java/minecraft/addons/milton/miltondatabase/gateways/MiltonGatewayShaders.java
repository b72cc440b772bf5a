/*
 * Points the shared map-entry gateway at the "shaders" table, so its indexes become
 * "index_name_shaders" and "custom_key_name_shaders", and logs under this class name.
 */
package minecraft.addons.milton.miltondatabase.gateways;

import android.database.sqlite.SQLiteDatabase;

public class MiltonGatewayShaders extends MiltonGatewayMapsBase {

    public static final String TABLE_NAME = "shaders";

    public MiltonGatewayShaders(SQLiteDatabase sqLiteDatabase) {
        super(sqLiteDatabase);
    }

    @Override
    protected String getTag() {
        return MiltonGatewayShaders.class.getSimpleName();
    }

    @Override
    protected String getTableName() {
        return TABLE_NAME;
    }
}
