package com.ucweb.union.ads.common.daemon;

/**
 * A long-lived component run by {@link DaemonService}; it receives the commands sent to the service.
 */
public abstract class DaemonComponent {

    /**
     * commandArg is -1 and command is 0 when the intent lacks them.
     */
    protected abstract void onDaemonCommand(int command, int commandArg);
}
