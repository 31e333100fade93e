// Stand-in for HMS Core (can't be had here): receives a pending result.
package com.huawei.hms.support.api.client;

public interface ResultCallback<R> {
    void onResult(R result);
}
