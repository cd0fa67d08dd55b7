/*
 * Splits the app-wide device list into devices the user owns and devices shared with the user, and
 * shows each group in its own vertical list. When a group is empty, its list is hidden and a
 * placeholder layout is shown in its place. initView fills both lists through showDeviceList
 * before the adapters are built, so each adapter gets an already populated list. Tapping an owned
 * device that is online opens ShareDeviceQRCodeDetailsActivity. Tapping a shared device only shows
 * a notice dialog.
 */
package com.branoro.air.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.adapter.ShareDeviceRVAdapter;
import com.branoro.air.ui.tools.AlertCenterDialog;
import com.branoro.air.ui.version4.activity.JBaseActivity;
import com.branoro.air.ui.version4.beans.Device;

import java.util.ArrayList;
import java.util.List;

public class ShareDeviceQRCodeListActivity extends JBaseActivity {
    private RecyclerView rv_onwer_shared;
    private RecyclerView rv_shared;
    private    RelativeLayout rl_owner_shared,rl_shared;

    private ShareDeviceRVAdapter ownerShareDeviceRVAdapter,shareDeviceRVAdapter;

    /**
     * Backing lists for the two adapters. showDeviceList creates them on first use and reuses them
     * after that, so the adapters keep pointing at the same list instances when the lists are
     * refilled.
     */
    private List<Device> mOwnerDeviceItemList, mSharedDeviceItemList;


    @Override
    public int setLayout() {
        return R.layout.activity_share_device_qrcode_list;
    }

    @Override
    public void initBar() {
        initTitle(R.string.share_device);
        initTopLeft(true, R.drawable.icon_back);
    }

    @Override
    public void initView() {
        rv_onwer_shared = findViewById(R.id.rv_owner_shared);
        rv_shared = findViewById(R.id.rv_shared);
        rl_owner_shared = findViewById(R.id.rl_owner_shared);
        rl_shared = findViewById(R.id.rl_shared);


        // This must run before the adapters are constructed. The lists are null until
        // showDeviceList creates them, and the adapters are handed these references.
        showDeviceList(App.getInstance().getDeviceList());

        ownerShareDeviceRVAdapter = new ShareDeviceRVAdapter(mOwnerDeviceItemList);
        // Built with an extra false argument, unlike the owner adapter; ShareDeviceRVAdapter
        // interprets that flag.
        shareDeviceRVAdapter = new ShareDeviceRVAdapter(mSharedDeviceItemList,false);

        ownerShareDeviceRVAdapter.setIOnItemClickListener(new ShareDeviceRVAdapter.IOnItemClickListener() {
            @Override
            public void setOnItemClickListener(Device device) {
                // Taps on offline owned devices do nothing, so the QR details screen opens only
                // for online devices.
                if (device.isOnline()) {
                    Intent intent = new Intent(ShareDeviceQRCodeListActivity.this, ShareDeviceQRCodeDetailsActivity.class);
                    // The details screen gets the appliance id under the key ApplianceId and the
                    // display name under name.
                    intent.putExtra("ApplianceId", device.getApplianceInfo().getApplianceId());
                    intent.putExtra("name",device.getName());
                    startActivity(intent);
                }
            }
        });
        shareDeviceRVAdapter.setIOnItemClickListener(new ShareDeviceRVAdapter.IOnItemClickListener() {
            @Override
            public void setOnItemClickListener(Device device) {
                // Shared devices cannot be shared again. The dialog is not cancelable, and its OK
                // handler adds no action of its own.
                new AlertCenterDialog(mContext).builder().setMsg("The device shared by others can not be shared by you.").
                        setCancelable(false).setPositiveButton("OK", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
            }
        });

        rv_onwer_shared.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rv_shared.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));

        rv_onwer_shared.setAdapter(ownerShareDeviceRVAdapter);
        rv_shared.setAdapter(shareDeviceRVAdapter);

        // Visibility is decided once, from the counts after the split. For example, with 2 owned
        // and 0 shared devices, the owner list shows, and rl_shared replaces the shared list.
        if (mOwnerDeviceItemList.size() > 0) {
            rv_onwer_shared.setVisibility(View.VISIBLE);
            rl_owner_shared.setVisibility(View.GONE);
        } else {
            rv_onwer_shared.setVisibility(View.GONE);
            rl_owner_shared.setVisibility(View.VISIBLE);
        }

        if (mSharedDeviceItemList.size()>0) {
            rv_shared.setVisibility(View.VISIBLE);
            rl_shared.setVisibility(View.GONE);
        } else {
            rv_shared.setVisibility(View.GONE);
            rl_shared.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clears both lists, then refills them from deviceList by isOwner: true goes to the owner list
     * and everything else to the shared list. Each device lands in exactly one list. An empty
     * input leaves both lists empty, and a null deviceList throws at the for-each loop.
     */
    private void showDeviceList(List<Device> deviceList) {
        if (mOwnerDeviceItemList == null) {
            mOwnerDeviceItemList = new ArrayList<>();
        }
        if (mSharedDeviceItemList == null) {
            mSharedDeviceItemList = new ArrayList<>();
        }
        mOwnerDeviceItemList.clear();
        mSharedDeviceItemList.clear();

        for (Device device : deviceList) {
            if (device.isOwner()) {
                mOwnerDeviceItemList.add(device);
            } else {
                mSharedDeviceItemList.add(device);
            }
        }
    }

    @Override
    public void loadData() {

    }

    @Override
    public void onClick(View view) {
        // The base class handles the click first; this screen adds no view-specific action.
        super.onClick(view);
        int i = view.getId();
    }
}
