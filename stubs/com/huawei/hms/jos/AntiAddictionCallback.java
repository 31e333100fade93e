// Stand-in for HMS Core (can't be had here): told when anti-addiction rules end the game.
package com.huawei.hms.jos;

public interface AntiAddictionCallback {
    void onExit();
}
