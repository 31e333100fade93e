// Stand-in for HMS Core (can't be had here): a service call that failed with a status.
package com.huawei.hms.common;

import com.huawei.hms.support.api.client.Status;

public class ApiException extends Exception {
    private final Status mStatus;

    public ApiException(Status status) {
        super("status code " + status.getStatusCode());
        mStatus = status;
    }

    public int getStatusCode() {
        return mStatus.getStatusCode();
    }

    public Status getStatus() {
        return mStatus;
    }
}
