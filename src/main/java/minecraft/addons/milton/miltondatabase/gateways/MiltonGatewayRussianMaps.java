/*
 * Binds the shared map-entry gateway to the "russian_maps" table, so its indexes are named with
 * that suffix and its log lines use the class's simple name.
 */
package minecraft.addons.milton.miltondatabase.gateways;

import android.database.sqlite.SQLiteDatabase;

public class MiltonGatewayRussianMaps extends MiltonGatewayMapsBase {

    public static final String TABLE_NAME = "russian_maps";

    public MiltonGatewayRussianMaps(SQLiteDatabase sqLiteDatabase) {
        super(sqLiteDatabase);
    }

    @Override
    protected String getTag() {
        return MiltonGatewayRussianMaps.class.getSimpleName();
    }

    @Override
    protected String getTableName() {
        return TABLE_NAME;
    }
}
