/*
 * Turns the server's key response into decrypted AP and BLE private keys. onComplete checks the
 * response code and reads the "msmart" array. It decrypts each entry named msmartAP or msmartBLE
 * into the owner's apKey and bleKey. Only when both end up non-empty does it store them in
 * MSContext and complete the wrapped callback. A missing body, a non-zero code, a parse or decrypt
 * exception, or a missing key ends in onError on that callback instead, and transport errors pass
 * through unchanged.
 */
package com.branoro.iot.msmart.key;

import android.text.TextUtils;

import com.branoro.iot.msmart.MSCallback;
import com.branoro.iot.msmart.MSContext;
import com.branoro.iot.msmart.MSDataCallback;
import com.branoro.iot.msmart.common.utils.HexUtils;
import com.branoro.iot.msmart.security.Cipher2;
import com.branoro.iot.msmart.entity.MSErrorMessage;
import com.branoro.iot.msmart.c.response.ApiResponse;

import org.json.JSONArray;
import org.json.JSONObject;

final class KeyResponseCallback implements MSDataCallback {

    private CloudKeyFetcher owner;
    private MSCallback callback;

    KeyResponseCallback(CloudKeyFetcher owner, MSCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    /**
     * Parses the same way as onComplete but does not clear the owner's apKey and bleKey first, so
     * a key left from an earlier response can complete the pair. A code-0 response that lacks a
     * key is reported with code 0.
     */
    private void handleResponse(final ApiResponse apiResponse) {

        if (apiResponse == null) {
            callback.onError(new MSErrorMessage(-1, "body is null"));
            return;
        }

        if (apiResponse.getCode() == 0) {
            //请求成功
            try {
                //获取data 会返回加密的value值，下一步需要解密具体的密钥
                JSONArray jsonArray = apiResponse.getJson().getJSONArray("msmart");

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String name = jsonObject.getString("privateKeyName");
                    String value = jsonObject.getString("privateKeyValue");
                    byte[] key = MSContext.getInstance().getDataKeyBytes();
                    byte[] iv = MSContext.getInstance().getDataIVBytes();

                    //国内用户后台透传的PrivateKeyValue中会携带iv偏移值，需单独处理
                    if ("msmartAP".equalsIgnoreCase(name)) {
                        owner.apKey = value;
                        if (MSContext.getInstance().isInlandOpen()) {
                            String accessToken = MSContext.getInstance().getAccessToken().substring(7);
                            key = new byte[16];
                            System.arraycopy(Cipher2.getInstance().hash(accessToken.getBytes()), 0, key, 0, 16);
                            iv = HexUtils.hexToBytes(value.substring(0, 32));
                            owner.apKey = value.substring(32);
                        }
                        owner.apKey = new String(Cipher2.getInstance().decrypt(HexUtils.hexToBytes(owner.apKey), key, iv));
                    } else if ("msmartBLE".equalsIgnoreCase(name)) {
                        owner.bleKey = value;
                        if (MSContext.getInstance().isInlandOpen()) {
                            String accessToken = MSContext.getInstance().getAccessToken().substring(7);
                            key = new byte[16];
                            System.arraycopy(Cipher2.getInstance().hash(accessToken.getBytes()), 0, key, 0, 16);
                            iv = HexUtils.hexToBytes(value.substring(0, 32));
                            owner.bleKey = value.substring(32);
                        }
                        owner.bleKey = new String(Cipher2.getInstance().decrypt(HexUtils.hexToBytes(owner.bleKey), key, iv));
                    }
                }

                if (!TextUtils.isEmpty(owner.apKey) && !TextUtils.isEmpty(owner.bleKey)) {
                    MSContext.getInstance().setAPPrivateKey(owner.apKey);
                    MSContext.getInstance().setBlePrivateKey(owner.bleKey);
                    callback.onComplete();
                    return;
                }

            } catch (Exception e) {
                e.printStackTrace();
                callback.onError(new MSErrorMessage(-1, e.getMessage()));
                return;
            }
        }
        callback.onError(new MSErrorMessage(apiResponse.getCode(), apiResponse.getMessage()));
    }

