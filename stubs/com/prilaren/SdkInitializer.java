// Stand-in for the maker's SDK initialiser: publishes the application context to the SDK classes
// (com.prilaren.utils.AppContext). The analytics it would start are no-ops in this project.
package com.prilaren;

import android.content.Context;

import com.prilaren.utils.AppContext;

import prilaren.com.pack.BuildInfo;

public class SdkInitializer {

    public static void init(Context context, BuildInfo buildInfo) {
        AppContext.context = context.getApplicationContext();
    }
}
