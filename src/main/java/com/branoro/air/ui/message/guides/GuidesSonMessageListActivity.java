/*
 * Shows the guide messages of one category, with pull-to-refresh and paging. loadData reads the
 * category from the "data" extra, and initView wires refresh and load-more to getData, then starts
 * an automatic refresh. getData fetches page pageIndex of pageSize items, and the success callback
 * posts the page to UIHandler for onSucceed, which replaces or appends rows. pageIndex is the
 * shared state: refresh resets it to 1, load-more raises it before fetching, and a failed page is
 * undone. Tapping a row opens GuidesMessageDetailsActivity with that item.
 */
package com.branoro.air.ui.message.guides;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.message.NotificationInterfaceCallBack;
import com.branoro.air.ui.message.guides.adapter.GuidesSonMessageListAdapter;
import com.branoro.air.ui.message.guides.bean.GuidesMainMessageListBean;
import com.branoro.air.ui.message.guides.bean.GuidesSonMessageListBean;
import com.branoro.air.ui.message.guides.helper.GuidesHelper;
import com.branoro.air.ui.message.notification.bean.NotificationPageData;
import com.branoro.air.ui.version4.activity.JBaseActivity;
import com.branoro.basic.utils.ApiCompat;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class GuidesSonMessageListActivity extends JBaseActivity {
    /**
     * The category goes under "data", the key loadData reads; context is used directly, with no
     * fallback for null.
     */
    public static void startAct(Context context, GuidesMainMessageListBean data){
        Intent intent = new Intent(context,GuidesSonMessageListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("data",data);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }
    private RecyclerView recycler_view;
    private SmartRefreshLayout refresh_layout;
    private GuidesMainMessageListBean guidesMainMessageListBean;
    private List<GuidesSonMessageListBean> list = new ArrayList<>();
    private GuidesSonMessageListAdapter guidesSonMessageListAdapter;
    /**
     * This is the 1-based number of the last requested page; refresh, load-more and errors all
     * move it.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    @Override
    public void handleMsg(Message msg) {
        super.handleMsg(msg);
        if (msg.what == 0) {
            onSucceed((NotificationPageData<GuidesSonMessageListBean>)msg.obj);
        }
    }

    @Override
    public int setLayout() {
        return R.layout.activity_guide_son_list_layout;
    }

    @Override
    public void loadData() {
        guidesMainMessageListBean = ApiCompat.getSerializableExtraCompat(getIntent(),"data",GuidesMainMessageListBean.class);
        // initBar and getData read this bean's name and id.
        if (guidesMainMessageListBean == null){
            finish();
        }
    }

    private void getData() {
        GuidesHelper.fetchCategoryMessageList(pageIndex,pageSize,guidesMainMessageListBean.id,new NotificationInterfaceCallBack() {
            @Override
            public void onSuccess(Object obj) {
                // Both finish calls run whichever gesture started the fetch, so the refresh or
                // load-more spinner stops either way.
                refresh_layout.finishRefresh();
                refresh_layout.finishLoadMore();
                Message message = new Message();
                message.obj = obj;
                message.what = 0;
                UIHandler.sendMessageDelayed(message, 0);
            }

            @Override
            public void onError(MSmartErrorMessage e) {
                // This undoes the increment of a failed load-more, so the next one asks for the
                // same page again. If page 3 fails, pageIndex goes back to 2; page 1 stays at 1.
                if (pageIndex > 1){
                    pageIndex--;
                }
                refresh_layout.finishRefresh();
                refresh_layout.finishLoadMore();
                postShowToast(e.getErrorMessage());
            }
        });
    }

    @Override
    public void initBar() {
        initTitle(guidesMainMessageListBean.name);
        initTopLeft(true, R.drawable.icon_back);
    }

    @Override
    public void initView() {
        recycler_view = findViewById(R.id.recycler_view);
        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        refresh_layout = findViewById(R.id.refresh_layout);
        refresh_layout.setOnRefreshListener(refreshLayout -> {
            pageIndex = 1;
            // A refresh re-enables load-more, which onSucceed may have turned off when the last
            // page was reached.
            refresh_layout.setEnableLoadMore(true);
            getData();
        });
        refresh_layout.setOnLoadMoreListener(refreshLayout -> {
            pageIndex++;
            getData();
        });
        // autoRefresh fires the refresh listener above, so the first page is fetched without a
        // user gesture.
        refresh_layout.autoRefresh();
        guidesSonMessageListAdapter = new GuidesSonMessageListAdapter(this,list);
        guidesSonMessageListAdapter.setOnItemClickListener(new GuidesSonMessageListAdapter.OnItemClickListener() {
            @Override
            public void OnClick(int position) {
                // The category name is copied into the item's mainTitle, and the details screen
                // uses it as its title.
                list.get(position).mainTitle = guidesMainMessageListBean.name;
                Intent intent = new Intent(GuidesSonMessageListActivity.this, GuidesMessageDetailsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", list.get(position));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        recycler_view.setAdapter(guidesSonMessageListAdapter);
    }

    /**
     * 获取数据成功
     */
    public void onSucceed(NotificationPageData<GuidesSonMessageListBean> data){
        if (data == null || data.getList() == null){ return; }
        // When the reported total equals the current page index, load-more is turned off; a total
        // of 3 on page 3 stops paging.
        if (data.getTotal() == pageIndex){
            refresh_layout.setEnableLoadMore(false);
        }
        // Page 1 replaces the rows and later pages append, so a refresh drops the pages loaded
        // before it.
        if (pageIndex == 1){
            list.clear();
        }
        list.addAll(data.getList());
        guidesSonMessageListAdapter.notifyDataSetChanged();
    }
}
