/*
 * Starts DaemonService with extras naming the push daemon class, the forward service command,
 * daemon command 100 and a target version argument.
 */
package com.ucweb.union.ads;

import android.content.Context;
import android.content.Intent;

import com.ucweb.union.ads.common.daemon.DaemonService;

public class Push {

    public static void start(Context context) {
        // With no target version given, -1 is sent as the daemon command argument.
        start(context, -1);
    }

    public static void start(Context context, int targetVersion) {
        Intent intent = new Intent(context, DaemonService.class);
        intent.putExtra("DAEMON_CLASS_NAME", "com.ucweb.union.ads.push.PushDaemon");
        intent.putExtra("DAEMON_SERVICE_COMMAND", DaemonService.SERVICE_CMD_FORWARD);
        intent.putExtra("DAEMON_DAEMON_COMMAND", 100);
        intent.putExtra("DAEMON_DAEMON_COMMAND_ARG", targetVersion);
        context.startService(intent);
    }
}
