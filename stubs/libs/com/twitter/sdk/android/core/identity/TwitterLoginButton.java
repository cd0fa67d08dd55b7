/*
 * Stand-in for Twitter Kit (com.twitter.sdk.android:twitter-core), which the registry does not serve.
 * Only the members the app calls. A click opens the stand-in authorize screen (OAuthActivity) instead
 * of Twitter's; see README "Stand-ins".
 */
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.Button;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

/**
 * Button that signs the user in with Twitter: a click opens the authorize screen for a result, and
 * {@link #onActivityResult(int, int, Intent)} hands the session (or the failure) to the callback.
 */
public class TwitterLoginButton extends Button {
    private Callback<TwitterSession> callback;

    public TwitterLoginButton(Context context) {
        this(context, null);
    }

    public TwitterLoginButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public TwitterLoginButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        super.setOnClickListener(v -> authorize());
    }

    public void setCallback(Callback<TwitterSession> callback) {
        if (callback == null) {
            throw new IllegalArgumentException("Callback cannot be null");
        }
        this.callback = callback;
    }

    public Callback<TwitterSession> getCallback() {
        return callback;
    }

    private void authorize() {
        if (callback == null) {
            throw new IllegalStateException("Callback must not be null, did you call setCallback?");
        }
        if (!(getContext() instanceof Activity) || ((Activity) getContext()).isFinishing()) {
            throw new IllegalStateException("TwitterLoginButton requires an activity.");
        }
        TwitterAuthConfig authConfig = Twitter.getInstance().getTwitterAuthConfig();
        Activity activity = (Activity) getContext();
        Intent intent = new Intent(activity, OAuthActivity.class);
        intent.putExtra(OAuthActivity.EXTRA_CONSUMER_KEY, authConfig.getConsumerKey());
        intent.putExtra(OAuthActivity.EXTRA_CONSUMER_SECRET, authConfig.getConsumerSecret());
        activity.startActivityForResult(intent, authConfig.getRequestCode());
    }

    /**
     * Call from the activity's onActivityResult; other request codes are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != TwitterAuthConfig.DEFAULT_AUTH_REQUEST_CODE || callback == null) {
            return;
        }
        if (resultCode == Activity.RESULT_OK && data != null) {
            TwitterAuthToken token = new TwitterAuthToken(data.getStringExtra(OAuthActivity.EXTRA_TOKEN),
                    data.getStringExtra(OAuthActivity.EXTRA_TOKEN_SECRET));
            TwitterSession session = new TwitterSession(token, data.getLongExtra(OAuthActivity.EXTRA_USER_ID, 0),
                    data.getStringExtra(OAuthActivity.EXTRA_SCREEN_NAME));
            Twitter.getLogger().d("Twitter", "authorized user " + session.getUserId());
            callback.success(new Result<>(session));
        } else {
            callback.failure(new TwitterException("Authorize failed."));
        }
    }
}
