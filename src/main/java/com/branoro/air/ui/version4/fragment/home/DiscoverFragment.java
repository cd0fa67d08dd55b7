/*
 * Lists guide categories in a pull-to-refresh list with an empty placeholder, and a tap opens that
 * category's article list. autoRefresh fires the refresh listener, which calls getData. A
 * successful fetch comes back as a Message with what 0 through the fragment's handler into
 * handleMsg and then onSucceed. An error is posted to the same handler and only ends the refresh.
 * The list field is shared by the adapter and the click handler.
 */
package com.branoro.air.ui.version4.fragment.home;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.message.NotificationInterfaceCallBack;
import com.branoro.air.ui.message.guides.GuidesSonMessageListActivity;
import com.branoro.air.ui.message.guides.adapter.GuidesMainMessageListAdapter;
import com.branoro.air.ui.message.guides.bean.GuidesMainMessageListBean;
import com.branoro.air.ui.message.guides.helper.GuidesHelper;
import com.branoro.air.ui.version4.fragment.JBaseFragment;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页"发现"页：指南分类列表，点击进入分类下的文章列表。
 * Shown only where R.bool.isDiscoverPageEnable is set (HomeActivity adds it).
 */
public class DiscoverFragment extends JBaseFragment {
    public static final String TAG = "DiscoverFragment";

    private SmartRefreshLayout refresh_root_layout;
    private RecyclerView layout_container;
    private View ll_empty;
    private GuidesMainMessageListAdapter adapter;
    /**
     * The adapter holds this very list, so it is cleared and refilled in place rather than
     * replaced.
     */
    private final List<GuidesMainMessageListBean> list = new ArrayList<>();

    @Override
    public void handleMsg(Message msg) {
        super.handleMsg(msg);
        // what 0 is the success message built in getData, and its obj is the category list.
        if (msg.what == 0) {
            onSucceed((List<GuidesMainMessageListBean>) msg.obj);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and kept, so a recreated view returns it without running
        // initView again, and the list and adapter survive.
        if (getRtView() == null) {
            setRtView(inflater.inflate(R.layout.fragment_discover, container, false));
            initView(getRtView());
        }
        return getRtView();
    }

    private void initView(View view) {
        ll_empty = view.findViewById(R.id.ll_empty);
        layout_container = (RecyclerView) view.findViewById(R.id.layout_container);
        layout_container.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new GuidesMainMessageListAdapter(getContext(), list);
        // The position indexes list, which is the same list the adapter shows.
        adapter.setOnItemClickListener(position -> GuidesSonMessageListActivity.startAct(requireActivity(), list.get(position)));
        layout_container.setAdapter(adapter);
        refresh_root_layout = (SmartRefreshLayout) view.findViewById(R.id.refresh_root_layout);
        refresh_root_layout.setEnableLoadMore(false);
        refresh_root_layout.setOnRefreshListener(refreshLayout -> getData());
        // Starts a refresh when the page opens, which reaches getData through the refresh
        // listener.
        refresh_root_layout.autoRefresh();
    }

    private void getData() {
        GuidesHelper.fetchCategoryList(new NotificationInterfaceCallBack() {
            @Override
            public void onSuccess(Object obj) {
                Message message = new Message();
                message.obj = obj;
                message.what = 0;
                // Routing through the handler makes onSucceed change the views on the handler's
                // thread.
                getHandler().sendMessage(message);
            }

            @Override
            public void onError(MSmartErrorMessage error) {
                getHandler().post(() -> {
                    refresh_root_layout.finishRefresh();
                    // Items already loaded stay on screen, so the placeholder appears only when
                    // nothing was loaded before.
                    ll_empty.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
                });
            }
        });
    }

    /** A null result keeps what is on screen. */
    public void onSucceed(List<GuidesMainMessageListBean> data) {
        refresh_root_layout.finishRefresh();
        if (data != null) {
            list.clear();
            list.addAll(data);
            adapter.notifyDataSetChanged();
        }
        ll_empty.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
