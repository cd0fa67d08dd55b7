/*
 * Builds a dialog with a title, a single text field and up to two buttons, configured through the
 * nested Builder and assembled in create(). create() inflates the layout, wires the confirm and
 * cancel buttons to the caller's DialogInterface listeners, applies input filters to the field,
 * and attaches text watchers. These watchers keep the character counter, the clear icon, the
 * confirm button's enabled state and the builder's message in step with the field. The builder's
 * message field is rewritten on every keystroke, so getMessage() returns the live text after the
 * dialog is shown. dismiss() hides the soft keyboard first when the text field has focus.
 */
package com.branoro.air.ui.tools;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.tools.filter.EmojiInputFilter;

import java.util.List;

public class NameDialog extends Dialog {

    public NameDialog(Context context) {
        super(context);
    }

    public NameDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    public void dismiss() {
        // Only an EditText focus triggers hiding, so dialogs whose focus sits elsewhere skip the
        // InputMethodManager lookup.
        if (getCurrentFocus() instanceof EditText) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            if (getCurrentFocus() != null)
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        // The keyboard is hidden before super.dismiss() so the focused view still belongs to the
        // dialog's window when its token is read.
        super.dismiss();
    }

    /**
     * Fluent builder: each setter stores a value and returns this, and nothing touches views until
     * create() reads all the stored values at once.
     */
    public static class Builder {
        private Context context;
        private String title;
        /**
         * Defaults to an empty hint, so create() never passes a null hint unless setHintText(null)
         * is called.
         */
        private String hintText = "";
        private String message;
        private String confirmBtnText;
        private String cancelBtnText;
        private OnClickListener confirmBtnClickListener;
        private OnClickListener cancelBtnClickListener;
        /**
         * Controls the progressBar view's visibility; false hides it with GONE.
         */
        private boolean showProgress;
        /**
         * When true, create() disables the confirm button whenever the field is empty.
         */
        private boolean canChangeConfirmBtnEnable = true;
        /**
         * NO_GRAVITY is the marker for "not set"; create() then leaves the layout's own gravity in
         * place.
         */
        private int txtGravity = Gravity.NO_GRAVITY;
        private View contentView;
        /**
         * Holds the field created by create(), so it is null before the first create() call.
         */
        private EditText mEditText;
        /**
         * A positive value limits input length and drives the "current/max" counter; zero or below
         * removes the limit and hides both the counter and the clear icon.
         */
        private int maxInputLength = 15;
        /**
         * Caller filters run after the built-in length and emoji filters in the array create()
         * builds.
         */
        private List<InputFilter> inputFilters;
        /**
         * These four parameter sets are filled in by create() and swapped onto the clear icon and
         * counter as the field switches between one line and several.
         */
        public RelativeLayout.LayoutParams mCancelViewLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        public RelativeLayout.LayoutParams mCountTextViewLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        public RelativeLayout.LayoutParams mCancelViewMultiLineLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        public RelativeLayout.LayoutParams mCountTextViewMultiLineLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        /**
         * When non-empty, it replaces the "current/max" counter text and stays fixed while the
         * user types.
         */
        private String customCountText;

        /**
         * Returns null until create() has run.
         */
        public EditText getEditText() {
            return mEditText;
        }

        public Builder setInputFilters(List<InputFilter> inputFilters) {
            this.inputFilters = inputFilters;
            return this;
        }

        public Builder setHintText(String hintText) {
            this.hintText = hintText;
            return this;
        }

        public Builder setCustomCountText(String customCountText) {
            this.customCountText = customCountText;
            return this;
        }

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setTextGravity(int txtGravity) {
            this.txtGravity = txtGravity;
            return this;
        }

        /**
         * Resource-id overloads resolve their text through the builder's Context at call time.
         */
        public Builder setMessage(int message) {
            this.message = (String) context.getText(message);
            return this;
        }

        public String getMessage() {
            return message;
        }

        public Builder setTitle(int title) {
            this.title = (String) context.getText(title);
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setShowProgress(boolean showProgress) {
            this.showProgress = showProgress;
            return this;
        }

        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }

        public Builder setPositiveButton(int confirmBtnText,
                                         OnClickListener listener) {
            this.confirmBtnText = (String) context.getText(confirmBtnText);
            this.confirmBtnClickListener = listener;
            return this;
        }