    @Override
    public final void onComplete(Object data) {
        // data must be an ApiResponse or null; any other type throws ClassCastException here,
        // outside the try block.
        ApiResponse response = ((ApiResponse) data);
        if (response == null) {
            callback.onError(new MSErrorMessage(-1, "body is null"));
            return;
        }

        // Only code 0 is parsed; any other code goes straight to the final onError with the
        // server's code and message.
        if (response.getCode() == 0) {
            //请求成功
            try {
                //获取data 会返回加密的value值，下一步需要解密具体的密钥
                JSONArray jsonArray = response.getJson().getJSONArray("msmart");
                owner.apKey = null;
                owner.bleKey = null;

                // Entries with other names are ignored, and a repeated name overwrites the earlier
                // value, so the last msmartAP and msmartBLE entries win.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String name = jsonObject.getString("privateKeyName");
                    String value = jsonObject.getString("privateKeyValue");
                    // MSContext supplies the default decryption key and IV for every entry, unless
                    // inland mode replaces them below.
                    byte[] key = MSContext.getInstance().getDataKeyBytes();
                    byte[] iv = MSContext.getInstance().getDataIVBytes();

                    //国内用户后台透传的PrivateKeyValue中会携带iv偏移值，需单独处理
                    if ("msmartAP".equalsIgnoreCase(name)) {
                        owner.apKey = value;
                        if (MSContext.getInstance().isInlandOpen()) {
                            // The first seven characters of the access token are dropped. A
                            // shorter token throws, and the catch below turns that into a -1
                            // error.
                            String accessToken = MSContext.getInstance().getAccessToken().substring(7);
                            key = new byte[16];
                            // The key is the first 16 bytes of Cipher2's hash of the trimmed
                            // token, so both entries get the same key.
                            System.arraycopy(Cipher2.getInstance().hash(accessToken.getBytes()), 0, key, 0, 16);
                            // The value carries its IV up front: the first 32 hex characters
                            // become the IV and the rest is the ciphertext. For example, a
                            // 96-character value splits into 32 IV characters and 64 ciphertext
                            // characters.
                            iv = HexUtils.hexToBytes(value.substring(0, 32));
                            owner.apKey = value.substring(32);
                        }
                        // The hex ciphertext is converted to bytes, decrypted with the chosen key
                        // and IV, and turned into a String using the platform default charset.
                        owner.apKey = new String(Cipher2.getInstance().decrypt(HexUtils.hexToBytes(owner.apKey), key, iv));
                    } else if ("msmartBLE".equalsIgnoreCase(name)) {
                        // Same steps as the AP branch, writing bleKey instead.
                        owner.bleKey = value;
                        if (MSContext.getInstance().isInlandOpen()) {
                            String accessToken = MSContext.getInstance().getAccessToken().substring(7);
                            key = new byte[16];
                            System.arraycopy(Cipher2.getInstance().hash(accessToken.getBytes()), 0, key, 0, 16);
                            iv = HexUtils.hexToBytes(value.substring(0, 32));
                            owner.bleKey = value.substring(32);
                        }
                        owner.bleKey = new String(Cipher2.getInstance().decrypt(HexUtils.hexToBytes(owner.bleKey), key, iv));
                    }
                }

                // apKey and bleKey live on the owner and are cleared before parsing, so only keys
                // from this response count.
                if (!TextUtils.isEmpty(owner.apKey) && !TextUtils.isEmpty(owner.bleKey)) {
                    // Both keys are written to MSContext before completing, which lets a later
                    // obtainKeys call skip the request.
                    MSContext.getInstance().setAPPrivateKey(owner.apKey);
                    MSContext.getInstance().setBlePrivateKey(owner.bleKey);
                    callback.onComplete();
                    return;
                }

            } catch (Exception e) {
                // Any exception, such as a missing array or field, a value too short to split, or
                // a failed decrypt, becomes error code -1 with the exception message. Keys parsed
                // so far stay on the owner but are not stored in MSContext.
                e.printStackTrace();
                callback.onError(new MSErrorMessage(-1, e.getMessage()));
                return;
            }
        }
        // Reached with code 0 when either key is still empty after parsing; that case is reported as -1.
        callback.onError(new MSErrorMessage(response.getCode() == 0 ? -1 : response.getCode(), response.getMessage()));

    }

    @Override
    public final void onError(MSErrorMessage error) {
        // Errors from the request itself reach the wrapped callback unchanged.
        callback.onError(error);
    }

}
