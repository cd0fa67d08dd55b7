/*
 * Screen for picking a region, with a fixed grid of featured regions on top and a paged,
 * searchable list below that is fetched through the SDK user manager. Paging state lives in
 * mPageIndex: refresh asks for page 1, load more asks for the next page, and each reply's page
 * number is written back. Page 1 replaces the list and later pages append to it. A pick from
 * either list goes through the same choice. With the modify flag from the intent, the region is
 * sent signed to the server and the screen finishes only on reported success; otherwise it is
 * returned to the caller as result extras at once.
 */
package com.branoro.air.ui.region;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.InputFilter;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.branoro.ac.oversea.beans.ResultModel;
import com.branoro.ac.oversea.tools.BaseRequestUtils;
import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.base.JBaseActivity;
import com.branoro.air.ui.component.adapter.decoration.RecyclerviewDrawItemDecoration;
import com.branoro.air.ui.component.page.bean.PageData;
import com.branoro.air.ui.component.recyclerView.BaseRecyclerView;
import com.branoro.air.ui.tools.Constant;
import com.branoro.air.ui.tools.EncryptUtil;
import com.branoro.air.ui.tools.ViewShapeUtil;
import com.branoro.air.ui.tools.filter.EmojiInputFilter;
import com.branoro.api.handler.ResponseIncludeErrorHandler;
import com.branoro.basic.uikit.WaterfallFlowLayoutManager;
import com.branoro.cons.Content;
import com.branoro.cons.MSmartSDKHelper;
import com.branoro.iot.sdk.access.cloud.response.RegionListResult;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.util.L;
import com.branoro.widget.searchbar.SearchEditText;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import cz.msebera.android.httpclient.message.BasicHeader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RegionListActivity extends JBaseActivity {

    public final static String TAG = "RegionListActivity";

    /**
     * Boolean intent extra: when true, a picked region is saved to the server before returning;
     * when absent, it defaults to false.
     */
    public final static String KEY_REGION_MODIFY = "KEY_REGION_MODIFY";

    /**
     * Result extras carrying the picked region; KEY_REGION_CODE is also read from the starting
     * intent as the preselected code.
     */
    public final static String KEY_REGION_NAME = "KEY_REGION_NAME";
    public final static String KEY_REGION_CODE = "KEY_REGION_CODE";

    private SearchEditText mSearchBar;

    private RegionAdapter mRegionAdapter;

    private RegionTopAdapter regionTopAdapter;

    private SmartRefreshLayout smartRefreshLayout;

    /**
     * Both are read from the starting intent in loadData.
     */
    private boolean mIsNeedModify;
    private String mSelectedRegionCode;

    private TextView tv_cancel;

    private BaseRecyclerView recycler_view_recommend;

    private BaseRecyclerView recycler_view_list;

    /**
     * Featured regions for the top grid, filled by initTopList and handed to RegionTopAdapter.
     */
    private List<RegionBean> regionBeanList = new ArrayList<>();

    @Override
    public void handleMsg(Message msg) {
        super.handleMsg(msg);
        // Message code 0 is what fetchRegionList uses for a region-list reply, whose obj is a
        // RegionListResult; it goes to the private onSucceed overload, not the ResultModel one.
        switch (msg.what) {
            case 0:
                onSucceed("", (RegionListResult) msg.obj);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so its views exist before the base onCreate
        // runs.
        setContentView(R.layout.activity_region_list_layout);

        super.onCreate(savedInstanceState);
    }

    @Override
    public void initBar() {
        super.initBar();

        initTopLeft(true, R.drawable.icon_back);
        initTitle(R.string.select_region);
        initTopRight(false, 0, 0);
    }

    @Override
    public void initView() {
        super.initView();

        mSearchBar = findViewById(R.id.search_bar);

        tv_cancel = findViewById(R.id.tv_cancel);
        // Clearing the text and refreshing reloads page 1 with an empty key, the same key the
        // first load uses.
        tv_cancel.setOnClickListener(v -> {
            mSearchBar.getSearchEditText().setText("");
            refresh();
        });

        mRegionAdapter = new RegionAdapter();
        // The adapters hold their own copy of the selected code; later changes to
        // mSelectedRegionCode reach them only through another setSelectedRegionCode call.
        mRegionAdapter.setSelectedRegionCode(mSelectedRegionCode);

        new ViewShapeUtil.Builder(this)
                .setFillColor(getResources().getColor(R.color.grey_color_f3f3c7))
                .setRadius(17)
                .show(mSearchBar);
        mSearchBar.getSearchEditText().setHintTextColor(getResources().getColor(R.color.grey_color_666666));
        mSearchBar.getSearchEditText().setFilters(new InputFilter[]{new EmojiInputFilter()});

        mSearchBar.setEditorSearchListener(new SearchEditText.EditorSearchListener() {
            @Override
            public void onSearchAction() {
                // The keyboard search action reloads from page 1, using the current search text as
                // the key.
                refresh();
            }
        });

        recycler_view_recommend = findViewById(R.id.recycler_view_recommend);
        WaterfallFlowLayoutManager layoutManager = new WaterfallFlowLayoutManager(this);
        layoutManager.setAutoMeasureEnabled(true);
        recycler_view_recommend.setLayoutManager(layoutManager);

        // Fills regionBeanList before it is given to RegionTopAdapter below.
        initTopList();

        regionTopAdapter = new RegionTopAdapter(this, regionBeanList, new RegionTopAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(RegionBean regionBean) {
                doSelectRegion(regionBean);
            }
        });
        regionTopAdapter.setSelectedRegionCode(mSelectedRegionCode);
        recycler_view_recommend.setAdapter(regionTopAdapter);

        recycler_view_list = findViewById(R.id.recycler_view_list);
        recycler_view_list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recycler_view_list.addItemDecoration(new RecyclerviewDrawItemDecoration(this,
                R.color.grey_color_f3f3f4, 1));
        recycler_view_list.setAdapter(mRegionAdapter);
        // Positions index mRegionAdapter's current list; see selectRegion.
        recycler_view_list.setOnItemClickListener((parent, view, position, id) -> selectRegion(position));

        smartRefreshLayout = findViewById(R.id.smartRefreshLayout);
        smartRefreshLayout.setEnableRefresh(true);
        // Pull-to-refresh restarts at page 1, and load more asks for mPageIndex + 1; both use the
        // current search text.
        smartRefreshLayout.setEnableLoadMore(true);
        smartRefreshLayout.setOnRefreshListener(refreshLayout -> refreshRegion());
        smartRefreshLayout.setOnLoadMoreListener(refreshLayout -> loadMore());

    }

    private void initTopList() {
        if (regionBeanList == null) {
            regionBeanList = new ArrayList<>();
        }
        // Clearing first keeps repeated calls from duplicating entries.
        regionBeanList.clear();
        // A fixed set of nine featured regions; none of it comes from the server.
        regionBeanList.add(new RegionBean(108, "Italy", "38000000"));
        regionBeanList.add(new RegionBean(176, "Poland", "61600000"));
        regionBeanList.add(new RegionBean(231, "United States (the)", "84000000"));
        regionBeanList.add(new RegionBean(81, "Germany", "27600000"));
        regionBeanList.add(new RegionBean(204, "Spain", "72400000"));
        regionBeanList.add(new RegionBean(181, "Romania", "64200000"));
        regionBeanList.add(new RegionBean(44, "Chile", "15200000"));
        regionBeanList.add(new RegionBean(55, "Croatia", "19100000"));
        regionBeanList.add(new RegionBean(99, "Hungary", "34800000"));
    }

    @Override
    public void loadData() {
        super.loadData();
        if (getIntent() != null) {
            Intent intent = getIntent();
            // Missing extras give false and null, so a plain start returns the pick rather than
            // saving it.
            mIsNeedModify = intent.getBooleanExtra(KEY_REGION_MODIFY, false);
            mSelectedRegionCode = intent.getStringExtra(KEY_REGION_CODE);
        }

        showLoad();
        // The first request ignores the search bar and asks for page mPageIndex, which starts at
        // 1, with an empty key.
        fetchRegionList(mPageIndex, mPageSize, "");
    }

    /**
     * Holds the page number from the last successful reply, not the last one requested; loadMore
     * derives its next request from it. The page size stays fixed at 20.
     */
    private int mPageIndex = 1;
    private int mPageSize = 20;

    @Override
    public void refresh() {
        super.refresh();
        refreshRegion();
    }

    private void refreshRegion() {
        // Reset here as well as on the reply, so a failed refresh still leaves the next load more
        // asking for page 2.
        mPageIndex = 1;
        fetchRegionList(mPageIndex, mPageSize, mSearchBar.getSearchEditText().getText().toString());
    }

    private void loadMore() {
        // mPageIndex advances only when the reply arrives. For example, with page 2 shown this
        // requests page 3: on success mPageIndex becomes 3, and on error it stays 2, so the next
        // attempt asks for page 3 again.
        fetchRegionList(mPageIndex + 1, mPageSize, mSearchBar.getSearchEditText().getText().toString());
    }

    private void updateListData(PageData pageData) {
        mPageIndex = pageData.getPage();
        // Page 1 replaces the rows and any later page appends them. For example, pages 1 and 2 of
        // 20 each give 40 rows, and a new search whose page 1 holds 5 results leaves 5 rows.
        if (pageData.getPage() == 1) {
            mRegionAdapter.submitList().clear();
            mRegionAdapter.submitList().addAll(pageData.getList());
            // Load more and auto load more stay on only while the reply says a next page exists.
            updateIfEnableLoadMore(pageData.isNextPage());
        } else {
            mRegionAdapter.submitList().addAll(pageData.getList());
            updateIfEnableLoadMore(pageData.isNextPage());
        }
        // Redraws everything after either branch, since the list was changed in place.
        mRegionAdapter.notifyDataSetChanged();
    }

    private void stopPageComponentLoading() {
        stopLoading();
    }

    private void selectRegion(int position) {
        try {
            // An out-of-range position throws and is caught below, which leaves the screen as it
            // is.
            RegionBean regionBean = mRegionAdapter.submitList().get(position);
            // Makes the same choice as doSelectRegion, which receives featured-grid taps as the
            // bean itself.
            if (mIsNeedModify) {
                setupRegion(regionBean.getRegionCode(), regionBean.getName());
            } else {
                Intent intent = new Intent();
                intent.putExtra(KEY_REGION_NAME, regionBean.getName());
                intent.putExtra(KEY_REGION_CODE, regionBean.getRegionCode());
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void doSelectRegion(RegionBean regionBean) {
        try {
            if (mIsNeedModify) {
                setupRegion(regionBean.getRegionCode(), regionBean.getName());
            } else {
                Intent intent = new Intent();
                intent.putExtra(KEY_REGION_NAME, regionBean.getName());
                intent.putExtra(KEY_REGION_CODE, regionBean.getRegionCode());
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupRegion(final String regionCode, final String regionName) {
        // The loader shown here is hidden in both callbacks.
        showLoad();
        Map<String, String> paramsJSON = new HashMap<String, String>();
        paramsJSON.put("appId", Constant.APPID);
        paramsJSON.put("regionCode", regionCode);
        paramsJSON.put("timeStamp", String.valueOf(System.currentTimeMillis()));
        // Content.userInfo must not be null here, or this throws before any request is sent.
        paramsJSON.put("userEmail", Content.userInfo.getEmail());

        // Sorted keys give the body the order appId, regionCode, timeStamp, userEmail, and the
        // signature header is EncryptUtil.sha over exactly this text.
        String json = JSON.toJSONString(paramsJSON, SerializerFeature.MapSortField);
        BasicHeader signatureHeader = new BasicHeader("signature", EncryptUtil.sha(json));
        BasicHeader[] headers = new BasicHeader[]{signatureHeader};
        String url = "https://api.vendor.example/deviceinfo/oversea/app/region/set";

        BaseRequestUtils.request(this, url, headers, json, new ResponseIncludeErrorHandler() {

            @Override
            public void DataReceive(String result) {
                hideLoad();
                ResultModel resultModel = JSON.parseObject(result, ResultModel.class);
                // If parsing gives null, only the loader is hidden and the screen stays open.
                if (resultModel != null) {
                    // Error code "0" means success. The code then reloads Content.mRegion from
                    // stored user info and returns the region that was sent, not anything echoed
                    // by the server.
                    if ("0".equals(resultModel.getErrCode())) {
                        RegionHelper.fetchUserRegion();

                        Intent intent = new Intent();
                        intent.putExtra(KEY_REGION_NAME, regionName);
                        intent.putExtra(KEY_REGION_CODE, regionCode);
                        setResult(Activity.RESULT_OK, intent);
                        finish();

                    } else {
                        // Any other code keeps the screen open and shows the server's message.
                        showToast(resultModel.getErrMsg());
                    }
                }

            }

            @Override
            public void onError(String message) {
                hideLoad();
                showToast(message);
            }
        });
    }

    private void fetchRegionList(int page, int pageSize, String key) {
        // The key is the search text, passed to the SDK together with the page and the page size.
        MSmartSDKHelper.getUserManager().getRegionList(key, page, pageSize, new MSmartDataCallback() {
            @Override
            public void onComplete(Object o) {
                try {
                    // A null reply throws here and is only logged, so no message reaches
                    // handleMsg.
                    L.d(TAG, o.toString());
                    RegionListResult regionListResult = (RegionListResult) o;
                    if (regionListResult != null) {
                        Message msg = new Message();
                        msg.obj = regionListResult;
                        msg.what = 0;
                        // Passes the reply to UIHandler as message code 0, which handleMsg
                        // dispatches to the private onSucceed.
                        UIHandler.sendMessageDelayed(msg, 0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    L.e(TAG, e.getMessage());
                }
            }

            @Override
            public void onError(MSmartErrorMessage smartErrorMessage) {
                // Ends both the overlay loader and the refresh and load-more indicators, then
                // shows the SDK message; mPageIndex is left untouched.
                hideLoad();
                stopPageComponentLoading();
                postShowToast(smartErrorMessage.getErrorMessage());
                L.e(TAG, smartErrorMessage.toString());
            }
        });
    }

    @Override
    public void onSucceed(String action, ResultModel resultModel) {
        super.onSucceed(action, resultModel);
        hideLoad();
        stopPageComponentLoading();
        PageData pageData = new Gson().fromJson(resultModel.getResult(), new TypeToken<PageData<RegionBean>>() {
        }.getType());

        updateListData(pageData);
    }

    /**
     * Converts the SDK result into the PageData shape that updateListData takes, copying only the
     * name and the code of each region. A null or empty list gives an empty page that still
     * carries the paging fields, so a page-1 search with no matches clears the rows and turns load
     * more off when isNextPage is false.
     */
    private void onSucceed(String action, RegionListResult regionListResult) {
        hideLoad();
        stopPageComponentLoading();
        PageData pageData = new PageData<>();
        List<RegionBean> regionList = new ArrayList<>();
        if (regionListResult.getList() != null && !regionListResult.getList().isEmpty()) {
            for (RegionListResult.Region region : regionListResult.getList()) {
                RegionBean regionBean = new RegionBean();
                regionBean.setName(region.getName());
                regionBean.setRegionCode(region.getRegionCode());
                regionList.add(regionBean);
            }
        }

        pageData.setList(regionList);
        pageData.setNextPage(regionListResult.isNextPage());
        pageData.setPage(regionListResult.getPage());
        pageData.setPageSize(regionListResult.getPageSize());
        pageData.setTotal(regionListResult.getTotal());
        pageData.setTotalPage(regionListResult.getTotalPage());

        updateListData(pageData);
    }

    private void updateIfEnableLoadMore(boolean enable) {
        // Returns early for calls made before initView has found the layout.
        if (smartRefreshLayout == null) {
            return;
        }

        smartRefreshLayout.setEnableLoadMore(enable);
        smartRefreshLayout.setEnableAutoLoadMore(enable);
    }

    public void stopLoading() {
        if (smartRefreshLayout == null) {
            return;
        }
        // Ends both indicators, since either a refresh or a load more may be the one running.
        smartRefreshLayout.finishRefresh();
        smartRefreshLayout.finishLoadMore();
    }
}