        public Builder setPositiveButton(String confirmBtnText,
                                         OnClickListener listener) {
            this.confirmBtnText = confirmBtnText;
            this.confirmBtnClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(int cancelBtnText,
                                         OnClickListener listener) {
            this.cancelBtnText = (String) context.getText(cancelBtnText);
            this.cancelBtnClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String cancelBtnText,
                                         OnClickListener listener) {
            this.cancelBtnText = cancelBtnText;
            this.cancelBtnClickListener = listener;
            return this;
        }

        public Builder setMaxInputLength(int maxInputLength) {
            this.maxInputLength = maxInputLength;
            return this;
        }

        public Builder setCanChangeConfirmBtnEnable(boolean canChangeConfirmBtnEnable) {
            this.canChangeConfirmBtnEnable = canChangeConfirmBtnEnable;
            return this;
        }

        /**
         * Views are configured in order: title, field layout parameters, watchers, buttons, then
         * filters and the initial message, so the filters are already in place when the message is
         * written.
         */
        public NameDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Every dialog uses the R.style.mystyle theme, whatever theme the caller's context
            // carries.
            final NameDialog dialog = new NameDialog(context, R.style.mystyle);
            View layout = inflater.inflate(R.layout.name_dialog, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // 标题加粗
            ((TextView) layout.findViewById(R.id.title)).setText(title);
            ((TextView) layout.findViewById(R.id.title)).getPaint().setFakeBoldText(true);

            //输入框内clearEdit按钮，计数文本按钮
            TextView countTxt = layout.findViewById(R.id.countTxt);
            ImageView cancelIv = layout.findViewById(R.id.cancelIV);
            EditText etMsg = layout.findViewById(R.id.message);
            Button btnOk = layout.findViewById(R.id.confirm_btn);
            // The end margins set in the layout XML are read here so the programmatic layout
            // parameters below keep the same spacing.
            int cancelIvRightMargin = ((ViewGroup.MarginLayoutParams) cancelIv.getLayoutParams()).getMarginEnd();
            int countTxtRightMargin = ((ViewGroup.MarginLayoutParams) countTxt.getLayoutParams()).getMarginEnd();
            // dp4 holds the pixel value UnitHelper.dp2px returns for 4.0, used as the top and
            // bottom inset in the multi-line arrangement.
            int dp4 = (int) UnitHelper.dp2px(context, 4.0F);

            //初始化布局参数
            //单行，左右
            mCancelViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
            mCancelViewLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            mCancelViewLayoutParams.setMargins(0, 0, cancelIvRightMargin, 0);

            mCountTextViewLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            mCountTextViewLayoutParams.addRule(RelativeLayout.START_OF, cancelIv.getId());
            mCountTextViewLayoutParams.setMargins(0, 0, countTxtRightMargin, 0);

            //多行，上下
            mCancelViewMultiLineLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
            mCancelViewMultiLineLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            mCancelViewMultiLineLayoutParams.setMargins(0, dp4, cancelIvRightMargin, 0);

            mCountTextViewMultiLineLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
            mCountTextViewMultiLineLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            // The counter uses the clear icon's end margin here, so both line up on the same right
            // edge.
            mCountTextViewMultiLineLayoutParams.setMargins(0, 0, cancelIvRightMargin, dp4);

            etMsg.setHint(hintText);
            // Only a gravity set through setTextGravity replaces the layout's.
            if (txtGravity != Gravity.NO_GRAVITY) {
                etMsg.setGravity(txtGravity);
            }
            // Exposes the live field through getEditText() once create() has run.
            mEditText = etMsg;
            //监听内容变化
            if (canChangeConfirmBtnEnable)
                etMsg.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void afterTextChanged(Editable s) {
                        // Whitespace counts as content, so a field holding only " " keeps the
                        // button enabled.
                        if (TextUtils.isEmpty(s.toString())) {
                            btnOk.setEnabled(false);
                        } else {
                            btnOk.setEnabled(true);
                        }
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start,
                                              int before, int count) {
                    }
                });

            // Clearing goes through setText, so every registered watcher fires: the counter drops
            // to "0/max" and, when enabled, the confirm button is disabled.
            cancelIv.setOnClickListener(view -> etMsg.setText(""));

            //最大无限制 无限制时去掉文字按钮
            if (maxInputLength <= 0) {
                countTxt.setVisibility(View.GONE);
                cancelIv.setVisibility(View.GONE);
            }

