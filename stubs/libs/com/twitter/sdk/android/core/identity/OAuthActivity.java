/*
 * Stand-in for Twitter Kit (com.twitter.sdk.android:twitter-core), which the registry does not serve.
 * This is the stand-in authorize screen: it asks for a screen name and answers with a stand-in access
 * token. Token format (the cloud stand-in's third-party sign-in, src 89, relies on it):
 * token = "<user id>-<40 hex>", secret = 45 hex; both are fixed for a consumer key and screen name, so the
 * same user gets the same token (and thirdUID "<user id>&<secret>") each time. See README "Stand-ins".
 */
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The authorize screen: the user types a screen name and taps Authorize (result OK with the token) or
 * Cancel (result canceled).
 */
public class OAuthActivity extends Activity {
    static final String EXTRA_CONSUMER_KEY = "consumer_key";
    static final String EXTRA_CONSUMER_SECRET = "consumer_secret";
    public static final String EXTRA_TOKEN = "tk";
    public static final String EXTRA_TOKEN_SECRET = "ts";
    public static final String EXTRA_SCREEN_NAME = "screen_name";
    public static final String EXTRA_USER_ID = "user_id";

    private EditText screenName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(this);
        title.setText("Authorize app to use your Twitter account");
        root.addView(title);
        screenName = new EditText(this);
        screenName.setHint("Screen name");
        screenName.setSingleLine();
        root.addView(screenName);
        Button authorize = new Button(this);
        authorize.setText("Authorize app");
        authorize.setOnClickListener(v -> authorize());
        root.addView(authorize);
        Button cancel = new Button(this);
        cancel.setText("Cancel");
        cancel.setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });
        root.addView(cancel);
        setContentView(root);
    }

    private void authorize() {
        String name = screenName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            screenName.setError("Enter your screen name");
            return;
        }
        String key = getIntent().getStringExtra(EXTRA_CONSUMER_KEY);
        String secret = getIntent().getStringExtra(EXTRA_CONSUMER_SECRET);
        byte[] idHash = sha256("user:" + name.toLowerCase());
        long userId = 0;
        for (int i = 0; i < 8; i++) {
            userId = (userId << 8) | (idHash[i] & 0xff);
        }
        userId &= Long.MAX_VALUE;
        Intent data = new Intent();
        data.putExtra(EXTRA_USER_ID, userId);
        data.putExtra(EXTRA_SCREEN_NAME, name);
        data.putExtra(EXTRA_TOKEN, userId + "-" + hex(sha256("token:" + key + ":" + userId)).substring(0, 40));
        data.putExtra(EXTRA_TOKEN_SECRET, hex(sha256("secret:" + secret + ":" + userId)).substring(0, 45));
        setResult(RESULT_OK, data);
        finish();
    }

    private static byte[] sha256(String text) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
