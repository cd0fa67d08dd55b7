/*
 * Lists the faulty items of one check result passed under DATA_KEY as a GroupResponse. onCreate
 * creates UIHandler, then initView finds the list view and calls getACCheckDetail, which parses
 * the check-result JSON and keeps entries whose value is not "0". The kept items go as an array in
 * a message to UIHandler, which hides the loader and builds the expandable list on the next pass
 * of the main message loop.
 */
package com.branoro.air.ui.check;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.base.BaseActivity;
import com.branoro.air.ui.adapter.DetailAdatperOfExpandablelistview;
import com.branoro.air.ui.check.bean.GroupResponse;
import com.branoro.api.model.AcCheckItemDetails;
import com.branoro.basic.utils.ApiCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DeviceCheckDetailsActivity extends BaseActivity {

    /**
     * Message code carrying the array of faulty items.
     */
    private static final int ON_LOADDATA_SUCCESS = 101;

    /**
     * Intent extra key that CheckActivity uses for the serialized GroupResponse.
     */
    public static final String DATA_KEY = "DATA_KEY";
    private Handler UIHandler;
    private ExpandableListView listview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_check_details);
        initTopLeft(true, R.drawable.icon_back);
        initTitle(R.string.details);
        // Created before initView, because getACCheckDetail posts to it; a Handler without a
        // Looper binds to the creating thread's looper, here the main thread.
        UIHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The loader is hidden for every message, whatever its code.
                hideLoad();
                if (msg.what == ON_LOADDATA_SUCCESS) {
                    AcCheckItemDetails[] detailList = (AcCheckItemDetails[])msg.obj;
                    setListview(detailList);
                }
            }
        };
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void getACCheckDetail() {
        List<AcCheckItemDetails> checkInfoList = new ArrayList<>();
        // Without the extra no message is posted, so the list gets no adapter.
        GroupResponse checkItemDetails = ApiCompat.getSerializableExtraCompat(getIntent(), DATA_KEY, GroupResponse.class);
        try {
            if (checkItemDetails != null) {
                JsonObject checkResultJsonObj = JsonParser.parseString(checkItemDetails.getCheckResult()).getAsJsonObject();
                for (Map.Entry<String, JsonElement> item : checkResultJsonObj.entrySet()) {
                    AcCheckItemDetails acCheckItemDetails = new AcCheckItemDetails();
                    String paramName = item.getKey();
                    JsonElement jsonValue = item.getValue();
                    acCheckItemDetails.setParameterName(paramName);
                    // Only faulty items are listed
                    if ("0".equals(jsonValue.getAsString())) {
                        // Items with value "0" get status 1 but are not added, so only items with
                        // status 0 reach the adapter.
                        acCheckItemDetails.setStatus(1);
                    } else {
                        acCheckItemDetails.setStatus(0);
                        checkInfoList.add(acCheckItemDetails);
                    }
                }
                // The adapter takes an array, so the list is copied into one in the same order.
                AcCheckItemDetails[] checkList = new AcCheckItemDetails[checkInfoList.size()];
                for (int i = 0; i < checkList.length; i++) {
                    checkList[i] = checkInfoList.get(i);
                }
                // Posted rather than built here, so the list is set up after onCreate returns.
                UIHandler.obtainMessage(ON_LOADDATA_SUCCESS, checkList).sendToTarget();
            }
        } catch (Exception e) {
            // A malformed check result leaves the list empty
        }
    }

    protected void setListview(AcCheckItemDetails[] detailList) {
        //添加适配器
        DetailAdatperOfExpandablelistview expandablelistadapter = new DetailAdatperOfExpandablelistview(
                DeviceCheckDetailsActivity.this,
                detailList);
        listview.setAdapter(expandablelistadapter);
        //默认展开第一个分组
        listview.expandGroup(0);//这里的index是0
        //去掉自带的小图标
        listview.setGroupIndicator(null);
        //去除分隔线
        listview.setDividerHeight(0);

        listview.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                    int groupPosition, long id) {
                // Returning true consumes group clicks, so tapping a group header never collapses
                // it.
                return true;
            }
        });

    }

    private void initView() {
        listview = findViewById(R.id.device_check_detail_listview);
        getACCheckDetail();
    }

    @Override
    public void onClick(View v) {
        // Only the top-left back area is handled and closes the screen.
        if (v.getId() == R.id.layout_top_left) {
            finish();
        }
    }
}
