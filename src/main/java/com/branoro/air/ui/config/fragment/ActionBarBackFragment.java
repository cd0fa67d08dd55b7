/*
 * A back-button action bar fragment. It inflates the bar layout, sends clicks on the back button
 * and the cancel text to one handler, and exposes its views through getters so the host can
 * restyle them. A click posts a delayed message, and the Handler finishes the host activity 200 ms
 * later. Text given through setStrBack or setStrTitle is applied in initView, so a title has to be
 * set before the view is created.
 */
package com.branoro.air.ui.config.fragment;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.branoro.air.ui.R;

/**
 *
 *  带返回键 actionBar
 */
public class ActionBarBackFragment extends Fragment implements View.OnClickListener {

    /**
     * The message code posted on click and matched in mHandler to trigger the delayed finish.
     */
    private static final int DELAY_FLAG = 100;

    // 返回键
    private RadioButton mBackButton;
    // 标题
    private TextView mTvTitle;
    private TextView mTvMoreFunction;
    // 取消
    private TextView mTvBarLeft;
    private TextView mTvBarRight;
    private ImageView mIvBarRight;
    // 关闭
    private TextView mTvBarClose;
    // 分割线
    private View mBotLine;
    // 红点
    private ImageView mTvBarRedPoint;
    private FrameLayout mBarFullLayout;
    /**
     * Stored so that text set before onCreateView is applied once initView runs.
     */
    private String mStrBack;
    private String mStrTitle;

    public void setStrBack(String strBack) {
        mStrBack = strBack;
        // mBackButton exists only after onCreateView, so calling this earlier throws a
        // NullPointerException.
        mBackButton.setText(strBack);
    }

    public void setStrTitle(String strTitle) {
        // The value is only stored; the title view is not updated here, so a call made after
        // initView has no visible effect.
        mStrTitle = strTitle;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBarFullLayout = (FrameLayout) inflater.inflate(R.layout.fragment_action_bar_back, container,false);
        initView(mBarFullLayout);
        return mBarFullLayout;
    }

    @SuppressLint("WrongViewCast")
    public void initView(View barFullLayout) {
        mBackButton = (RadioButton) barFullLayout.findViewById(R.id.back_button);
        mBackButton.setText(mStrBack);
        mBackButton.setOnClickListener(this);

        mTvTitle = (TextView) barFullLayout.findViewById(R.id.tv_device);
        mTvTitle.setText(mStrTitle);

        mTvMoreFunction = (TextView) barFullLayout.findViewById(R.id.tv_more_function);
        mTvMoreFunction.setText("");

        mBotLine = barFullLayout.findViewById(R.id.bot_line);

        mTvBarRight = (TextView) barFullLayout.findViewById(R.id.tv_action_bar_right);
        mTvBarRight.setVisibility(View.GONE);
        mTvBarRedPoint = (ImageView) barFullLayout.findViewById(R.id.more_red_point);
        mTvBarRedPoint.setVisibility(View.GONE);

        mTvBarLeft = (TextView) barFullLayout.findViewById(R.id.tv_action_bar_cancel);
        mTvBarLeft.setOnClickListener(this);
        mIvBarRight = (ImageView) barFullLayout.findViewById(R.id.iv_right_btn);
        // 关闭
        mTvBarClose = (TextView) barFullLayout.findViewById(R.id.tv_action_bar_close);
        // Icon size in pixels comes from dimension resources. setBackLeftIcon uses the same pair,
        // so a swapped icon keeps this size.
        int width = getResources().getDimensionPixelOffset(R.dimen.height_12dp);
        int height = getResources().getDimensionPixelOffset(R.dimen.height_22dp);
        setDrawableLeft(mBackButton, R.drawable.register_title_left,width,height);
    }

    public ImageView getIvBarRight() {
        return mIvBarRight;
    }

    public RadioButton getBackButton() {
        return mBackButton;
    }

    public TextView getTvTitle() {
        return mTvTitle;
    }

    public FrameLayout getBarFullLayout() {
        return mBarFullLayout;
    }

    public TextView getTvBarRight() {
        return mTvBarRight;
    }

    public ImageView getmTvBarRedPoint() {
        return mTvBarRedPoint;
    }

    public TextView getTvBarLeft() {
        return mTvBarLeft;
    }

    public View getBotLine() {
        return mBotLine;
    }

    public TextView getTvBarClose() {
        return mTvBarClose;
    }


    public void setTvBarClose(TextView tvBarClose) {
        mTvBarClose = tvBarClose;
    }

    public void setDrawableLeft(RadioButton textView, int id, int width, int height) {
        // setCompoundDrawables draws nothing unless the drawable has bounds, so setBounds must
        // come first.
        Drawable drawable = getResources().getDrawable(id);
        drawable.setBounds(0,0,width,height);
        textView.setCompoundDrawables(drawable, null, null, null);
    }

    public void setBackLeftIcon(int picId) {
        // Before the view exists, this call does nothing and the icon is not changed.
        if(mBackButton != null){
            int width = getResources().getDimensionPixelOffset(R.dimen.height_12dp);
            int height = getResources().getDimensionPixelOffset(R.dimen.height_22dp);
            setDrawableLeft(mBackButton, picId,width,height);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_button:
            case R.id.tv_action_bar_cancel:
                // Removing any pending message before posting again means taps inside the 200 ms
                // window restart the delay, and the activity is finished only once.
                if (mHandler != null) {
                    mHandler.removeMessages(DELAY_FLAG);
                    mHandler.sendEmptyMessageDelayed(DELAY_FLAG, 200);
                }
                break;

        }
    }

    /**
     * A Handler built with no arguments is bound to the looper of the thread that creates the
     * fragment.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case DELAY_FLAG:
                    // 延时 200 毫秒后退出界面
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().finish();
                    }
                    break;
            }
        }
    };
}
