/*
 * Shows the linked Alexa state: a button that closes the screen and a tip sentence whose embedded
 * disconnect phrase is colored and clickable. Tapping that phrase opens a confirm dialog.
 * Confirming calls AlexaAuthHelper.disableConnection behind a loading indicator. On success it
 * moves to AlexaWizardActivity and closes this screen; on failure it shows the message and leaves
 * the user here.
 */
package com.branoro.air.ui.alexa;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.tools.CustomDialog;
import com.branoro.air.ui.tools.ViewShapeUtil;
import com.branoro.air.ui.version4.activity.JBaseActivity;
import com.branoro.util.ContextUtil;

public class AlexaSuccessActivity extends JBaseActivity {

    private Button mBtn;
    private TextView mTipTxt;
    @Override
    public int setLayout() {
        return R.layout.activity_alexa_success_layout;
    }

    @Override
    public void loadData() {

    }

    @Override
    public void initBar() {
        initTitle(R.string.amazon_alexa);
        initTopLeft(true, R.drawable.icon_back);
    }

    @Override
    public void initView() {
        mBtn = findViewById(R.id.btn);
        mTipTxt = findViewById(R.id.tipLinkTip);
        new ViewShapeUtil.Builder(this)
                //设置描边的颜色和描边的大小
                .setStrokeColor(getResources().getColor(R.color.theme_color),1)
                //设置四个角的圆角大小
                .setAroundRadius(999,999,999,999)
                //将这个形状设置给view
                .show(mBtn);

        String addTip = getString(R.string.alexa_link_disconnect_title);
        // The disconnect title is substituted into the tip template, so the same text can be found
        // again below to place the spans on it.
        String alexaLinkTip = String.format(getString(R.string.alexa_link_disconnect_tip),addTip);
        int addLinkLength = addTip.length();
        // indexOf returns -1 when the title does not appear in the formatted tip; the guard below
        // then leaves the tip as plain text.
        int startIndex = alexaLinkTip.indexOf(addTip);
        SpannableString spannableString = new SpannableString(alexaLinkTip);
        if(startIndex>=0) {
            ForegroundColorSpan spanGreen = new ForegroundColorSpan(getResources().getColor(R.color.theme_color));
            // The end index is exclusive: a 10-character title found at index 25 covers characters
            // 25 to 34, so endIndex is 35.
            int endIndex = startIndex+addLinkLength;
            spannableString.setSpan(spanGreen, startIndex, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            spannableString.setSpan(new ClickableSpan() {

                @Override
                public void onClick(View widget) {
                    showDisconnectedDialog();
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // The superclass applies the link color and underline; the color is then
                    // replaced with the theme color so it matches the foreground span, and the
                    // underline stays.
                    super.updateDrawState(ds);
                    ds.setColor(ContextUtil.getApplicationContext().getResources().getColor(R.color.theme_color));
                }
            }, startIndex, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        mTipTxt.setText(spannableString);
        // Without LinkMovementMethod the TextView does not pass touches to the ClickableSpan, so
        // the phrase would not respond.
        mTipTxt.setMovementMethod(LinkMovementMethod.getInstance());

        mBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn) {
            finish();
        }
    }

    private void showDisconnectedDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(R.string.alexa_link_disconnect_title);
        builder.setMessage(R.string.alexa_link_disconnect_msg);

        builder.setNegativeButton(R.string.cancel_2,
                (dialog, which) -> dialog.dismiss());

        builder.setPositiveButton(R.string.ok_2, (dialog, which) -> {
            // The dialog is dismissed straight after the disconnect starts; the result arrives
            // later through the callback in disconnect.
            disconnect();
            dialog.dismiss();
        });

        CustomDialog customDialog = builder.create();
        customDialog.setCancelable(true);
        customDialog.show();
    }

    private void disconnect(){
        showLoad();
        AlexaAuthHelper.disableConnection(new AlexaAuthHelper.AlexaDisconnectCallBack() {
            @Override
            public void onSuccess() {
                // Hides the loader before leaving, then returns to the wizard so the account can
                // be linked again.
                hideLoad();
                navigate(AlexaWizardActivity.class);
                finish();
            }

            @Override
            public void onError(String errorMessage) {
                hideLoad();
                postShowToast(errorMessage);
            }
        });
    }
}