            // A null or blank title hides the title view and centres the field's text instead.
            if (title == null || title.trim().length() == 0) {
                ((TextView) layout.findViewById(R.id.message))
                        .setGravity(Gravity.CENTER);
                layout.findViewById(R.id.title).setVisibility(View.GONE);
            }
            // A button only appears when its text was set; its listener receives this dialog and
            // BUTTON_POSITIVE and must dismiss it itself if that is wanted.
            if (confirmBtnText != null) {
                btnOk.setText(confirmBtnText);
                if (confirmBtnClickListener != null) {
                    layout.findViewById(R.id.confirm_btn)
                            .setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    confirmBtnClickListener.onClick(dialog,
                                            DialogInterface.BUTTON_POSITIVE);
                                }
                            });
                } else {
                    // Without a listener, confirm falls back to simply dismissing the dialog.
                    layout.findViewById(R.id.confirm_btn).setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                }
            } else {
                // With no confirm text, the cancel button is left alone and gets the single-button
                // background.
                layout.findViewById(R.id.confirm_btn)
                        .setVisibility(View.GONE);
                layout.findViewById(R.id.cancel_btn).setBackgroundResource(
                        R.drawable.single_btn_select);
            }
            if (cancelBtnText != null) {
                ((Button) layout.findViewById(R.id.cancel_btn))
                        .setText(cancelBtnText);
                // The cancel listener receives BUTTON_NEGATIVE; without one, cancel just
                // dismisses.
                if (cancelBtnClickListener != null) {
                    layout.findViewById(R.id.cancel_btn)
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    cancelBtnClickListener.onClick(dialog,
                                            DialogInterface.BUTTON_NEGATIVE);
                                }
                            });
                } else {
                    layout.findViewById(R.id.cancel_btn)
                            .setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                }
            } else {
                // The mirror case: without cancel text, confirm becomes the only button and takes
                // the single-button background.
                layout.findViewById(R.id.cancel_btn).setVisibility(View.GONE);
                layout.findViewById(R.id.confirm_btn).setBackgroundResource(
                        R.drawable.single_btn_select);
            }

            // set the content message
            if (message != null) {
                int inputFiltersSize = this.inputFilters != null ? this.inputFilters.size() : 0;
                if (maxInputLength > 0) {
                    //有长度限制
                    InputFilter[] filters = new InputFilter[2 + inputFiltersSize];
                    filters[0] = new InputFilter.LengthFilter(maxInputLength);
                    filters[1] = new EmojiInputFilter();
                    if (inputFiltersSize > 0) {
                        for (int i = 0; i < inputFiltersSize; i++) {
                            filters[i + 2] = this.inputFilters.get(i);
                        }
                    }
                    etMsg.setFilters(filters);
                } else {
                    //无长度限制
                    InputFilter[] filters = new InputFilter[1 + inputFiltersSize];
                    filters[0] = new EmojiInputFilter();
                    if (inputFiltersSize > 0) {
                        for (int i = 0; i < inputFiltersSize; i++) {
                            filters[i + 1] = this.inputFilters.get(i);
                        }
                    }
                    etMsg.setFilters(filters);
                }

                // Filters apply to setText as well, so with a limit of 15 a 20-character message
                // is cut to its first 15 characters.
                etMsg.setText(message);
                if (customCountText != null && customCountText.length() > 0) {
                    countTxt.setText(customCountText);
                } else {
                    // The counter reads the field, not message, so it reflects the filtered text,
                    // for example "15/15" for the cut message above.
                    countTxt.setText(String.format("%s/%s", etMsg.length(), maxInputLength));
                }
                // message.length() is the pre-filter length; if filtering shortened the text,
                // setSelection throws and the catch leaves the caret where setText put it.
                try {
                    if (message.length() > 0){
                        etMsg.setSelection(message.length());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Re-reading the field makes message hold the filtered text before any editing
                // starts.
                message = etMsg.getText().toString();
                etMsg.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Writes back into the builder's message on every change, which is what
                        // getMessage() later returns.
                        setMessage(String.valueOf(s));
                        if (customCountText == null || customCountText.length() == 0) {
                            countTxt.setText(String.format("%s/%s", s.length(), maxInputLength));
                        }

                        // getLineCount() reflects the last layout pass, so the switch between the
                        // single-line and multi-line arrangements follows the wrapped line count.
                        if (etMsg.getLineCount() > 1) {
                            cancelIv.setLayoutParams(mCancelViewMultiLineLayoutParams);
                            countTxt.setLayoutParams(mCountTextViewMultiLineLayoutParams);
                        } else {
                            cancelIv.setLayoutParams(mCancelViewLayoutParams);
                            countTxt.setLayoutParams(mCountTextViewLayoutParams);
                        }
                        //内容为空时隐藏清除按钮
                        if (maxInputLength > 0 && TextUtils.isEmpty(s)) {
                            cancelIv.setVisibility(View.INVISIBLE);
                        } else if (maxInputLength > 0) {
                            cancelIv.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int before, int count) {

                    }


                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
            } else if (contentView != null) {
                ((RelativeLayout) layout.findViewById(R.id.rl_message))
                        .removeAllViews();
                ((RelativeLayout) layout.findViewById(R.id.rl_message))
                        .addView(contentView, new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT));
            } else {
                // With neither message nor content view, the whole message area is removed from
                // layout.
                layout.findViewById(R.id.rl_message).setVisibility(View.GONE);
            }
            layout.findViewById(R.id.progressBar).setVisibility(
                    showProgress ? View.VISIBLE : View.GONE);
            dialog.setContentView(layout);
            return dialog;
        }

    }

}
