// Stand-in for HMS Core's app client (can't be had here): init answers as initStatusCode says.
package com.huawei.hms.jos;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.api.client.Status;

public class JosAppsClient {
    /** 0: init succeeds; another code: it fails with an ApiException of that code. Only tests set it. */
    public static int initStatusCode = 0;

    public Task<Void> init(AppParams appParams) {
        if (initStatusCode == 0) {
            return Task.forResult(null);
        }
        return Task.forException(new ApiException(new Status(initStatusCode)));
    }
}
