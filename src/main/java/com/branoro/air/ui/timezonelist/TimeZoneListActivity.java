/*
 * Shows the zone list from DeviceConfigHelper, filtered by a search box, and lets the user apply a
 * chosen zone to a device. The device id and current zone come from the launching intent. refresh
 * rebuilds the filtered list on each edit or search action. Tapping a row asks for confirmation
 * before setupTimeZone sends the change through DeviceTimeZoneHelper, and on success the screen
 * closes. Every exit through finish reports RESULT_OK.
 */
package com.branoro.air.ui.timezonelist;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.branoro.air.ui.R;
import com.branoro.air.ui.component.adapter.decoration.RecyclerviewDrawItemDecoration;
import com.branoro.air.ui.component.recyclerView.BaseRecyclerView;
import com.branoro.air.ui.component.statusView.StatusView;
import com.branoro.air.ui.oemserver.deviceconfig.DeviceConfigHelper;
import com.branoro.air.ui.oemserver.deviceconfig.bean.ZoneBean;
import com.branoro.air.ui.review.ReviewHelper;
import com.branoro.air.ui.tools.CustomDialog;
import com.branoro.air.ui.tools.ToastUtil;
import com.branoro.air.ui.tools.ViewShapeUtil;
import com.branoro.air.ui.tools.filter.EmojiInputFilter;
import com.branoro.air.ui.version4.activity.JBaseActivity;
import com.branoro.basic.utils.ActivityStackHelper;
import com.branoro.widget.searchbar.SearchEditText;

import java.util.ArrayList;
import java.util.List;

public class TimeZoneListActivity extends JBaseActivity {
    private LinearLayout mContainer;
    private StatusView mStatusView;
    private TimeZoneAdapter mTimeZoneAdapter;
    private BaseRecyclerView mRecyclerView;
    private SearchEditText mSearchBar;
    private TextView tv_cancel;
    /**
     * Id of the current zone; it is passed to the adapter on each refresh and replaced by the
     * chosen id after a successful update.
     */
    private String mSelectedTimeZone;
    private String mDeviceId;
    /**
     * Intent extra keys that callers use to pass in the current zone id and the device id.
     */
    public static final String KEY_TIMEZONE = "KEY_TIMEZONE";
    public static final String KEY_DEVICE_ID = "KEY_DEVICE_ID";

    @Override
    public int setLayout() {
        return R.layout.activity_time_zone_list_layout;
    }

    @Override
    public void loadData() {
        if (getIntent() != null) {
            Intent mIntent = getIntent();
            // Either extra may be absent and leave its field null; a null zone equals no row id,
            // so the initial scroll is then skipped.
            mSelectedTimeZone = mIntent.getStringExtra(KEY_TIMEZONE);
            mDeviceId = mIntent.getStringExtra(KEY_DEVICE_ID);
        }
    }

    @Override
    public void initBar() {
        initTopLeft(true, R.drawable.icon_back);
        initTitle(R.string.Select_time_zone);
        initTopRight(false, 0, 0);
    }

