package com.branoro.air.ui.message.notification;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.branoro.air.ui.R;
import com.branoro.air.ui.message.NotificationInterfaceCallBack;
import com.branoro.air.ui.message.NotificationMessageInterfaceCallBack;
import com.branoro.air.ui.message.notification.adapter.NotificationListItemAdapter;
import com.branoro.air.ui.message.notification.bean.NotificationBean;
import com.branoro.air.ui.message.notification.bean.NotificationPageData;
import com.branoro.air.ui.message.notification.event.NotificationAllReadEvent;
import com.branoro.air.ui.message.notification.event.NotificationReadEvent;
import com.branoro.air.ui.message.notification.event.NotificationUnreadEvent;
import com.branoro.air.ui.message.notification.helper.NotificationHelper;
import com.branoro.air.ui.message.notification.util.NotificationSortComparator;
import com.branoro.air.ui.tools.AlertCenterDialog;
import com.branoro.air.ui.tools.DesktopCornerUtil;
import com.branoro.air.ui.tools.SharedPreferencesTool;
import com.branoro.air.ui.version4.activity.JBaseActivity;
import com.branoro.cons.Content;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @Description : 消息列表
 */
public class NotificationListActivity extends JBaseActivity {
    private RecyclerView recycler_view;
    private LinearLayout ll_list;
    private LinearLayout ll_empty;
    private TextView tv_all_read;

    private List<NotificationBean> notificationBeanList = new ArrayList<>();

    private NotificationListItemAdapter notificationListItemAdapter;
    private List<Integer> mRevokeIds;


    @Override public void handleMsg(Message msg) {
        super.handleMsg(msg);
        switch (msg.what){
            case 1:
                // Stored here so the page handled in case 0 can drop revoked messages.
                // fetchMessageList sends this message first.
                mRevokeIds = (List<Integer>) msg.obj;
                break;
            case 0:
                onSucceed((NotificationPageData) msg.obj);
                // The fetch is acknowledged only after the page has been merged and shown.
                fetchACK();
                break;
            default:
                break;
        }
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // Stops event delivery so read events no longer touch this destroyed activity's views.
        EventBus.getDefault().unregister(this);
    }

    @Override public int setLayout() {
        return R.layout.activity_message_list_layout;
    }

    @Override public void loadData() {
        showLoad();

        notificationBeanList.clear();
        Type type = new TypeToken<List<NotificationBean>>() {}.getType();
        // The cache key carries the user id, so each account keeps its own stored list. Cached
        // items show at once while the server list loads.
        List<NotificationBean> list = SharedPreferencesTool.getList(this,"NOTIFICATION_BEAN_LIST_DATA" + Content.currUser.getUserId(),type);
        if(list!=null && !list.isEmpty()){
            notificationBeanList.addAll(list);
        }

        fetchMessageList();
    }



    @Override public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();

