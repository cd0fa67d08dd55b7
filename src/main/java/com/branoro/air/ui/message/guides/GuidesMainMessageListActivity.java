/*
 * Shows the list of guide categories. loadData fetches them through
 * GuidesHelper.fetchCategoryList, and the success callback posts the result to UIHandler with what
 * 0. handleMsg routes it to onSucceed, which refills the list and refreshes the adapter. Tapping a
 * row opens GuidesSonMessageListActivity with that category. The load dialog shown before the
 * fetch is hidden in both the success and the error callback.
 */
package com.branoro.air.ui.message.guides;

import android.os.Message;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.message.NotificationInterfaceCallBack;
import com.branoro.air.ui.message.guides.adapter.GuidesMainMessageListAdapter;
import com.branoro.air.ui.message.guides.bean.GuidesMainMessageListBean;
import com.branoro.air.ui.message.guides.helper.GuidesHelper;
import com.branoro.air.ui.version4.activity.JBaseActivity;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

import java.util.ArrayList;
import java.util.List;

public class GuidesMainMessageListActivity extends JBaseActivity {
    private RecyclerView recycler_view;
    /**
     * This list is handed to the adapter in initView, and onSucceed changes it in place rather
     * than replacing it, so the instance given to the adapter is the one that gets updated.
     */
    private List<GuidesMainMessageListBean> list = new ArrayList<>();
    private GuidesMainMessageListAdapter guidesMainMessageListAdapter;
    @Override
    public void handleMsg(Message msg) {
        super.handleMsg(msg);
        // what 0 is the only code this screen sends, from the fetch success callback; all other
        // codes are left to the base class.
        if (msg.what == 0) {
            onSucceed((List<GuidesMainMessageListBean>)msg.obj);
        }
    }

    @Override
    public int setLayout() {
        return R.layout.activity_guide_main_list_layout;
    }

    @Override
    public void loadData() {
        showLoadDialog();
        GuidesHelper.fetchCategoryList(new NotificationInterfaceCallBack() {
            @Override
            public void onSuccess(Object obj) {
                hideLoad();
                Message message = new Message();
                message.obj = obj;
                message.what = 0;
                // A zero delay just queues the result on UIHandler, so onSucceed runs from
                // handleMsg rather than inside the callback.
                UIHandler.sendMessageDelayed(message,0);
            }

            @Override
            public void onError(MSmartErrorMessage e) {
                hideLoad();
                postShowToast(e.getErrorMessage());
            }
        });
    }

    @Override
    public void initBar() {
        initTitle(R.string.guides);
        initTopLeft(true, R.drawable.icon_back);
    }

    @Override
    public void initView() {
        recycler_view = findViewById(R.id.recycler_view);
        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        guidesMainMessageListAdapter = new GuidesMainMessageListAdapter(this,list);
        guidesMainMessageListAdapter.setOnItemClickListener(new GuidesMainMessageListAdapter.OnItemClickListener() {
            @Override
            public void OnClick(int position) {
                // position indexes the same list the adapter shows, so the category passed on
                // matches the tapped row.
                GuidesSonMessageListActivity.startAct(GuidesMainMessageListActivity.this,list.get(position));
            }
        });
        recycler_view.setAdapter(guidesMainMessageListAdapter);
    }
    /**
     * 获取数据成功
     */
    public void onSucceed(List<GuidesMainMessageListBean> list){
        // A null result keeps whatever is already shown; a non-null one replaces the contents
        // wholly, so an empty list clears the screen.
        if (list == null){ return; }
        this.list.clear();
        this.list.addAll(list);
        guidesMainMessageListAdapter.notifyDataSetChanged();
    }
}
