// Stand-in for HMS Core's floating ball (can't be had here): it keeps whether it is shown.
package com.huawei.hms.jos.games.buoy;

public class BuoyClient {
    /** Whether the ball is shown; tests read it. */
    public static boolean shown = false;

    public void showFloatWindow() {
        shown = true;
    }

    public void hideFloatWindow() {
        shown = false;
    }
}
