// Stand-in for HMS Core's update client (can't be had here): offers offeredUpdate, and shows a
// plain dialog for it.
package com.huawei.hms.jos;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;

import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;

public class AppUpdateClient {
    /** The update the store offers; null: none. Only tests set it. */
    public static ApkUpgradeInfo offeredUpdate = null;

    public void checkAppUpdate(Context context, CheckUpdateCallBack callBack) {
        callBack.onUpdateInfo(new Intent().putExtra("updatesdk_update_info", offeredUpdate));
    }

    public void showUpdateDialog(Context context, ApkUpgradeInfo info, boolean force) {
        new AlertDialog.Builder(context)
                .setMessage("A new version is available.")
                .setPositiveButton("Update", null)
                .setCancelable(!force)
                .show();
    }
}
