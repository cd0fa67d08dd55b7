/*
 * Base activity that keeps font size fixed, applies the saved language and draws the window edge
 * to edge under a transparent status bar. In onStart it moves a view with id bar_parent down by
 * the status bar height. On Android 15 and later it also pads the page root for the system bar
 * insets. It owns one loading dialog, and each show starts a 60 second timeout that dismissal
 * cancels. A local broadcast receiver is registered between onResume and onPause and forwards
 * actions to handleAction. The activity recreates itself when a language switch event arrives on
 * the EventBus it registers in onCreate.
 */
package com.branoro.air.ui.activity.base;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.branoro.air.ui.R;
import com.branoro.air.ui.event.SwitchLanguageEvent;
import com.branoro.air.ui.tools.AlertCenterDialog;
import com.branoro.basic.utils.ClickUtil;
import com.branoro.air.ui.tools.LanguageUtil;
import com.branoro.air.ui.tools.StatusBarUtils;
import com.branoro.air.ui.tools.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Subclass layouts supply the top bar ids used below (bar_parent, layout_top_left,
 * layout_top_title, right_part and others). Most lookups are null-checked, so a layout may leave
 * those views out. The title, title size and background setters are the exceptions.
 */
public class BaseActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Values for the showType argument of initTopRight: SHOW_TYPE_ICON treats the id as a
     * drawable, SHOW_TYPE_TEXT treats it as a string resource. Any other value leaves both right
     * views untouched but still shows right_part.
     */
    public final int SHOW_TYPE_ICON = 0;
    public final int SHOW_TYPE_TEXT = 1;
    
    /**
     * Created in onCreate and again in onResume if null. createLoadingDialog also sets tipTextView
     * and loading_msg_limit, so those views always belong to the dialog created most recently.
     */
    protected Dialog mMyLoadingDialog;
    private TextView tipTextView;
    private TextView loading_msg_limit;
    /**
     * At most one timer exists: initLoadingCountDown cancels any previous one, and the dialog's
     * dismiss listener cancels and clears it.
     */
    private CountDownTimer mLoadingCountDownTimer;
    
    private AlertCenterDialog mAlertDialog;
    
    /**
     * -1 means no height has been supplied through initBarHeight yet, so initBaseBar measures the
     * status bar itself.
     */
    private int mStatusBarHeight = -1;
    /**
     * Bottom padding last applied by the insets listener: 0 when the page has a bottomBar,
     * otherwise the system bar bottom inset. Before Android 15 it is never assigned and stays 0.
     */
    public int mPaddingBottom;
    
    /**
     * Registered with LocalBroadcastManager only while the activity is resumed. It receives only
     * the actions listed by makeIntentFilter, which is empty unless a subclass overrides it.
     */
    protected BroadcastReceiver mReceiver = new BroadcastReceiver() {
        
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            handleAction(action, intent);
            
        }
    };
    
    /**
     * 功能：取消屏幕跟随字体大小变化
     */
    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        Configuration configuration = resources.getConfiguration();
        // Resets the shared configuration's font scale to 1 so sp-sized text ignores the system
        // font size, e.g. a scale of 1.3 becomes 1. updateConfiguration runs only when the scale
        // differs from 1.
        if (configuration.fontScale != 1) {//非默认值
            configuration.fontScale = 1;
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return resources;
    }
    
    /**
     * Hook called from mReceiver for every local broadcast matched by makeIntentFilter; the
     * default does nothing.
     */
    protected void handleAction(String action, Intent intent) {
        
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any orientation other than portrait is reset to unspecified, so only an explicit
        // portrait lock survives; onResume repeats the same check.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        setLanguage();
        mMyLoadingDialog = createLoadingDialog(this, getResources().getString(R.string.Loading));
        // These flags and the layout flags let content draw under a transparent status bar.
        // initBaseBar and initBarHeight then shift bar_parent down so the top bar is not covered.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        getWindow().setStatusBarColor(Color.TRANSPARENT);

        // Required for switchLanguageEvent to receive events; onDestroy unregisters.
        EventBus.getDefault().register(this);
    }
    
    @Override
    protected void onStart() {
        //必须要让状态栏的高度生效后才能重新布局
        super.onStart();
        initBaseBar();
    }
    
    private void initBaseBar() {
        // With no supplied height, the margin comes from StatusBarUtils. The branches differ only
        // in the cast. The last branch requires the layout params to be MarginLayoutParams,
        // otherwise the cast throws ClassCastException.
        if (mStatusBarHeight == -1) {
            View rl = findViewById(R.id.bar_parent);
            if (rl == null) return;

            if (rl.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rl.getLayoutParams();
                params.topMargin = StatusBarUtils.getHeight(this);
                rl.setLayoutParams(params);
            } else if (rl.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rl.getLayoutParams();
                params.topMargin = StatusBarUtils.getHeight(this);
                rl.setLayoutParams(params);
            }else if (rl.getLayoutParams() instanceof CoordinatorLayout.LayoutParams) {
                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) rl.getLayoutParams();
                params.topMargin = StatusBarUtils.getHeight(this);
                rl.setLayoutParams(params);
            } else {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) rl.getLayoutParams();
                params.topMargin = StatusBarUtils.getHeight(this);
                rl.setLayoutParams(params);
            }
            // The insets listener is installed after the top margin is set, on both paths.
            initBottomHeight();


        } else {
            // A height stored by an earlier initBarHeight call is reapplied on every onStart.
            initBarHeight(mStatusBarHeight);
        }
    }
    
    /**
     * Stores the given height for later onStart calls and applies it as the top margin of
     * bar_parent. On Android 15 and later a height of 0 is replaced by the measured status bar
     * height, so initBarHeight(0) ends up using StatusBarUtils.getHeight.
     */
    protected void initBarHeight(int statusBarHeight) {
        mStatusBarHeight = statusBarHeight;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM &&  mStatusBarHeight == 0) {
            mStatusBarHeight = StatusBarUtils.getHeight(this);
        }
        View rl = findViewById(R.id.bar_parent);
        if (rl != null) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) rl.getLayoutParams();
            params.topMargin = mStatusBarHeight;
            rl.setLayoutParams(params);
        } 
        initBottomHeight();

    }

    /**
     * On Android 15 and later, sets an insets listener on the first child of android.R.id.content,
     * which is the root of the layout passed to setContentView. Each call replaces the listener
     * set before. Left and right padding follow the system bar insets, and the existing top
     * padding is kept.
     */
    private  void initBottomHeight(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            //新版本目标版本35，去除划分区域
            View contentView = ((ViewGroup)getWindow().getDecorView()).findViewById(android.R.id.content);
            //获取指定Activity的视图
            final View pageRootView =  ((ViewGroup)contentView).getChildAt(0);
            ViewCompat.setOnApplyWindowInsetsListener(pageRootView, new OnApplyWindowInsetsListener() {
                @NonNull
                @Override
                public WindowInsetsCompat onApplyWindowInsets(@NonNull View v, @NonNull WindowInsetsCompat insets) {
                    int bottomPadding = 0;
                    BottomNavigationView bottomBar = pageRootView.findViewById(R.id.bottomBar);
                    boolean hasBottomBar = false;
                    if (bottomBar != null) {
                        hasBottomBar = true;
                    }
                    Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());

                    // A page with a bottomBar gets no bottom padding. For example, a bottom inset
                    // of 48 px yields padding 48 without bottomBar and 0 with it.
                    if (!hasBottomBar){
                        bottomPadding = systemBars.bottom;
                    }
                    mPaddingBottom = bottomPadding;

                    v.setPadding(systemBars.left, v.getPaddingTop(), systemBars.right, bottomPadding);
                    // Returned unconsumed so child views can still read the insets.
                    return insets;
                }
            });
        }
    }
    
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);

    }
    
    @Override
    protected void onResume() {
        super.onResume();
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        // Paired with unrestReceiver in onPause, so broadcasts are handled only while resumed.
        regsReceiver();
        if (mMyLoadingDialog == null)
            mMyLoadingDialog = createLoadingDialog(this, getResources().getString(R.string.Loading));
    }
    
    @Override
    protected void onPause() {
        unrestReceiver();
        ToastUtil.cancelToast();
        super.onPause();
    }
    
    /**
     * Shows layout_top_left and wires it to onClick, which finishes the activity, and sets its
     * icon. isShowIcon controls the visibility of layout_top_left_txt, not of the icon. When is is
     * false the button becomes INVISIBLE, so it keeps its space in the layout.
     */
    protected void initTopLeft(boolean is, boolean isShowIcon, int iconRes) {
        if (is) {
            if (findViewById(R.id.layout_top_left) != null) {
                findViewById(R.id.layout_top_left).setVisibility(View.VISIBLE);
                findViewById(R.id.layout_top_left).setOnClickListener(this);
            }
            
            ImageView topleftIcon = ((ImageView) findViewById(R.id.layout_top_left_icon));
            if (topleftIcon != null)
                topleftIcon.setImageResource(iconRes);
            
            if (findViewById(R.id.layout_top_left_txt) != null) {
                findViewById(R.id.layout_top_left_txt)
                        .setVisibility(isShowIcon ? View.VISIBLE : View.GONE);
            }
        } else {
            if (findViewById(R.id.layout_top_left) != null)
                findViewById(R.id.layout_top_left).setVisibility(View.INVISIBLE);
        }
        
    }
    
    protected void initTopLeft(boolean is, int iconRes) {
        initTopLeft(is, true, iconRes);
    }
    
    /**
     * Shows the back button with the default icon_back drawable and its text visible.
     */
    protected void initTopLeft(boolean is) {
        
        initTopLeft(is, true, R.drawable.icon_back);
    }
    
    /**
     * The title setters do not null-check layout_top_title, so the layout must contain it.
     */
    protected void initTitle(int txtId) {
        
        ((TextView) findViewById(R.id.layout_top_title)).setText(txtId);
    }
    
    protected void initTitle(String title) {
        
        ((TextView) findViewById(R.id.layout_top_title)).setText(title);
    }


    protected void initTitle(String title, int color) {

        TextView titleTv = ((TextView) findViewById(R.id.layout_top_title));
        titleTv.setText(title);
        titleTv.setTextColor(color);
    }

    protected void setTitleSize(int titleSize) {

        ((TextView) findViewById(R.id.layout_top_title)).setTextSize(titleSize);
    }

    /**
     * When is is false, right_part becomes GONE and loses its listener, and both right views are
     * set INVISIBLE. Clicks on right_part and the chosen view reach onClick, which handles only
     * layout_top_left, so acting on them needs an onClick override.
     */
    protected void initTopRight(boolean is, int showType, int id) {
        
        if (findViewById(R.id.right_part) != null) {
            findViewById(R.id.right_part).setVisibility(is ? View.VISIBLE : View.GONE);
            findViewById(R.id.right_part).setOnClickListener(is ? this : null);
        }
        
        if (is) {
            // Here id is a drawable resource; in the text branch it is a string resource.
            if (showType == SHOW_TYPE_ICON) {
                // 显示图片
                ImageView rightIcon = (ImageView) findViewById(R.id.layout_top_right_icon);
                if (rightIcon != null) {
                    rightIcon.setImageResource(id);
                    rightIcon.setOnClickListener(this);
                    rightIcon.setVisibility(View.VISIBLE);
                }
            } else if (showType == SHOW_TYPE_TEXT) {
                // 显示文字
                TextView topRightText = (TextView) findViewById(R.id.layout_top_right_text);
                if (topRightText != null) {
                    topRightText.setText(id);
                    topRightText.setOnClickListener(this);
                    topRightText.setVisibility(View.VISIBLE);
                }
            }
            
        } else {
            ImageView rightIcon = (ImageView) findViewById(R.id.layout_top_right_icon);
            if (rightIcon != null) {
                rightIcon.setVisibility(View.INVISIBLE);
            }
            TextView topRightText = (TextView) findViewById(R.id.layout_top_right_text);
            if (topRightText != null) {
                topRightText.setVisibility(View.INVISIBLE);
            }
        }
        
    }
    
    /**
     * id is passed straight to setBackgroundColor, so it must be a color value such as Color.RED,
     * not a color resource id.
     */
    protected void initTopBgColor(int id) {
        
        findViewById(R.id.action_bar).setBackgroundColor(id);
    }
    
    /**
     * Does nothing if the layout has no red_point view.
     */
    protected void displayReadPoint(boolean bShow) {
        
        try {
            if (findViewById(R.id.red_point) != null) {
                findViewById(R.id.red_point).setVisibility(bShow ? View.VISIBLE : View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public void onClick(View v) {
        // Only the top-left button is handled, and finishing the activity acts as back navigation.
        if (v.getId() == R.id.layout_top_left) {
            finish();
        }
    }
    
    /**
     * Touch outside does not cancel this dialog, but back still does because createLoadingDialog
     * made it cancelable. The view changes run on the calling thread. show and the timeout start
     * are posted through runOnUiThread.
     */
    public void showLoadDialogWithoutCancelByTouch() {
        
        try {
            if (this.mMyLoadingDialog != null) {
                this.mMyLoadingDialog.setCanceledOnTouchOutside(false);
                loading_msg_limit.setVisibility(View.GONE);
                tipTextView.setVisibility(View.VISIBLE);
                if (!mMyLoadingDialog.isShowing()) {
                    runOnUiThread(() -> {
                        BaseActivity.this.mMyLoadingDialog.show();
                        initLoadingCountDown();
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
    }
    
    /**
     * Same as showLoadDialogWithoutCancelByTouch except that touching outside cancels the dialog.
     * If the dialog is already showing, nothing is shown again and the timeout is not restarted.
     */
    public void showLoadDialog() {
        
        try {
            if (this.mMyLoadingDialog != null) {
                this.mMyLoadingDialog.setCanceledOnTouchOutside(true);
                loading_msg_limit.setVisibility(View.GONE);
                tipTextView.setVisibility(View.VISIBLE);
                if (!mMyLoadingDialog.isShowing()) {
                    
                    runOnUiThread(() -> {
                        BaseActivity.this.mMyLoadingDialog.show();
                        initLoadingCountDown();
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
    }
    
    /**
     * 显示自定义提示文字
     *
     * @param loadingTxt
     */
    public void showLoadDialog(final String loadingTxt) {
        
        // The new text stays in the message view afterwards, because the plain showLoadDialog
        // never resets it. Unlike the other show methods, this one changes nothing while the
        // dialog is showing and catches no exceptions.
        if (this.mMyLoadingDialog != null && !mMyLoadingDialog.isShowing()) {
            this.mMyLoadingDialog.setCanceledOnTouchOutside(true);
            loading_msg_limit.setVisibility(View.GONE);
            tipTextView.setText(loadingTxt);
            tipTextView.setVisibility(View.VISIBLE);
            if (!mMyLoadingDialog.isShowing()) {
                
                runOnUiThread(() -> {
                    BaseActivity.this.mMyLoadingDialog.show();
                    initLoadingCountDown();
                });
            }
        }
        
    }
    
    /**
     * Shows the loadingmsg_limit text in place of the normal message.
     */
    public void showLimitLoadDialog() {
        
        if (this.mMyLoadingDialog != null) {
            this.mMyLoadingDialog.setCanceledOnTouchOutside(true);
            loading_msg_limit.setVisibility(View.VISIBLE);
            tipTextView.setVisibility(View.GONE);
            if (!mMyLoadingDialog.isShowing()) {
                
                runOnUiThread(() -> {
                    BaseActivity.this.mMyLoadingDialog.show();
                    initLoadingCountDown();
                });
            }
        }
        
    }
    
    public void showLoad() {
        showLoadDialog();
    }

    public void hideLoad() {
        dismissLoadDialog();
    }
    
    /**
     * Skipped while finishing. A dismissal fires the listener from createLoadingDialog, which
     * cancels the timeout timer.
     */
    public void dismissLoadDialog() {
        
        try {

            if (!isFinishing() && this.mMyLoadingDialog != null && mMyLoadingDialog.isShowing()) {
                runOnUiThread(() -> BaseActivity.this.mMyLoadingDialog.dismiss());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
    }
    
    /**
     * 得到自定义的progressDialog
     */
    public Dialog createLoadingDialog(Context context, String msg) {
        
        // 首先得到整个View
        @SuppressLint("InflateParams") View view = LayoutInflater.from(context).inflate(R.layout.myloadingdialog, null);
        
        // 获取整个布局
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.dialog_view);
        
        // Overwritten on every call, so the show methods always edit the views of the dialog
        // created last.
        tipTextView = (TextView) view.findViewById(R.id.loadingmsg);
        // 提示文字
        loading_msg_limit = (TextView) view.findViewById(R.id.loadingmsg_limit);
        
        this.tipTextView.setText(msg);
        Dialog loadingDialog = new Dialog(context, R.style.my_loading_dialog);
        loadingDialog.setCanceledOnTouchOutside(true);
        loadingDialog.setCancelable(true);
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));// 设置布局
        // Dismiss, back and touch outside all end here, because a cancelled dialog is also
        // dismissed, so every close stops the timeout.
        loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                cancelLoadingCountDown();
            }
        });
        return loadingDialog;
        
    }
    
    public void toast(int txtId) {
        // The toast is skipped when ClickUtil.isFastDoubleClick, keyed by the task id, returns
        // true.
        if (ClickUtil.isFastDoubleClick(getTaskId())) {
            return;
        }
        ToastUtil.show(this, txtId);
    }
    
    public void toast(String meg) {
        if (ClickUtil.isFastDoubleClick(getTaskId())) {
            return;
        }
        ToastUtil.show(this, meg);
    }
    
    /**
     * 点击界面时隐藏软键盘
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        
        // When a view has focus, a touch that reaches the activity hides the keyboard. The result
        // of hideSoftInputFromWindow is returned instead of passing the event to the superclass.
        if (getCurrentFocus() != null) {
            return ((InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        return super.onTouchEvent(event);
    }
    
    /**
     * Only stored here; this class never shows or dismisses it.
     */
    public AlertCenterDialog getAlertDialog() {
        return mAlertDialog;
    }
    
    public void setAlertDialog(AlertCenterDialog mAlertDialog) {
        this.mAlertDialog = mAlertDialog;
    }
    
    @Override
    protected void onDestroy() {
        // Runs again after onPause; LocalBroadcastManager simply returns for a receiver that is
        // not registered.
        unrestReceiver();
        // Matches the register call in onCreate.
        EventBus.getDefault().unregister(this);
        hideLoad();
        // Closed here directly because hideLoad does nothing while the activity is finishing.
        if (mMyLoadingDialog != null && mMyLoadingDialog.isShowing()) {
            mMyLoadingDialog.dismiss();
        }
        super.onDestroy();
    }
    
    /**
     * Builds the filter from makeIntentFilter at each registration, so an override can add
     * actions.
     */
    protected void regsReceiver() {
        if (this.mReceiver != null) {
            LocalBroadcastManager.getInstance(this).registerReceiver(this.mReceiver, makeIntentFilter());
        }
    }
    
    protected void unrestReceiver() {
        if (this.mReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(this.mReceiver);
        }
    }
    
    /**
     * Empty by default, so no broadcast matches until a subclass adds actions.
     */
    protected IntentFilter makeIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        return intentFilter;
    }
    
    public void navigate(Class<?> clz) {
        navigate(new Intent(this, clz));
    }
    
    public void navigate(Intent intent) {
        startActivity(intent);
    }
    
    /**
     * 加载框超时倒计时
     */
    private void initLoadingCountDown() {
        // 60 * 1000 = 60000 ms with a tick every 1000 ms. onTick does nothing; only onFinish
        // matters.
        final int delayTime = 60 * 1000;
        // Cancelling the old timer first keeps at most one running when the dialog is shown again.
        if (mLoadingCountDownTimer != null) {
            mLoadingCountDownTimer.cancel();
            mLoadingCountDownTimer = null;
        }
        mLoadingCountDownTimer = new CountDownTimer(delayTime, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                
            }
            
            @Override
            public void onFinish() {
                // 60秒后还未接受到消息，自动关闭
                if (mMyLoadingDialog.isShowing()) {
                    // The toast is shown before hideLoad dismisses the dialog, and that dismissal
                    // cancels this timer through the dismiss listener.
                    ToastUtil.show(BaseActivity.this, getString(R.string.loading_timeout_tip));
                    BaseActivity.this.hideLoad();
                }
            }
        };
        mLoadingCountDownTimer.start();
    }
    
    private void cancelLoadingCountDown() {
        if (mLoadingCountDownTimer != null) {
            mLoadingCountDownTimer.cancel();
            mLoadingCountDownTimer = null;
        }
    }

    /**
     * 设置语言
     */
    private void setLanguage() {
        LanguageUtil.setLanguage(this);
    }

    /**
     * 语言切换事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void switchLanguageEvent(SwitchLanguageEvent event) {
        // recreate rebuilds the activity, so onCreate runs setLanguage again and rebuilds the
        // loading dialog text.
        LanguageUtil.changeLanguage(this, event.getLanguage(), event.getCountry());
        recreate();
    }

    /**
     * 创建自定义loading对话框
     */
    public void createCustomLoadingDialog(String msg) {
        // Replaces the dialog and rebinds tipTextView and loading_msg_limit to the new one; the
        // previous dialog is not dismissed here.
        mMyLoadingDialog = createLoadingDialog(this, msg);
    }
}
