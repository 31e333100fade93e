// Stand-in for HMS Core's instance id (can't be had here): one random id for this process.
package com.huawei.hms.aaid;

import android.content.Context;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.aaid.entity.AAIDResult;

import java.util.UUID;

public class HmsInstanceId {
    private static final String ID = UUID.randomUUID().toString();

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId();
    }

    public String getId() {
        return ID;
    }

    public Task<AAIDResult> getAAID() {
        return Task.forResult(new AAIDResult(ID));
    }
}
