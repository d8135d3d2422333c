package app.galvaza.pipeffect;

import android.content.Intent;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

// Background work (HTTP, Glide, AsyncTask) finishes on its own threads: run the main looper until it has shown.
final class Waits {

    static void until(String what, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    // the next started activity of the given class (others, such as an ad's, are passed over)
    static Intent started(ShadowActivity activity, Class<?> cls) throws InterruptedException {
        Intent[] found = new Intent[1];
        until(cls.getSimpleName() + " to start", () -> {
            for (Intent i; (i = activity.getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) found[0] = i;
            }
            return found[0] != null;
        });
        return found[0];
    }
}
