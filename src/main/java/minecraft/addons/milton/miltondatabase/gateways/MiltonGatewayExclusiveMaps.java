/*
 * Points MiltonGatewayMapsBase at the "exclusive_maps" table and uses its own class name as the
 * log tag. The database helper creates this table, drops it and migrates it with the other content
 * tables.
 */
package minecraft.addons.milton.miltondatabase.gateways;

import android.database.sqlite.SQLiteDatabase;

public class MiltonGatewayExclusiveMaps extends MiltonGatewayMapsBase {

    public static final String TABLE_NAME = "exclusive_maps";

    public MiltonGatewayExclusiveMaps(SQLiteDatabase database) {
        super(database);
    }

    @Override
    protected String getTag() {
        return MiltonGatewayExclusiveMaps.class.getSimpleName();
    }

    @Override
    protected String getTableName() {
        return TABLE_NAME;
    }

}
