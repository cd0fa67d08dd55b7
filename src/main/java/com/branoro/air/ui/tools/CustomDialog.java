/*
 * Builder-made dialog on the shared customdialog layout: an optional background, centre icon,
 * title, either a custom content view or a message, an optional progress bar and up to three
 * buttons. Builder setters only record values, using 0, -1 or null to mean not set; create()
 * inflates a fresh layout, applies each recorded value, hides the parts left unset and returns the
 * dialog without showing it. Buttons are bound through one helper, so they share the same
 * text-size, visibility and click rules.
 */
package com.branoro.air.ui.tools;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.version4.view.utils.ResourseUtils;

/**
 * 通用提示框：标题、内容（文字或自定义 View）、最多三个按钮（确定 / 取消 / 单个按钮）。
 * 按钮的监听收到的是这个对话框，由监听决定是否关闭；没有监听时点击即关闭。
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context);
    }

    /**
     * Every dialog from the Builder uses this constructor with the mystyle theme.
     */
    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private final Context context;
        private CharSequence title;
        private CharSequence message;
        /**
         * -1 means not set; any other value, e.g. Gravity.CENTER, is passed to the message view.
         */
        private int messageGravity = -1;
        /**
         * 0 means keep the layout's text colour; the same 0 rule applies to backgroundRes and
         * centerIconRes.
         */
        private int messageTextColorRes;
        private int backgroundRes;
        private int centerIconRes;
        /**
         * Off by default, so the progress bar is hidden unless asked for.
         */
        private boolean showProgress;
        /**
         * 0 or less keeps the layout's button text size; only positive values are applied, in sp.
         */
        private float btnTextSize;
        private View contentView;
        /**
         * Defaults to true, so a touch outside closes the dialog unless turned off.
         */
        private boolean canceledOnTouchOutside = true;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private CharSequence neutralText;
        private OnClickListener positiveListener;
        private OnClickListener negativeListener;
        private OnClickListener neutralListener;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Resource overloads resolve text through getText, which keeps styled spans.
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

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setMessageGravity(int gravity) {
            this.messageGravity = gravity;
            return this;
        }

        /**
         * @param colorRes 颜色资源
         */
        public Builder setMessageTextColor(int colorRes) {
            this.messageTextColorRes = colorRes;
            return this;
        }

        /**
         * @param drawableRes 对话框背景
         */
        public Builder setBackgroundDrawable(int drawableRes) {
            this.backgroundRes = drawableRes;
            return this;
        }

        /**
         * 标题上方居中的图标
         */
        public Builder setCenterIcon(int drawableRes) {
            this.centerIconRes = drawableRes;
            return this;
        }

        public Builder setShowProgress(boolean showProgress) {
            this.showProgress = showProgress;
            return this;
        }

        /**
         * @param size 按钮文字大小（sp）
         */
        public Builder setBtnTextSize(float size) {
            this.btnTextSize = size;
            return this;
        }

        /**
         * 用自定义 View 代替文字内容
         */
        public Builder setContentView(View view) {
            this.contentView = view;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean cancel) {
            this.canceledOnTouchOutside = cancel;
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

        /**
         * 单个按钮（与确定/取消同时设置时排在最后）
         */
        public Builder setNeutralButton(int text, OnClickListener listener) {
            return setNeutralButton(context.getText(text), listener);
        }

        public Builder setNeutralButton(CharSequence text, OnClickListener listener) {
            this.neutralText = text;
            this.neutralListener = listener;
            return this;
        }

        /**
         * Each call inflates a new layout and builds a new dialog, so one Builder can create
         * several independent dialogs.
         */
        public CustomDialog create() {
            final CustomDialog dialog = new CustomDialog(context, R.style.mystyle);
            View layout = LayoutInflater.from(context).inflate(R.layout.customdialog, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            // Replaces the layout's own background only when a resource was given.
            if (backgroundRes != 0) {
                layout.setBackgroundResource(backgroundRes);
            }
            ImageView icon = layout.findViewById(R.id.top_img);
            // The icon appears only for a non-zero resource; otherwise it takes no space.
            if (centerIconRes != 0) {
                icon.setImageResource(centerIconRes);
                icon.setVisibility(View.VISIBLE);
            } else {
                icon.setVisibility(View.GONE);
            }

            TextView titleView = layout.findViewById(R.id.title);
            if (TextUtils.isEmpty(title)) {
                titleView.setVisibility(View.GONE);
            } else {
                titleView.setText(title);
                titleView.getPaint().setFakeBoldText(true);
            }

            TextView messageView = layout.findViewById(R.id.message);
            LinearLayout content = layout.findViewById(R.id.content);
            // A custom view takes priority over the message: when both are set, the message is
            // ignored.
            if (contentView != null) {
                // Clearing the container first leaves the custom view as its only child.
                content.removeAllViews();
                content.addView(contentView, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            } else if (!TextUtils.isEmpty(message)) {
                messageView.setText(message);
                // 内容中可能带有可点击的链接
                messageView.setMovementMethod(LinkMovementMethod.getInstance());
                // Gravity is applied only when set, so -1 keeps the layout's own alignment.
                if (messageGravity != -1) {
                    messageView.setGravity(messageGravity);
                }
                if (messageTextColorRes != 0) {
                    messageView.setTextColor(ResourseUtils.getColor(context, messageTextColorRes));
                }
            } else {
                // With neither a view nor text, the whole content area is hidden.
                content.setVisibility(View.GONE);
            }
            layout.findViewById(R.id.progressBar).setVisibility(showProgress ? View.VISIBLE : View.GONE);

            // Each button shows only if its text is non-null; listeners receive this dialog and
            // the matching BUTTON_ constant.
            bindButton(dialog, layout.findViewById(R.id.positiveButton), positiveText, positiveListener,
                    DialogInterface.BUTTON_POSITIVE);
            bindButton(dialog, layout.findViewById(R.id.negativeButton), negativeText, negativeListener,
                    DialogInterface.BUTTON_NEGATIVE);
            bindButton(dialog, layout.findViewById(R.id.neutralButton), neutralText, neutralListener,
                    DialogInterface.BUTTON_NEUTRAL);
            // When all three texts are null the button row is hidden as a whole.
            if (positiveText == null && negativeText == null && neutralText == null) {
                layout.findViewById(R.id.buttonLayout).setVisibility(View.GONE);
            }

            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            dialog.setContentView(layout);
            return dialog;
        }

        /**
         * Shared by all three buttons, so any change here affects each of them.
         */
        private void bindButton(final CustomDialog dialog, Button button, CharSequence text,
                                final OnClickListener listener, final int which) {
            if (text == null) {
                button.setVisibility(View.GONE);
                return;
            }
            // Visibility is set both ways, so the result does not depend on the layout's default.
            button.setVisibility(View.VISIBLE);
            button.setText(text);
            // e.g. setBtnTextSize(16f) gives 16 sp on every shown button; the default 0 leaves
            // them unchanged.
            if (btnTextSize > 0) {
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, btnTextSize);
            }
            button.setOnClickListener(v -> {
                // A listener replaces the default dismiss entirely, so the dialog stays open
                // unless the listener closes it.
                if (listener != null) {
                    listener.onClick(dialog, which);
                } else {
                    dialog.dismiss();
                }
            });
        }
    }
}
