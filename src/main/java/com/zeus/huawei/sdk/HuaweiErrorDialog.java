package com.zeus.huawei.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Tells the player that HMS could not be set up. It can only be left through its retry button.
 */
public class HuaweiErrorDialog extends AlertDialog {
    private OnRetryClickListener mOnRetryClickListener;

    public HuaweiErrorDialog(Activity activity) {
        super(activity);
        setCancelable(false);
        setButton(BUTTON_POSITIVE, "重试", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mOnRetryClickListener.onClick();
            }
        });
    }

    public void setMsg(String msg) {
        setMessage(msg);
    }

    public void setOnRetryClickListener(OnRetryClickListener onRetryClickListener) {
        mOnRetryClickListener = onRetryClickListener;
    }

    public interface OnRetryClickListener {
        void onClick();
    }
}