        if (id == R.id.layout_top_right_icon){
            navigate(NotificationSettingActivity.class);
        }
    }

    @Override public void initBar() {
        initTopLeft(true, R.drawable.icon_back);
        initTitle(R.string.all_notifications);
        int i = R.drawable.message_icon_setting;
        initTopRight(true, 0, i);
    }

    @Override public void initView() {
        ll_list = (LinearLayout) findViewById(R.id.ll_list);
        ll_empty = (LinearLayout) findViewById(R.id.ll_empty);
        // The empty page shows until a non-empty list arrives from the server.
        ll_list.setVisibility(View.GONE);
        ll_empty.setVisibility(View.VISIBLE);

        tv_all_read = (TextView) findViewById(R.id.tv_all_read);
        tv_all_read.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                new AlertCenterDialog(NotificationListActivity.this).builder()
                        .setMsg(getString(R.string.all_messages_are_set_to_read))
                        .setPositiveButton(getString(R.string.sure_2), new View.OnClickListener() {
                            @Override public void onClick(View v) {
                                doReadAll();
                            }
                        })
                        .setNegativeButton(getString(R.string.cancel_2), new View.OnClickListener() {
                            @Override public void onClick(View v) {

                            }
                        }).show();
            }
        });

        recycler_view = (RecyclerView)this.findViewById(R.id.recycler_view);
        LinearLayoutManager lineMLayoutManager = new LinearLayoutManager(this);
        recycler_view.setLayoutManager(lineMLayoutManager);

        DividerItemDecoration decoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        decoration.setDrawable(getResources().getDrawable(R.drawable.rv_divider_transparent));
        recycler_view.addItemDecoration(decoration);

        notificationListItemAdapter = new NotificationListItemAdapter();
        notificationListItemAdapter.submitList(notificationBeanList);

        notificationListItemAdapter.setOnItemClickListener(new NotificationListItemAdapter.OnItemClickListener() {
            @Override public void OnClick(int position) {
                gotoMessageDetail(position);
            }
        });

        recycler_view.setAdapter(notificationListItemAdapter);

        refresh();
    }

    @Override public void refresh() {
        super.refresh();
        refreshMessage();
    }

    private void gotoMessageDetail(int position){
        // submitList() without arguments returns the adapter's list. The empty check keeps
        // get(position) from running on nothing.
        if (notificationListItemAdapter==null||notificationListItemAdapter.submitList().isEmpty()) return;

        NotificationBean notificationBean = notificationListItemAdapter.submitList().get(position);
        // Marked read locally first so the row already shows as read on return. The detail screen
        // then marks it on the server.
        notificationBean.setStatus(1);
        notificationListItemAdapter.notifyDataSetChanged();

        Intent intent = new Intent(NotificationListActivity.this, NotificationDetailActivity.class);
        intent.putExtra(NotificationDetailActivity.MESSAGE_KEY, notificationBean);
        navigate(intent);

    }

    /**
     * 刷新消息
     */
    private void refreshMessage(){
        if (notificationListItemAdapter==null) return;
        notificationListItemAdapter.notifyDataSetChanged();
    }

    /**
     * 获取消息列表数据
     */
    private void fetchMessageList(){
        NotificationHelper.fetchNotificationList(new NotificationMessageInterfaceCallBack(){

            @Override public void onSuccess(Object object, List revoke_ids) {
                hideLoad();
                Message revokeIdsMessage = new Message();
                revokeIdsMessage.obj = revoke_ids;
                revokeIdsMessage.what = 1;
                // Revoke ids are posted first and the page 100 ms later, so mRevokeIds is set
                // before onSucceed reads it.
                UIHandler.sendMessage(revokeIdsMessage);

                Message pageMessage = new Message();
                pageMessage.obj = object;
                pageMessage.what = 0;
                UIHandler.sendMessageDelayed(pageMessage,100);
            }

            @Override public void onError(MSmartErrorMessage error) {
                hideLoad();
                postShowToast(error.getErrorMessage());
            }
        });
    }

    public void onSucceed(NotificationPageData data) {
        if(data == null)
            return;

        // Order matters here. The server page is merged into the cached list, revoked ids are
        // removed, and then the list is sorted and redrawn.
        NotificationHelper.doDeduplication(notificationBeanList,data.getList());
        //根据返回的可撤销消息，更新本地消息列表：
        NotificationHelper.doRemoveRevokeIds(notificationBeanList,mRevokeIds);

        //排序
        Collections.sort(notificationBeanList,new NotificationSortComparator());
        notificationListItemAdapter.notifyDataSetChanged();

        int unread_count = NotificationHelper.getUnreadCount(notificationBeanList);

        //广播一下未读的状态
        if (unread_count>0){
            // The count is kept in Content, announced over EventBus and set on the launcher badge.
            // A count of zero or less is stored as 0 and announced as no unread.
            Content.mUnreadCount = unread_count;
            EventBus.getDefault().post(new NotificationUnreadEvent(true));
        }else{
            Content.mUnreadCount = 0;
            EventBus.getDefault().post(new NotificationUnreadEvent(false));
        }
        DesktopCornerUtil.setBadgeNumber(Content.mUnreadCount);
        checkReadAllBtnVisibility(notificationBeanList);

        // An empty result is not written, so the previous cache survives. Revoked ids are
        // acknowledged only after the list without them has been saved.
        if (notificationBeanList!=null &&!notificationBeanList.isEmpty()){
            SharedPreferencesTool.putList(this,"NOTIFICATION_BEAN_LIST_DATA" + Content.currUser.getUserId(),notificationBeanList);
            revokeACK(mRevokeIds);

            //如果通知为空，显示缺省页。
            if (notificationBeanList==null||notificationBeanList.size()==0){
                ll_list.setVisibility(View.GONE);
                ll_empty.setVisibility(View.VISIBLE);
            }else {
                ll_list.setVisibility(View.VISIBLE);
                ll_empty.setVisibility(View.GONE);
            }
        }

    }

    /**
     * 发送 fetch ACK
     */
    private void fetchACK(){
        // Failures are ignored; the acknowledgement does not change what the list shows.
        NotificationHelper.fetchACK(new NotificationInterfaceCallBack(){
            @Override public void onSuccess(Object object) {

            }

            @Override public void onError(MSmartErrorMessage error) {

            }
        });
    }

    /**
     * 对消息进行 revoke 回馈
     */
    private void revokeACK(List<Integer> revoke_ids){
        NotificationHelper.revokeACK(revoke_ids,new NotificationInterfaceCallBack(){
            @Override public void onSuccess(Object object) {

            }

            @Override public void onError(MSmartErrorMessage error) {

            }
        });
    }

    /**
     * 对所有消息设置已读
     */
    private void doReadAll(){
        showLoad();
        List<String> ids = new ArrayList<>();

        // Only unread items (status 0) are sent to the server.
        for (int i=0;i<notificationBeanList.size();i++){
            if (notificationBeanList.get(i).getStatus()==0) ids.add(notificationBeanList.get(i).getId());
        }

        NotificationHelper.setupNotificationRead(ids, new NotificationInterfaceCallBack(){
            @Override public void onSuccess(Object object) {
                hideLoad();
                // After success every item, not only those sent, is set to status 1.
                for (int i=0;i<notificationBeanList.size();i++){
                    notificationBeanList.get(i).setStatus(1);
                }

                if(notificationBeanList!=null &&!notificationBeanList.isEmpty()){
                    SharedPreferencesTool.putList(NotificationListActivity.this,"NOTIFICATION_BEAN_LIST_DATA" + Content.currUser.getUserId(),notificationBeanList);

                    Content.mUnreadCount = 0;
                    // The stored unread count is reset to 0 under a key built from
                    // Content.userInfo's id.
                    SharedPreferencesTool.putObj(NotificationListActivity.this,"NOTIFICATION_UNREAD_COUNT"+Content.userInfo.getId(),Content.mUnreadCount);
                    checkReadAllBtnVisibility(notificationBeanList);

                    refreshMessage();
                }
            }

            @Override public void onError(MSmartErrorMessage error) {
                hideLoad();
                postShowToast(error.getErrorMessage());
            }
        });
    }

    /**
     * 根据消息未读数、控制 tv_all_read 按钮可控制
     * @param data 消息列表
     */
    private void checkReadAllBtnVisibility(List<NotificationBean> data){
        // The "all read" button shows only while at least one item is unread.
        if (data == null) return;
        if (tv_all_read==null)return;

        int unread_count = NotificationHelper.getUnreadCount(data);

        if (unread_count>0){
            tv_all_read.setVisibility(View.VISIBLE);
        }else{
            tv_all_read.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessageAllReadEvent(NotificationAllReadEvent event) {
        if (event!=null){
            // Only redraws; the items' status is left as it is.
            refreshMessage();
        }
    }

    /**
     * 有消息已读事件发生
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessageReadEvent(NotificationReadEvent event) {
        if (event!=null){
            // Marks the first item with a matching id and stops, so ids are taken to be unique in
            // the list.
            for (int i=0;i<notificationBeanList.size();i++){
                if (notificationBeanList.get(i).getId().equals(event.getId())){
                    notificationBeanList.get(i).setStatus(1);
                    break;
                }
            }

            // The change is written back to the per-user cache so it survives reopening.
            if(notificationBeanList!=null &&!notificationBeanList.isEmpty()){
                SharedPreferencesTool.putList(NotificationListActivity.this,"NOTIFICATION_BEAN_LIST_DATA" + Content.currUser.getUserId(),notificationBeanList);
                refreshMessage();
            }
        }
    }
}
