/*
 * Supplies a fragment base with argument parsing, toast and log helpers, activity navigation and a
 * link to a FragmentTabManager. newInstance packs three strings into the arguments bundle.
 * onCreate copies them into public fields and then builds a progress dialog. The IBaseAction hooks
 * are empty here. updateView walks the child fragment tree, and FragmentTabManager calls
 * setManager on each BaseFragment it hosts.
 */
package com.branoro.air.ui.version4.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.branoro.ac.oversea.R;
import com.branoro.air.ui.tools.ToastUtil;
import com.branoro.air.ui.version4.action.IBaseAction;

import java.util.List;

public class BaseFragment extends Fragment implements IBaseAction {
    private FragmentTabManager mManager;
    public static final String ARG_PARAM1 = "param1";
    public static final String ARG_PARAM2 = "param2";
    public static final String ARG_PARAM3 = "param3";

    public String mParam1;
    public String mParam2;

    public Object getParam3() {
        return mParam3;
    }

    public void setParam3(Object mParam3) {
        this.mParam3 = mParam3;
    }

    /**
     * Typed as Object, unlike the other two params: onCreate reads it with Bundle.get and
     * setParam3 accepts any object, while newInstance always supplies a String.
     */
    public Object mParam3;
    private ProgressDialog mInitDialog;


    public static BaseFragment newInstance(String param1, String param2, String param3) {
        BaseFragment fragment = new BaseFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        args.putString(ARG_PARAM3, param3);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment was built without newInstance; the params then
        // keep whatever the setters stored.
        if (getArguments() != null) {
            try {
                mParam1 = getArguments().getString(ARG_PARAM1);
                mParam2 = getArguments().getString(ARG_PARAM2);
                mParam3 = getArguments().get(ARG_PARAM3);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The dialog is built on every creation but never shown here; callers reach it through
        // getInitDialog.
        initDialog();
    }

    @Override
    public void refresh() {

    }

    @Override
    public void initBar() {

    }

    @Override
    public void initView() {

    }

    @Override
    public void loadData() {

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Any exception from ToastUtil is caught and printed, so a failed toast does not propagate to
     * the caller.
     */
    @Override
    public void showToast(String msg) {
        try {
            ToastUtil.show(getActivity(), msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showToast(int msgRes) {
        try {
            ToastUtil.show(getActivity(), msgRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs an attached fragment because getActivity() is used without a null check; the toast is
     * posted to the UI thread, so this can be called from a worker thread.
     */
    @Override
    public void postShowToast(String msg) {
        getActivity().runOnUiThread(() -> showToast(msg));
    }

    @Override
    public void postShowToast(int msgRes) {
        getActivity().runOnUiThread(() -> showToast(msgRes));
    }

    /**
     * Logs at info level under a fixed default tag.
     */
    @Override
    public void printLog(String msg) {
        printLog("MIDEA", msg);
    }

    @Override
    public void printLog(String tag, String msg) {
        Log.i(tag, msg);
    }

    protected void initDialog() {
        mInitDialog = new ProgressDialog(getContext());
        mInitDialog.setMessage("正在初始化…");
        mInitDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Recurses depth-first through child fragments. Each BaseFragment child runs its own
     * updateView, which visits its own children. Other fragment types and their subtrees are
     * skipped.
     */
    public void updateView() {
        getChildFragmentManager();

        List<Fragment> fragments1 = getChildFragmentManager().getFragments();
        for (Fragment fragment : fragments1) {
            if (fragment instanceof BaseFragment)
                ((BaseFragment) fragment).updateView();

        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_base, container, false);
    }

    public String getToken() {
        return "";
    }

    /**
     * Starts the given activity class through an explicit Intent built on the host activity.
     */
    public void navigate(Class clazz) {
        Intent intent = new Intent(getActivity(), clazz);
        navigate(intent);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public void navigate(Intent intent) {
        startActivity(intent);
    }


    public FragmentTabManager getManager() {
        return mManager;
    }

    /**
     * Set by FragmentTabManager.setManagerForFragments, so a hosted tab can reach the manager that
     * holds it.
     */
    public void setManager(FragmentTabManager manager) {
        mManager = manager;
    }


    public String getParam1() {
        return mParam1;
    }

    public void setParam1(String mParam1) {
        this.mParam1 = mParam1;
    }

    public String getParam2() {
        return mParam2;
    }

    public void setParam2(String mParam2) {
        this.mParam2 = mParam2;
    }


    public ProgressDialog getInitDialog() {
        return mInitDialog;
    }

    public void setInitDialog(ProgressDialog mInitDialog) {
        this.mInitDialog = mInitDialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }
}
