// Stand-in for HMS Core's API client (can't be had here): connect answers at once, as
// connectErrorCode says.
package com.huawei.hms.api;

import android.app.Activity;
import android.content.Context;

public class HuaweiApiClient {
    /** 0: connect succeeds; another code: it fails with that code. Only tests set it. */
    public static int connectErrorCode = 0;

    private final ConnectionCallbacks mConnectionCallbacks;
    private final OnConnectionFailedListener mOnConnectionFailedListener;
    private boolean mConnected;

    private HuaweiApiClient(Builder builder) {
        mConnectionCallbacks = builder.mConnectionCallbacks;
        mOnConnectionFailedListener = builder.mOnConnectionFailedListener;
    }

    public void connect(Activity activity) {
        mConnected = connectErrorCode == 0;
        if (mConnected) {
            mConnectionCallbacks.onConnected();
        } else {
            mOnConnectionFailedListener.onConnectionFailed(
                    new ConnectionResult(connectErrorCode, "connect failed: " + connectErrorCode));
        }
    }

    public void disconnect() {
        mConnected = false;
    }

    public boolean isConnected() {
        return mConnected;
    }

    public interface ConnectionCallbacks {
        void onConnected();

        void onConnectionSuspended(int reason);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static class Builder {
        private ConnectionCallbacks mConnectionCallbacks;
        private OnConnectionFailedListener mOnConnectionFailedListener;

        public Builder(Context context) {
        }

        /**
         * The api argument is ignored here, whereas the HMS builder adds that API to the ones the
         * client connects to.
         */
        public Builder addApi(Object api) {
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            mConnectionCallbacks = callbacks;
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            mOnConnectionFailedListener = listener;
            return this;
        }

        public HuaweiApiClient build() {
            return new HuaweiApiClient(this);
        }
    }
}
