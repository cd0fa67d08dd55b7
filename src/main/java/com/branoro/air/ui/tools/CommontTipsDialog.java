/*
 * Builder-made dialog that fills the shared customdialog layout with an optional status image,
 * title, message and up to two buttons, hiding the layout's progress bar and neutral button. The
 * Builder only stores values; create() inflates the layout, decides each part's visibility from
 * what was stored, wires the buttons through bindButton and returns the dialog unshown. Each
 * create() makes a new dialog from the same stored values.
 */
package com.branoro.air.ui.tools;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.version4.view.utils.ResourseUtils;

/**
 * 结果提示框：顶部状态图（成功/失败）、标题、内容与按钮。
 * 按钮的监听收到的是这个对话框，由监听决定是否关闭；没有监听时点击即关闭。
 */
public class CommontTipsDialog extends Dialog {

    public CommontTipsDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private final Context context;
        private int topImageRes;
        /**
         * Defaults to true, but the image also needs a non-zero resource to appear.
         */
        private boolean topImageVisible = true;
        private CharSequence title;
        private CharSequence message;
        /**
         * 0 means keep the layout's own text colour.
         */
        private int messageTextColorRes;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private OnClickListener positiveListener;
        private OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTopImage(int drawableRes) {
            this.topImageRes = drawableRes;
            return this;
        }

        public Builder setTopImageVisiable(boolean visible) {
            this.topImageVisible = visible;
            return this;
        }

        /**
         * Resource overloads resolve the text at call time with getText, keeping any styling in
         * it.
         */
        public Builder setTitle(int title) {
            this.title = context.getText(title);
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(int message) {
            this.message = context.getText(message);
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setMessageTextColor(int colorRes) {
            this.messageTextColorRes = colorRes;
            return this;
        }

        public Builder setPositiveButton(int text, OnClickListener listener) {
            return setPositiveButton(context.getText(text), listener);
        }

        public Builder setPositiveButton(CharSequence text, OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int text, OnClickListener listener) {
            return setNegativeButton(context.getText(text), listener);
        }

        public Builder setNegativeButton(CharSequence text, OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public CommontTipsDialog create() {
            // Built with the mystyle theme on the Builder's context.
            final CommontTipsDialog dialog = new CommontTipsDialog(context, R.style.mystyle);
            View layout = LayoutInflater.from(context).inflate(R.layout.customdialog, null);

            ImageView topImage = layout.findViewById(R.id.top_img);
            // Shown only when visibility is on and a resource was given; e.g. setTopImage(0) hides
            // it even with setTopImageVisiable(true).
            if (topImageVisible && topImageRes != 0) {
                topImage.setImageResource(topImageRes);
                topImage.setVisibility(View.VISIBLE);
            } else {
                topImage.setVisibility(View.GONE);
            }
            TextView titleView = layout.findViewById(R.id.title);
            // Null and empty titles both hide the view; a shown title is drawn with fake bold.
            if (TextUtils.isEmpty(title)) {
                titleView.setVisibility(View.GONE);
            } else {
                titleView.setText(title);
                titleView.getPaint().setFakeBoldText(true);
            }
            TextView messageView = layout.findViewById(R.id.message);
            // With no message the whole content container is hidden, not just the text view.
            if (TextUtils.isEmpty(message)) {
                layout.findViewById(R.id.content).setVisibility(View.GONE);
            } else {
                messageView.setText(message);
                if (messageTextColorRes != 0) {
                    messageView.setTextColor(ResourseUtils.getColor(context, messageTextColorRes));
                }
            }
            // This dialog never uses the shared layout's progress bar or third button.
            layout.findViewById(R.id.progressBar).setVisibility(View.GONE);
            layout.findViewById(R.id.neutralButton).setVisibility(View.GONE);
            bindButton(dialog, layout.findViewById(R.id.positiveButton), positiveText, positiveListener,
                    DialogInterface.BUTTON_POSITIVE);
            bindButton(dialog, layout.findViewById(R.id.negativeButton), negativeText, negativeListener,
                    DialogInterface.BUTTON_NEGATIVE);
            // Besides each button hiding itself, the whole button row is hidden when neither text
            // was set.
            if (positiveText == null && negativeText == null) {
                layout.findViewById(R.id.buttonLayout).setVisibility(View.GONE);
            }
            dialog.setContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return dialog;
        }

        private void bindButton(final CommontTipsDialog dialog, Button button, CharSequence text,
                                final OnClickListener listener, final int which) {
            // A null text hides the button; an empty but non-null text still shows it.
            if (text == null) {
                button.setVisibility(View.GONE);
                return;
            }
            button.setText(text);
            button.setOnClickListener(v -> {
                // which is BUTTON_POSITIVE or BUTTON_NEGATIVE, so one listener can serve both
                // buttons.
                if (listener != null) {
                    listener.onClick(dialog, which);
                } else {
                    dialog.dismiss();
                }
            });
        }
    }
}
