/*
 * Wraps an EditText in an inflated search-bar layout with a cancel button and relays its events to
 * optional listeners. The constructor inflates the layout and looks up the text field, the cancel
 * button and the background container. onFinishInflate then wires a TextWatcher that shows or
 * hides the cancel button, an editor-action listener for the keyboard search key and the cancel
 * click. Background calls go to the inner container. The mNeedCancelBtnPermanent flag, read by
 * both the watcher and the registration, keeps the cancel button visible whatever the text.
 */
package com.branoro.widget.searchbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branoro.air.ui.R;

public class SearchEditText extends LinearLayout {

    private EditText mSearchET;
    private ImageButton mCancelIV;
    private RelativeLayout rlSearch;
    private EditorSearchListener mEditorSearchListener;
    private OnClickListener mOnCloseClick;
    /**
     * When true the cancel button stays visible; otherwise it shows only while the field has text.
     */
    private boolean mNeedCancelBtnPermanent;

    public SearchEditText(Context context) {
        this(context, null);
    }

    public SearchEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchEditText(Context context,
                          AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflateContentViewWithContext(context);
    }

    private void inflateContentViewWithContext(Context context) {
        if (context == null) {
            throw new NullPointerException("context is null with SearchEditText");
        }

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.uikit_wiget_search_edittext_layout, this, true);

        mSearchET = (EditText) findViewById(R.id.searchET);
        mCancelIV = (ImageButton) findViewById(R.id.cancelIV);
        rlSearch = (RelativeLayout) findViewById(R.id.rl_search);
    }

    /**
     * Redirects the background to the inner container instead of this LinearLayout; until
     * inflation sets rlSearch, the call is ignored.
     */
    @Override
    public void setBackgroundResource(int resid) {
        if (rlSearch == null) return;
        rlSearch.setBackgroundResource(resid);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        registerListener();
    }

    public void setSearchLayoutBackground(Drawable drawable){
        if (rlSearch == null) return;
        rlSearch.setBackground(drawable);
    }

    public void hideSearchDrawable(){
        if (mSearchET == null) return;
        // Clears the drawables on all four sides twice, once by resource id 0 and once by null
        // Drawable.
        mSearchET.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        mSearchET.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
    }

    public EditText getSearchEditText() {
        return mSearchET;
    }


    private void registerListener() {
        mSearchET.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Visibility is recomputed on every text change, so a later
                // setNeedCancelBtnPermanent takes effect at the next edit.
                if (mNeedCancelBtnPermanent) {
                    mCancelIV.setVisibility(View.VISIBLE);
                } else {
                    if (!TextUtils.isEmpty(s.toString())) {
                        mCancelIV.setVisibility(View.VISIBLE);
                    } else {
                        mCancelIV.setVisibility(View.GONE);
                    }
                }

            }
        });

        mSearchET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action reaches the listener; returning false reports the
                // action as not consumed, so the default editor handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if(mEditorSearchListener != null){
                        mEditorSearchListener.onSearchAction();
                    }
                }
                return false;
            }
        });

        mCancelIV.setOnClickListener(v -> {
            // Text is replaced only when it is non-empty, which fires the watcher above and
            // updates the cancel button; the close listener runs on every click, even with an
            // empty field.
            if(mSearchET != null && !TextUtils.isEmpty(mSearchET.getText().toString())){
                mSearchET.setText(Uri.EMPTY.toString());
            }
            if (mOnCloseClick != null) {
                mOnCloseClick.onClick(v);
            }
        });
        // Shows the button at once when the flag was set before registration, because the watcher
        // has not fired yet.
        if (mNeedCancelBtnPermanent) {
            mCancelIV.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 添加自定义监听器
     */
    public void addCustomTextWatcher(TextWatcher watcher) {
        // Runs alongside the built-in cancel-button watcher rather than replacing it.
        mSearchET.addTextChangedListener(watcher);
    }


    /**
     * 添加关闭按钮点击事件监听
     */
    public void addOnCloseClickListener(OnClickListener listener) {
        // Replaces any previous listener; it runs after the cancel click has cleared the text.
        this.mOnCloseClick = listener;
    }

    /**
     * 清除EditText焦点
     */
    public void clearEditTextFocus(){
        getSearchEditText().clearFocus();
    }



    /**
     * 设置软键盘搜索点击事件监听
     */
    public void setEditorSearchListener(EditorSearchListener listener){
        // Called only for IME_ACTION_SEARCH; passing null turns it off.
        mEditorSearchListener = listener;
    }

    /**
     * 设置取消按钮是否常驻显示
     */
    public void setNeedCancelBtnPermanent(boolean needCancelBtnPermanent){
        // Only stores the flag; the registration check and the text watcher read it later.
        this.mNeedCancelBtnPermanent = needCancelBtnPermanent;
    }

    public interface EditorSearchListener{
        void onSearchAction();
    }
}
