package com.zeus.huawei.sdk.pay;

import android.content.Intent;

/**
 * Carries the pay info to HuaweiPayActivity.
 */
public class HuaweiIntentUtils {
    private static final String EXTRA_PAY_INFO = "huawei_pay_info";

    public static void putPayInfo(Intent intent, HuaweiPayInfo payInfo) {
        intent.putExtra(EXTRA_PAY_INFO, payInfo);
    }

    /**
     * Null when the intent carries no pay info.
     */
    public static HuaweiPayInfo parsePayInfo(Intent intent) {
        return (HuaweiPayInfo) intent.getSerializableExtra(EXTRA_PAY_INFO);
    }
}
