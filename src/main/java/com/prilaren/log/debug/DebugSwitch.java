/*
 * Holds the debug flag; enabling it starts the DebugRecorder singleton, disabling stops nothing.
 */
package com.prilaren.log.debug;

public class DebugSwitch {
    private static boolean enabled;

    public DebugSwitch() {
    }

    public static void setEnabled(boolean e) {
        enabled = e;

        if(enabled) {
            DebugRecorder.getInstance().start();
        }
    }
}
