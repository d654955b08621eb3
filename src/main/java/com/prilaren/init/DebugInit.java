/*
 * Applies one debug flag to DebugSwitch, which may start recording, and to CrashDebugger with the
 * application.
 */
package com.prilaren.init;

import android.app.Application;

import com.prilaren.crashdebug.CrashDebugger;
import com.prilaren.log.debug.DebugSwitch;

public class DebugInit {
    public static void setup(boolean v, Application appContext) {
        DebugSwitch.setEnabled(v);

        CrashDebugger.install(v, appContext);
    }
}
