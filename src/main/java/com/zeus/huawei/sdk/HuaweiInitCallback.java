package com.zeus.huawei.sdk;

/**
 * What HMSAgent.init reports: the JosApps init result, and the connection of the game API client.
 */
public interface HuaweiInitCallback {
    void onInitSuccess();

    void onConnected();

    void onConnectedFailed(int code, String msg);
}
