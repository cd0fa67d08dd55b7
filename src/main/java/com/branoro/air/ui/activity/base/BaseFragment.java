/*
 * Base fragment that passes visibility changes from setUserVisibleHint to the onVisible and
 * onInvisible hooks, with onVisible calling lazyLoad. It keeps its own loading dialog, built in
 * onCreate and dismissed in onDestroy. Unlike the activity version, this dialog has no timeout,
 * and show and dismiss run on the calling thread.
 */
package com.branoro.air.ui.activity.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.branoro.air.ui.R;

/**
 * 1、首次显示初始化
 * 2、重新显示更新数据
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    private Dialog mDialog;
    
    public static final String ARG_PARAM1 = "param1";
    
    private Activity mActivity;
    
    private Dialog myLoadingDialog;
    protected boolean isVisible;

    /**
     * 1、第一次显示切换进行显示
     * 2、重新显示可选择进行显示
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // isVisible follows the hint, and onVisible fires on every true hint rather than only the
        // first, so lazyLoad runs each time the page becomes visible.
        if(getUserVisibleHint()) {
            isVisible = true;
            onVisible();
        } else {
            isVisible = false;
            onInvisible();
        }
    }

    protected void onVisible(){
        lazyLoad();
    }

    protected  void lazyLoad(){}

    protected void onInvisible() {}
    
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        String loadingTxt = getResources().getString(R.string.Loading);
        // Built with the host activity as context, so the fragment must be attached when onCreate
        // runs.
        myLoadingDialog = createLoadingDialog(getActivity(), loadingTxt);
    }
    
    @Override
    public void onDestroy() {
        // Dismissed before super.onDestroy so the dialog does not outlive the fragment.
        dismissLoadDialog();
        super.onDestroy();
    }
    
    public void showLoadDialog() {
        
        // Skipped if the dialog is already visible, so repeated calls do nothing.
        if (myLoadingDialog != null && !myLoadingDialog.isShowing()) {
            myLoadingDialog.show();
        }
    }
    
    public void dismissLoadDialog() {
        if (myLoadingDialog != null && myLoadingDialog.isShowing()) {
            myLoadingDialog.dismiss();
        }
    }
    
    /**
     * 得到自定义的progressDialog
     */
    public Dialog createLoadingDialog(Context context, String msg) {
        
        // Same layout and style as the activity's dialog, but it keeps no references to its text
        // views and sets no dismiss listener.
        @SuppressLint("InflateParams") View v = LayoutInflater.from(context).inflate(R.layout.myloadingdialog, null);
        // 得到加载view
        // 主加载区域
        LinearLayout layout = v.findViewById(R.id.dialog_view);
        
        ((TextView) v.findViewById(R.id.loadingmsg)).setText(msg);
        
        // 创建自定义样式的Dialog
        Dialog loadingDialog = new Dialog(context, R.style.my_loading_dialog);
        // 是否可以按“返回键”消失
        loadingDialog.setCanceledOnTouchOutside(true);
        loadingDialog.setCancelable(true);
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));// 设置布局
        return loadingDialog;
        
    }
    
    public void navigate(Class<?> clz) {
        navigate(new Intent(getActivity(), clz));
    }
    
    public void navigate(Intent intent) {
        startActivity(intent);
    }
    
    /**
     * Empty default for subclasses to override.
     */
    @Override
    public void onClick(View v) {
        
    }
    
}
