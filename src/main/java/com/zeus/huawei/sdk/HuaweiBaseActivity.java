package com.zeus.huawei.sdk;

import android.app.Activity;

/**
 * Base of this library's own screens.
 */
public class HuaweiBaseActivity extends Activity {
}
