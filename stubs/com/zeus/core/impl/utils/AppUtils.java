// Stand-in for the host SDK's AppUtils (com.zeus.core, not part of this project).
package com.zeus.core.impl.utils;

import android.os.Process;

public class AppUtils {
    /** Ends the app: this process is killed. */
    public static void exitApp() {
        Process.killProcess(Process.myPid());
    }
}
