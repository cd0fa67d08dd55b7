/*
 * Builds a dialog that cannot be cancelled and reports an offline state. The OK button, the
 * feedback entry and the question icon all share the OK listener. In the message, the "add device"
 * phrase becomes a tappable, underlined link. Listeners are stored through setters; the OK
 * listener is read when create() runs, so it must be set first. The connect-again listener is read
 * only when the link is tapped.
 */
package com.branoro.air.ui.tools;

import android.app.Dialog;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.branoro.air.ui.R;

public class OfflineReminderDialog extends Dialog {
    public OfflineReminderDialog(Context context) {
        super(context);
    }

    public OfflineReminderDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * The builder keeps the dialog it last created, reachable through getDialog().
     */
    public static class Builder {
        private Context context;
        private OfflineReminderDialog mDialog;
        private View.OnClickListener mOnClickListener;
        private View.OnClickListener mOnOkClickListener;
        private View.OnClickListener mOnConnectAgainListener;
        /**
         * When false, the feedback entry stays clickable in code but is made INVISIBLE, so it
         * keeps its space in the layout.
         */
        private boolean mNeedFeedBackEntrance = true;

        public Builder(Context context) {
            this.context = context;
        }

        public OfflineReminderDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Each create() call replaces the stored dialog with a new one.
            setDialog(new OfflineReminderDialog(context, R.style.mystyle));
            // Back presses and outside touches do not close it, so closing depends on the supplied
            // listeners.
            getDialog().setCancelable(false);
            View layout = inflater.inflate(R.layout.dialog_reminder_offline, null);
            // The listener value is captured now; calling setOnOkClickListener after create() does
            // not change these views.
            layout.findViewById(R.id.bt).setOnClickListener(getOnOkClickListener());
            if (mNeedFeedBackEntrance){
                layout.findViewById(R.id.llFeedback).setOnClickListener(getOnOkClickListener());
                layout.findViewById(R.id.llFeedback).setVisibility(View.VISIBLE);
            }else{
                layout.findViewById(R.id.llFeedback).setOnClickListener(getOnOkClickListener());
                layout.findViewById(R.id.llFeedback).setVisibility(View.INVISIBLE);
            }

            layout.findViewById(R.id.ivQ).setOnClickListener(getOnOkClickListener());

            getDialog().addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            getDialog().setContentView(layout);

            TextView tvContent = layout.findViewById(R.id.tv_content);
            String addDeviceText = context.getResources().getString(R.string.addDevice);
            // The add-device string is substituted into the reminder template, and its position in
            // the result decides where the link goes.
            String text = String.format(context.getResources().getString(R.string.offline_reminder_dialog), addDeviceText);

            // The link is only built when the phrase appears after the first character; otherwise
            // tv_content keeps the text from the layout.
            if (text.indexOf(addDeviceText) > 0) {
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                spannableStringBuilder.append(text);

                spannableStringBuilder.setSpan(new ClickableSpan() {
                    public void onClick(View widget) {
                        // Read at tap time, so setOnConnectAgainListener may be called after
                        // create(), but it must be set before the user taps the link.
                        mOnConnectAgainListener.onClick(widget);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(context.getResources().getColor(R.color.theme_color));
                        ds.setUnderlineText(true);
                    }
                }, text.indexOf(addDeviceText), text.indexOf(addDeviceText) + addDeviceText.length(), 0);
                // ClickableSpan only receives taps when the TextView uses LinkMovementMethod.
                tvContent.setMovementMethod(LinkMovementMethod.getInstance());
                tvContent.setText(spannableStringBuilder, TextView.BufferType.SPANNABLE);
            }

            return getDialog();
        }

        public void setNeedFeedBackEntrance(boolean needFeedBackEntrance) {
            mNeedFeedBackEntrance = needFeedBackEntrance;
        }

        public View.OnClickListener getOnClickListener() {
            return mOnClickListener;
        }

        public void setOnClickListener(View.OnClickListener onClickListener) {
            this.mOnClickListener = onClickListener;
        }

        public View.OnClickListener getOnOkClickListener() {
            return mOnOkClickListener;
        }

        public void setOnOkClickListener(View.OnClickListener onOkClickListener) {
            this.mOnOkClickListener = onOkClickListener;
        }

        public View.OnClickListener getOnConnectAgainListener() {
            return mOnConnectAgainListener;
        }

        public void setOnConnectAgainListener(View.OnClickListener onConnectAgainListener) {
            this.mOnConnectAgainListener = onConnectAgainListener;
        }

        /**
         * Null until create() has run.
         */
        public OfflineReminderDialog getDialog() {
            return mDialog;
        }

        public void setDialog(OfflineReminderDialog dialog) {
            this.mDialog = dialog;
        }
    }
}
