package com.zeus.huawei.sdk.pay;

import android.util.Base64;

import com.zeus.log.api.LogUtils;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks that a purchase's data was signed by the store.
 */
public class CipherUtil {
    private static final String TAG = CipherUtil.class.getName();

    /**
     * True when sign (Base64) is the SHA256WithRSA signature of content's UTF-8 bytes under
     * publicKey (Base64, X.509); false for any other signature, key or input that does not decode.
     */
    public static boolean doCheck(String content, String sign, String publicKey) {
        try {
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
            Signature signature = Signature.getInstance("SHA256WithRSA");
            signature.initVerify(key);
            signature.update(content.getBytes(StandardCharsets.UTF_8));
            return signature.verify(Base64.decode(sign, Base64.DEFAULT));
        } catch (Exception e) {
            LogUtils.e(TAG, "[doCheck] " + e);
            return false;
        }
    }
}
