/*
 * Base activity for fragment-hosting screens that sets up an edge-to-edge window, the shared title
 * bar, a loading dialog with a timeout, a reusable OK dialog, local broadcast handling and
 * language switching. onCreate lays the window under a transparent status bar, applies the saved
 * language, builds the loading dialog and registers the local broadcast receiver and the EventBus
 * subscriber. onDestroy unregisters both and dismisses the dialogs. onStart pushes the title bar
 * below the status bar and, on Android 15 and later, pads the page root for system bar insets,
 * recording the bottom padding in mPaddingBottom. Subclasses supply makeIntentFilter and
 * handleAction for broadcasts, and the init helpers expect the shared title bar view ids in their
 * layout.
 */
package com.branoro.air.ui.activity.base;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.branoro.air.ui.R;
import com.branoro.air.ui.event.SwitchLanguageEvent;
import com.branoro.basic.utils.ClickUtil;
import com.branoro.air.ui.tools.LanguageUtil;
import com.branoro.air.ui.tools.StatusBarUtils;
import com.branoro.air.ui.tools.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseFragmentActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Values for the type argument of initTopRight: 0 shows the right-side icon and 1 shows the
     * right-side text.
     */
    protected final int SHOW_TYPE_ICON = 0;
    protected final int SHOW_TYPE_TEXT = 1;
    /**
     * A single OK dialog reused across showOKDialog calls, built on first use with that call's
     * context.
     */
    AlertDialog mDialogOk;
    /**
     * Set by initLoadingCountDown and cleared by cancelLoadingCountDown.
     */
    private CountDownTimer mLoadingCountDownTimer;

    /**
     * 页面根布局的底部padding值
     * */
    public int mPaddingBottom;

    /**
     * Forces the font scale back to 1 on every resource lookup, so text ignores the system
     * font-size setting; for example a fontScale of 1.3 is rewritten to 1 and the resources are
     * updated before being returned. The check skips updateConfiguration when the scale is already
     * 1.
     */
    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        Configuration configuration = resources.getConfiguration();
        if (configuration.fontScale != 1) {//非默认值
            configuration.fontScale = 1;
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return resources;
    }

    /**
     * The Loading string is fetched only after setLanguage has run, and the receiver and EventBus
     * registrations made here are undone in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        //布局延伸到状态栏下方
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        //设置状态栏透明
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        setLanguage();
        mMyLoadingDialog = createLoadingDialog(this, getResources().getString(R.string.Loading));
        regsReceiver();
        EventBus.getDefault().register(this);
    }

    /**
     * Runs on every start, so the margin and the inset listener are applied again; by then
     * onCreate has returned and any layout set there is in place.
     */
    @Override
    protected void onStart() {
        super.onStart();
        initBaseBar();
    }

    /**
     * 初始化标题栏
     * */
    private void initBaseBar() {
        //设置标题栏布局的marginTop值为状态栏的高度
        View headerBar = findViewById(R.id.bar_parent);
        // Layouts without a bar_parent view skip the margin; the cast needs the bar's parent to
        // supply MarginLayoutParams.
        if (headerBar != null) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) headerBar.getLayoutParams();
            // topMargin is assigned rather than added to, so repeated onStart calls do not stack
            // the margin.
            params.topMargin = StatusBarUtils.getHeight(this);
            headerBar.setLayoutParams(params);
        }
        initBottomHeight();
    }

    /**
     * 初始化底部的状态栏高度
     * */
    private void initBottomHeight() {
        // Only on Android 15 and later is the page root padded for insets; on older versions this
        // method sets nothing.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM){
            //获取ContentView的parent
            ViewGroup contentViewParent = (ViewGroup) getWindow().getDecorView();
            //获取第一个根布局
            View pageRootView = ((ViewGroup) contentViewParent.findViewById(android.R.id.content)).getChildAt(0);
            // The listener runs each time insets are dispatched, so the padding follows bar
            // changes, and each onStart installs a new listener that replaces the earlier one.
            ViewCompat.setOnApplyWindowInsetsListener(pageRootView, new OnApplyWindowInsetsListener() {
                @Override
                public WindowInsetsCompat onApplyWindowInsets(@NonNull View view, @NonNull WindowInsetsCompat windowInsetsCompat) {
                    BottomNavigationView navigationView = pageRootView.findViewById(R.id.bottomBar);
                    // For example, with a 48px bottom system bar a page without a bottomBar view
                    // gets paddingBottom 48, while a page with one gets 0.
                    boolean isHandleAdaptation = navigationView != null;
                    Insets systemBarsInsets = windowInsetsCompat.getInsets(WindowInsetsCompat.Type.systemBars());
                    //处理底部导航栏方案：根布局的左右边距与系统padding边距一致，底部padding为0，由底部根布局的底部marin设置
                    //处理非底部导航栏方案：根布局setPadding为系统padding边距
                    int paddingBottom = isHandleAdaptation ? 0 : systemBarsInsets.bottom;
                    // Public so other code can read the bottom padding last applied.
                    BaseFragmentActivity.this.mPaddingBottom = paddingBottom;
                    // The top padding is kept as it is, because the title bar already gets a top
                    // margin equal to the status bar height.
                    view.setPadding(systemBarsInsets.left, view.getPaddingTop(), systemBarsInsets.right, paddingBottom);
                    //返回WindowInsetsCompat，以确保在较低级别的View上调度WindowInsets
                    return windowInsetsCompat;
                }
            });
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }

    /**
     * Exceptions from super.onResume are printed and swallowed, and the loading dialog is built
     * here if none exists yet.
     */
    @Override
    protected void onResume() {
        try {
            super.onResume();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mMyLoadingDialog == null) {
            mMyLoadingDialog = createLoadingDialog(this, getResources().getString(R.string.Loading));
        }
    }

    @Override
    protected void onPause() {
        ToastUtil.cancelToast();
        super.onPause();
    }

    /**
     * Clicks on the top-left button go to this activity's onClick. Hiding uses INVISIBLE, so the
     * button keeps its layout space.
     */
    protected void initTopLeft(boolean isVisble, int imgId) {
        if (isVisble) {
            findViewById(R.id.layout_top_left).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_top_left).setOnClickListener(this);
            ((ImageView) findViewById(R.id.layout_top_left_icon)).setImageResource(imgId);
        } else {
            findViewById(R.id.layout_top_left).setVisibility(View.INVISIBLE);
        }
    }

    protected void initTitle(int titleId) {
        ((TextView) findViewById(R.id.layout_top_title)).setText(titleId);
    }

    protected void initTitle(String title) {
        ((TextView) findViewById(R.id.layout_top_title)).setText(title);
    }

    /**
     * textcolor is an ARGB color value, not a resource id.
     */
    protected void initTitle(String title, int textcolor) {
        TextView titleView = (TextView) findViewById(R.id.layout_top_title);
        titleView.setText(title);
        titleView.setTextColor(textcolor);
    }

    /**
     * For SHOW_TYPE_ICON, iconid is a drawable id; for SHOW_TYPE_TEXT it is a string id passed to
     * setText; any other type only makes right_part visible. Clicks go to this activity's onClick.
     * Hiding makes both the icon and the text invisible but leaves right_part unchanged.
     */
    protected void initTopRight(boolean isVisble, int type, int iconid) {
        if (isVisble) {
            // right_part is optional in the layout.
            if (findViewById(R.id.right_part) != null) {
                findViewById(R.id.right_part).setVisibility(View.VISIBLE);
            }

            if (type == SHOW_TYPE_ICON) {
                ImageView img = (ImageView) findViewById(R.id.layout_top_right_icon);
                img.setVisibility(View.VISIBLE);
                img.setImageResource(iconid);
                img.setOnClickListener(this);
            }
            if (type == SHOW_TYPE_TEXT) {
                TextView text = (TextView) findViewById(R.id.layout_top_right_text);
                text.setVisibility(View.VISIBLE);
                text.setText(iconid);
                text.setOnClickListener(this);
            }
        } else {
            (findViewById(R.id.layout_top_right_icon)).setVisibility(View.INVISIBLE);
            (findViewById(R.id.layout_top_right_text)).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 初始化标题栏的背景色
     *
     * @param colorInt
     */
    protected void initTopBgColor(int colorInt) {
        // colorInt is an ARGB value applied to action_bar, a different view from the bar_parent
        // that gets the status-bar margin.
        findViewById(R.id.action_bar).setBackgroundColor(colorInt);

    }

    /**
     * Built in onCreate, hidden rather than dismissed between uses, and only dismissed in
     * onDestroy.
     */
    private Dialog mMyLoadingDialog; //自定义对话框需要引用的对象

    /**
     * Each show restarts the 60-second timeout; any exception from show or from starting the timer
     * is printed and ignored.
     */
    public void showLoadDialog() {
        try {
            if (mMyLoadingDialog != null) {
                mMyLoadingDialog.show();
                initLoadingCountDown();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses hide rather than dismiss, so the dialog can be shown again. hide does not fire the
     * dismiss listener, so the timeout keeps running, and its onFinish then finds the dialog not
     * showing and does nothing.
     */
    public void dismissLoadDialog() {
        if (mMyLoadingDialog != null && mMyLoadingDialog.isShowing()) {
            mMyLoadingDialog.hide();
        }
    }

    /**
     * @param context 上下文
     * @param msg     要在加载对话框中显示的文字
     */
    public Dialog createLoadingDialog(Context context, String msg) {
        //使用LayoutInflater给加载布局填充
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.myloadingdialog, null);// 得到加载布局
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.dialog_view);
        TextView tipTextView = (TextView) view.findViewById(R.id.loadingmsg);// 提示文字
        tipTextView.setText(msg);
        // 创建自定义样式dialog
        Dialog loadingDialog = new Dialog(context, R.style.my_loading_dialog);
        // Either way of cancelling dismisses the dialog, which fires the listener below and stops
        // the timeout.
        loadingDialog.setCanceledOnTouchOutside(true);// 可以点击外部取消
        loadingDialog.setCancelable(true);// 可以用“返回键”取消
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                cancelLoadingCountDown();//取消倒计时
            }
        });
        return loadingDialog;
    }

    /**
     * Closes mDialogOk for any of the three button kinds; showOKDialog adds only the positive
     * button.
     */
    private DialogInterface.OnClickListener mDialogListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                case DialogInterface.BUTTON_NEGATIVE:
                case DialogInterface.BUTTON_NEUTRAL:
                    mDialogOk.cancel();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The first call builds the dialog with the given context; later calls only change its message
     * and ignore their context. A call made while the dialog is showing therefore replaces the
     * text instead of stacking another dialog.
     */
    public synchronized void showOKDialog(Context context, String info) {
        if (mDialogOk == null) {

            mDialogOk = new AlertDialog.Builder(context).setMessage(info)
                    .setPositiveButton(getString(R.string.ok), mDialogListener)
                    .create();
        } else {
            mDialogOk.setMessage(info);
        }

        if (!mDialogOk.isShowing()) {
            mDialogOk.show();
        }

    }

    /**
     * Forwards each local broadcast that matches makeIntentFilter to handleAction.
     */
    protected BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            handleAction(action, intent);
        }
    };

    /**
     * Unregistering from EventBus here stops the bus from holding this activity and delivering
     * events to it after destruction.
     */
    @Override
    protected void onDestroy() {
        unrestReceiver();
        // The loading dialog (even when hidden) and any OK dialog still showing are dismissed so
        // they do not outlive the activity window.
        cancelLoadingCountDown();
        if (mMyLoadingDialog != null) {
            mMyLoadingDialog.dismiss();
        }
        if (mDialogOk != null && mDialogOk.isShowing()) {
            mDialogOk.dismiss();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Registered with LocalBroadcastManager, so only broadcasts sent through it within this app
     * arrive.
     */
    protected void regsReceiver() {
        if (mReceiver != null)
            LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver,
                    makeIntentFilter());
    }

    protected void unrestReceiver() {
        if (mReceiver != null)
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
    }

    /**
     * Returns an empty filter; subclasses override it to list the actions they want delivered to
     * handleAction.
     */
    protected IntentFilter makeIntentFilter() {
        IntentFilter filter = new IntentFilter();
        return filter;
    }

    /**
     * Does nothing by default. action is null when the broadcast carried none.
     */
    protected void handleAction(String action, Intent intent) {

    }

    /**
     * Skips the toast when ClickUtil.isFastDoubleClick, keyed by this activity's task id, returns
     * true.
     */
    public void toast(int resId) {
        if (ClickUtil.isFastDoubleClick(getTaskId())) return;
        ToastUtil.show(this, resId);
    }

    public void toast(String res) {
        if (ClickUtil.isFastDoubleClick(getTaskId())) return;
        ToastUtil.show(this, res);
    }

    public void navigate(Class cls) {
        navigate(new Intent(this, cls));
    }

    public void navigate(Intent intent) {
        startActivity(intent);
    }

    /**
     * Short aliases for showLoadDialog and dismissLoadDialog.
     */
    public void showLoad() {
        showLoadDialog();
    }

    public void hideLoad() {
        dismissLoadDialog();
    }

    /**
     * 初始化加载的倒计时(超时结束)
     */
    private void initLoadingCountDown() {
        // Cancelling the old timer first means repeated showLoadDialog calls restart one 60-second
        // window instead of running several timers.
        if (mLoadingCountDownTimer != null) {
            mLoadingCountDownTimer.cancel();
        }
        // Runs for 60 * 1000 ms with 1000 ms ticks; onTick is empty, so only onFinish has an
        // effect.
        mLoadingCountDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                // Acts only if the dialog is still showing after 60 seconds: it shows the timeout
                // tip and then hides the dialog.
                if (mMyLoadingDialog.isShowing()) {
                    ToastUtil.show(BaseFragmentActivity.this, getString(R.string.loading_timeout_tip));
                    hideLoad();
                }
            }
        }.start();
    }

    /**
     * 取消加载的倒计时(超时结束)
     */
    private void cancelLoadingCountDown() {
        // Nulling the field lets the dismiss listener and onDestroy both call this without
        // cancelling twice.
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
     * 切换语言
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void switchLanguageEvent(SwitchLanguageEvent event) {
        // Runs on the main thread, where recreate must be called. recreate rebuilds the activity:
        // onDestroy unregisters this instance, and the new instance's onCreate reapplies the
        // language through setLanguage and registers again.
        LanguageUtil.changeLanguage(this, event.getLanguage(), event.getCountry());
        recreate();//重建Activity
    }

}
