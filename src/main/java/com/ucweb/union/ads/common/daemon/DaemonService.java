/*
 * Runs as a sticky Android service that forwards integer commands from start intents to components
 * it creates by class name. onCreate sets up the shared app context if it is still unset. Only
 * start intents whose command is SERVICE_CMD_FORWARD are routed; other intents are ignored.
 */
package com.ucweb.union.ads.common.daemon;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.ucweb.union.base.app.AppHolder;
import com.ucweb.union.base.component.AppContext;
import com.ucweb.union.base.util.ReflectUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Hosts the daemon components named by DAEMON_CLASS_NAME: each is created once and kept,
 * and gets DAEMON_DAEMON_COMMAND / DAEMON_DAEMON_COMMAND_ARG when DAEMON_SERVICE_COMMAND is 2001.
 */
public class DaemonService extends Service {

    public static final int SERVICE_CMD_FORWARD = 2001;

    /**
     * Keyed by class name and kept only as long as this service instance, so a recreated service
     * creates its components anew.
     */
    private final Map<String, DaemonComponent> components = new HashMap<String, DaemonComponent>();

    @Override
    public void onCreate() {
        super.onCreate();
        // Initialises only when the context is still unset, so an existing one is kept.
        if (AppContext.context == null) {
            AppHolder.init(this);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getIntExtra("DAEMON_SERVICE_COMMAND", 0) == SERVICE_CMD_FORWARD) {
            final String className = intent.getStringExtra("DAEMON_CLASS_NAME");
            DaemonComponent component = components.get(className);
            // A null name creates nothing, and a failed creation is not cached, so it is tried
            // again on the next command.
            if (component == null && className != null) {
                component = (DaemonComponent) ReflectUtils.newInstanceByName(className);
                if (component != null) {
                    components.put(className, component);
                }
            }
            if (component != null) {
                // A missing command extra gives 0 and a missing argument gives -1.
                component.onDaemonCommand(intent.getIntExtra("DAEMON_DAEMON_COMMAND", 0),
                    intent.getIntExtra("DAEMON_DAEMON_COMMAND_ARG", -1));
            }
        }
        // START_STICKY asks the system to restart the service after it is killed, possibly with a
        // null intent, which the check above skips.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
