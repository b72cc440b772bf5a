/*
 * Application subclass whose constructor and onCreate only call through to Application.
 */
package minecraft.addons.milton;

import android.app.Application;

public class MiltonMapsApplication extends Application {

    public MiltonMapsApplication() {
        super();
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

}