    @Override
    public void initView() {
        mContainer = (LinearLayout) findViewById(R.id.contentContainer);
        // The StatusView is attached to the container so refresh can switch between the empty
        // layout and the content.
        mStatusView = new StatusView(this);
        mStatusView.setEmptyView(R.layout.fragment_time_zone_list_empty_layout);
        mStatusView.showAt(mContainer);

        mSearchBar = (SearchEditText) findViewById(R.id.search_bar);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        // Both the cancel text and the search bar's close control clear the field and refresh.
        tv_cancel.setOnClickListener((View v) -> clearSearch());
        new ViewShapeUtil.Builder(this)
                .setFillColor(getResources().getColor(R.color.grey_color_f3f3c7))
                .setRadius(17)
                .show(mSearchBar);
        mSearchBar.addOnCloseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearSearch();
            }
        });
        mSearchBar.getSearchEditText()
                .setHintTextColor(getResources().getColor(R.color.grey_color_666666));
        mSearchBar.getSearchEditText()
                .setFilters(new InputFilter[]{new EmojiInputFilter()});
        mSearchBar.setEditorSearchListener(new SearchEditText.EditorSearchListener() {
            @Override
            public void onSearchAction() {
                refresh();
            }
        });
        // Filtering runs after every edit here, and also on the keyboard search action.
        mSearchBar.getSearchEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                refresh();
            }
        });
        mTimeZoneAdapter = new TimeZoneAdapter();
        mRecyclerView = (BaseRecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.addItemDecoration(new RecyclerviewDrawItemDecoration(this, R.color.grey_color_f3f3f4, 1));
        mRecyclerView.setAdapter(mTimeZoneAdapter);
        // The click position indexes the list the adapter currently holds, which may be filtered;
        // setupTimeZone reads that same list back.
        mRecyclerView.setOnItemClickListener((parent, view, position, id) -> {
            showTipDialog(position);
        });
        // The list is filled first, then the current zone's position is looked up.
        refresh();

        // Searches the full, unfiltered list for the current zone, which matches the adapter's
        // order while the search text is empty. Example: if the current zone is the third entry,
        // index becomes 2 and the list scrolls there.
        int index = -1;
        for (int i = 0; i < DeviceConfigHelper.getZoneList().size(); i++) {
            if (DeviceConfigHelper.getZoneList().get(i).getId().equals(mSelectedTimeZone)) {
                index = i;
                break;
            }
        }
        if (index != -1) {
            mRecyclerView.scrollToPosition(index);
        }
    }

    @Override
    public void refresh() {
        super.refresh();
        List<ZoneBean> timezoneList = DeviceConfigHelper.getZoneList();
        String searchInput = mSearchBar.getSearchEditText().getText().toString();
        // The cancel text is greyed and disabled while the search is empty, and uses the bar
        // colour otherwise.
        if (TextUtils.isEmpty(searchInput)) {
            tv_cancel.setTextColor(Color.parseColor("#bbbbbb"));
            tv_cancel.setEnabled(false);
        } else {
            tv_cancel.setTextColor(getResources().getColor(R.color.common_bar_bg));
            tv_cancel.setEnabled(true);
        }
        // Passes the current selection to the adapter before the new list is submitted.
        mTimeZoneAdapter.setSelectedRegionCode(mSelectedTimeZone);
        List<ZoneBean> resultList = generateResultTimeZoneList(timezoneList, searchInput);
        if (resultList == null || resultList.isEmpty()) {
            mStatusView.react(StatusView.STATUS_EMPTY);
        } else {
            mStatusView.react(StatusView.STATUS_CONTENT);
        }
        mTimeZoneAdapter.submitList(resultList);
    }


    private void clearSearch() {
        mSearchBar.getSearchEditText().setText("");
        refresh();
    }

    /**
     * Returns the source list itself when the search is empty, and otherwise a new list of zones
     * whose id contains the text; a null or empty source gives an empty list. String.contains is
     * case-sensitive, so "paris" would not match an id spelled "Paris".
     */
    private List<ZoneBean> generateResultTimeZoneList(List<ZoneBean> sourceList, String searchInput) {
        if (sourceList == null || sourceList.isEmpty()) return new ArrayList<>();
        if (TextUtils.isEmpty(searchInput)) return sourceList;
        List<ZoneBean> list = new ArrayList<>();
        for (ZoneBean timezone : sourceList) {
            if (timezone.getId().contains(searchInput)) {
                list.add(timezone);
            }
        }
        return list;
    }

    /**
     * The index is captured at tap time and used only if the user presses the positive button.
     */
    private void showTipDialog(final int index) {
        new CustomDialog.Builder(this)
                .setTitle(R.string.Confirm_the_change)
                .setMessage(R.string.select_time_zone_tip)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setupTimeZone(index);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    /**
     * Reads the zone at the tapped position from the adapter's current list, shows the loader and
     * sends the update. On success it stores the new id, refreshes and closes; on error it hides
     * the loader and shows the error text, which can be empty.
     */
    private void setupTimeZone(int position) {
        if (mTimeZoneAdapter == null) return;
        ZoneBean timezone = mTimeZoneAdapter.submitList().get(position);
        if (timezone == null) return;
        showLoad();

        DeviceTimeZoneHelper.updateDeviceTimeZone(mDeviceId, timezone.getId(), new DeviceTimeZoneHelper.UpdateTimeZoneListener() {
            @Override
            public void onSuccess() {
                // A successful change is also reported to ReviewHelper, with the top activity,
                // before the screen closes.
                ReviewHelper.getInst().firstScheduleOrTimeZoneSetupTriggered(ActivityStackHelper.getTopActivity(), null);
                hideLoad();
                mSelectedTimeZone = timezone.getId();
                refresh();
                finish();
            }

            @Override
            public void onError(String error) {
                hideLoad();
                ToastUtil.show(ActivityStackHelper.getTopActivity(), error);
            }
        });
    }

    @Override
    public void finish() {
        // RESULT_OK is set without result data, so callers learn only that the screen closed and
        // not which zone was chosen.
        setResult(RESULT_OK);
        super.finish();
    }
}
