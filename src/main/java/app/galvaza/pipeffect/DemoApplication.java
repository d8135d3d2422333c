/*
 * Application subclass that starts the UC union ads SDK and its push service when the application
 * is created.
 */
package app.galvaza.pipeffect;

import android.app.Application;

import com.ucweb.union.ads.Push;
import com.ucweb.union.ads.UnionAdsSdk;

public class DemoApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        UnionAdsSdk.start(getApplicationContext());
        Push.start(getApplicationContext());
    }
}
