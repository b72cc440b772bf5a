/*
 * Points the shared map-entry gateway at the "textures" table, which gives it index names with
 * that suffix and logs tagged with this class's simple name.
 */
package minecraft.addons.milton.miltondatabase.gateways;

import android.database.sqlite.SQLiteDatabase;

public class MiltonGatewayTextures extends MiltonGatewayMapsBase {

    public static final String TABLE_NAME = "textures";

    public MiltonGatewayTextures(SQLiteDatabase sqLiteDatabase) {
        super(sqLiteDatabase);
    }

    @Override
    protected String getTag() {
        return MiltonGatewayTextures.class.getSimpleName();
    }

    @Override
    protected String getTableName() {
        return TABLE_NAME;
    }
}
