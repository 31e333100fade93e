// Stand-in for HMS Core (can't be had here): a result that is already there.
package com.huawei.hms.support.api.client;

public class PendingResult<R> {
    private final R mResult;

    public PendingResult(R result) {
        mResult = result;
    }

    public void setResultCallback(ResultCallback<R> callback) {
        callback.onResult(mResult);
    }
}
