/*
 * Points the shared map-entry gateway at the "top_10_maps" table, which gives it index names with
 * that suffix and logs tagged with this class's simple name.
 */
package minecraft.addons.milton.miltondatabase.gateways;

import android.database.sqlite.SQLiteDatabase;

public class MiltonGatewayTop10Maps extends MiltonGatewayMapsBase {

    public static final String TABLE_NAME = "top_10_maps";

    public MiltonGatewayTop10Maps(SQLiteDatabase sqLiteDatabase) {
        super(sqLiteDatabase);
    }

    @Override
    protected String getTag() {
        return MiltonGatewayTop10Maps.class.getSimpleName();
    }

    @Override
    protected String getTableName() {
        return TABLE_NAME;
    }
}
