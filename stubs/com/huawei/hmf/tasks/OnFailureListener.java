// Stand-in for HMS Core (can't be had here): a task's failure listener.
package com.huawei.hmf.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
