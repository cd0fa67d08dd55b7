/*
 * Base fragment that turns visibility-hint changes into onVisible and onInvisible hooks, with
 * onVisible calling lazyLoad so subclasses can defer loading until the fragment is shown. In
 * onCreate it builds one loading dialog from the hosting activity and the Loading string.
 * Subclasses show and hide that dialog through two guarded helpers, and onDestroy dismisses it.
 * Navigation helpers wrap startActivity.
 */
package com.branoro.air.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.branoro.air.ui.R;

/**
 * @功能： Fragment基类
 */

public abstract class FragmentBase extends Fragment implements View.OnClickListener{

    //常量
    public static final String ARG_PARAM1 = "param1";

    //衍生变量
    protected boolean isVisible;
    private Activity mActivity;

    private Dialog mDialog;
    private Dialog myLoadingDialog;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The super call comes first so getUserVisibleHint returns the new value, and isVisible is
        // set before the hooks run so they can read it.
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            isVisible = true;
            onVisible();
        } else {
            isVisible = false;
            onInvisible();
        }
    }

    /**
     * A subclass that overrides onVisible without calling super stops lazyLoad from running.
     */
    protected void onVisible(){
        lazyLoad();
    }

    protected void lazyLoad(){}

    protected void onInvisible(){}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();

        String mytext =  getResources().getString(R.string.Loading);
        // Built once per fragment instance, with the activity as context; the show and dismiss
        // helpers reuse this same dialog.
        myLoadingDialog = createLoadingDialog(getActivity(), mytext);
    }

    @Override
    public void onDestroy() {
        // The dialog is dismissed before super.onDestroy so it is not left on screen after the
        // fragment goes away.
        dismissLoadDialog();
        super.onDestroy();
    }

    //loading dialog
    public void showLoadDialog(){
        // The isShowing check makes repeated calls do nothing instead of showing the dialog again.
        if (myLoadingDialog != null && !myLoadingDialog.isShowing()){
            myLoadingDialog.show();
        }
    }
    public void dismissLoadDialog(){
        if (myLoadingDialog != null && myLoadingDialog.isShowing()){
            myLoadingDialog.dismiss();
        }
    }
    public Dialog createLoadingDialog(Context context, String msg) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.myloadingdialog, null);// 得到加载view
        // Only the inner dialog_view layout becomes the dialog content, not the inflated root
        // view.
        LinearLayout layout = (LinearLayout) v
                .findViewById(R.id.dialog_view);// 加载布局
        TextView tipTextView = (TextView) v.findViewById(R.id.loadingmsg);// 提示文字
        tipTextView.setText(msg);// 设置加载信息

        Dialog loadingDialog = new Dialog(context, R.style.my_loading_dialog);// 创建自定义样式dialog

        // The user can cancel by an outside touch or by back, so callers cannot rely on the dialog
        // staying up until dismissLoadDialog.
        loadingDialog.setCanceledOnTouchOutside(true); // 点击其他区域关闭
        loadingDialog.setCancelable(true); // 点击返回关闭

        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));// 设置布局
        return loadingDialog;
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * 页面跳转
     * @param cls
     */
    public void navigate(Class cls)
    {
        // Builds an explicit intent with the hosting activity as the context.
        Intent intent=new Intent(getActivity(),cls);
        this.navigate(intent);
    }

    /**
     * 页面跳转
     * @param intent
     */
    public void navigate(Intent intent)
    {
        startActivity(intent);
    }

}
