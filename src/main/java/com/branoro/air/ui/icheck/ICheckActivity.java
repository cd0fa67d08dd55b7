/*
 * Runs an on-demand check of the current device through ICheckApiManger and shows it as a
 * four-step page: intro (1), check running with an animated GIF (2), result (3) and check-again
 * after a failed request (4). current_step records the step and decides what the single bottom
 * button does. Request callbacks read isStop and isStopDialogShowing to decide whether to show a
 * result now, hold it until the stop dialog closes, or drop it. The review link loads a stored
 * history entry and shows it with the same result view. Intent extras set isFromNATC and the
 * appliance type string, which every request sends.
 */
package com.branoro.air.ui.icheck;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.load.resource.gif.GifOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.App;
import com.branoro.air.ui.icheck.adapter.ICheckStatusAdapter;
import com.branoro.air.ui.icheck.adapter.ICheckUsageTipsAdapter;
import com.branoro.air.ui.icheck.api.ICheckApiManger;
import com.branoro.air.ui.tools.CustomDialog;
import com.branoro.air.ui.tools.DateHelper;
import com.branoro.air.ui.tools.SharedPreferencesTool;
import com.branoro.air.ui.tools.ToastUtil;
import com.branoro.air.ui.version4.activity.JBaseActivity;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.air.ui.version4.view.utils.ResourseUtils;
import com.branoro.air.ui.zone.bean.CheckHistoryDetailVo;
import com.branoro.air.ui.zone.northamerica.bean.NATCModel;
import com.branoro.air.ui.zone.northamerica.utils.DateTimeFormatUtil;
import com.branoro.basic.utils.StatusBarHelper;
import com.branoro.cons.Content;
import com.branoro.util.GsonUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class ICheckActivity extends JBaseActivity {
    private RelativeLayout rl_layout1;
    private RelativeLayout rl_layout2;
    private RelativeLayout rl_layout3;
    private TextView tv_check_page_title;
    private TextView tv_check_page_message;
    private LinearLayoutCompat ll_bottom;
    private ImageView iv_check_gif;
    /**
     * tv_next_btn is the bottom button whose action depends on current_step; tv_check_time shows
     * the formatted check time on the result step.
     */
    private TextView tv_check_status_tips, tv_next_btn, tv_check_time;
    private TextView tv_support;
    private TextView tv_review;
    private RecyclerView rv_check_status;
    private ICheckStatusAdapter iCheckStatusAdapter;
    private RecyclerView rv_usage_tips;
    private ICheckUsageTipsAdapter iCheckUsageTipsAdapter;
    private TextView tv_check_status_title;
    /**
     * Stays null until Glide has decoded the GIF in step two, so every use checks for null first.
     */
    private GifDrawable mGifDrawable;
    private Dialog stopDialog;
    /**
     * Loaded from the preference "IS_SHOW_STOP_DIALOG"; when true, pressing stop cancels the check
     * at once instead of opening the confirmation dialog.
     */
    private boolean isNoMoreReminders = false;
    private NATCModel mNATCModel;
    /**
     * True while the stop dialog is open; request callbacks then store the result instead of
     * showing it.
     */
    private boolean isStopDialogShowing = false;
    /**
     * Set when a result arrives; the dialog's cancel button shows the stored iCheckResult and
     * clears this flag.
     */
    private boolean isIChcekHandSuccess = false;
    /**
     * 1 intro, 2 running, 3 result, 4 check again; each showSetp method or showCheckAgain sets it.
     */
    private int current_step = 1;
    /**
     * Set when the user stops or leaves during a check so that late callbacks from startHandICheck
     * do nothing; cleared each time a new check starts.
     */
    private boolean isStop = false;

    private TextView tv_usage_tips_title;
    /**
     * Latest response body, kept so a result that arrives while the stop dialog is open can be
     * shown after it closes.
     */
    private String iCheckResult;
    private boolean mIsFromNATC24V = false;
    /**
     * Static, so every instance shares it and each onCreate overwrites it; it defaults to true
     * when the extra is absent.
     */
    public static boolean isFromNATC = true;
    /**
     * Sent as the appliance type on every ICheckApiManger call; onCreate changes it to "10001"
     * when the 24V extra is true.
     */
    private String mRequestApplianceType = "10000";//default natc type
    public static final String KEY_PAGE_COME_FROM_NATC = "KEY_PAGE_COME_FROM_NATC";
    public static final String KEY_PAGE_COME_FROM_NATC_IS_24V = "KEY_PAGE_COME_FROM_NATC_IS_24V";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras are read before super.onCreate so these fields already hold their final
        // values while the base class's onCreate runs.
        if (getIntent() != null) {
            isFromNATC = getIntent().getBooleanExtra(KEY_PAGE_COME_FROM_NATC, true);
            mIsFromNATC24V = getIntent().getBooleanExtra(KEY_PAGE_COME_FROM_NATC_IS_24V, false);
            if (mIsFromNATC24V) {
                mRequestApplianceType = "10001";
            }
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public int setLayout() {
        return R.layout.activity_natc_i_check;
    }

    @Override
    public void loadData() {
        // With no current device, a toast is shown and mNATCModel stays null, so showSetpThree
        // falls back to the system 24-hour setting.
        Device currentDevice = App.getInstance().getCurrentDevice();
        if (currentDevice == null) {
            ToastUtil.show(mContext, getString(R.string.device_is_null));
            return;
        }
        if (currentDevice.getStatus() != null && currentDevice.getStatus() instanceof NATCModel) {
            mNATCModel = (NATCModel) currentDevice.getStatus();
        }
    }

    @Override
    public void initBar() {
        StatusBarHelper.setStatusColor(this, false, true, ResourseUtils.getColor(this, R.color.white));
        initBarHeight(0);
        findViewById(R.id.action_bar).setBackgroundColor(ResourseUtils.getColor(this, R.color.white));
        initTitle(getString(R.string.i_check), ResourseUtils.getColor(this, R.color.black));
        initTopLeft(true, R.drawable.icon_back_);
    }

    @Override
    public void initView() {
        rl_layout1 = findViewById(R.id.rl_layout1);
        rl_layout2 = findViewById(R.id.rl_layout2);
        rl_layout3 = findViewById(R.id.rl_layout3);
        tv_check_page_title = findViewById(R.id.tv_check_page_title);
        tv_check_page_message = findViewById(R.id.tv_check_page_message);
        iv_check_gif = findViewById(R.id.iv_check_gif);
        tv_check_time = findViewById(R.id.tv_check_time);
        tv_check_status_title = findViewById(R.id.tv_check_status_title);
        tv_check_status_tips = findViewById(R.id.tv_check_status_tips);
        rv_check_status = findViewById(R.id.rv_check_status);
        tv_next_btn = findViewById(R.id.tv_next_btn);
        // Steps 1 and 4 both start a new check. Step 3 does nothing, because showSetpThree hides
        // ll_bottom and the button with it.
        tv_next_btn.setOnClickListener((View.OnClickListener) view -> {
            switch (current_step) {
                case 1:
                case 4:
                    // The page switches to step two before the request is sent. isStop is then
                    // cleared so that an earlier stop does not suppress this check's callbacks.
                    showSetpTwo();
                    startHandICheck();
                    isStop = false;
                    break;
                case 2:
                    // The GIF is paused while the user decides; the dialog's cancel button
                    // restarts it.
                    if (mGifDrawable != null) {
                        mGifDrawable.stop();
                    }
                    if (!isNoMoreReminders) {
                        showCancelDialog();
                    } else {
                        // Without the dialog, the stop flag is set before the server-side cancel
                        // so that a late success or error callback cannot move the page away from
                        // step one.
                        isStop = true;
                        cancelHandICheck();
                        showSetpOne();
                    }
                    break;
                case 3:
                    break;
            }
        });
        iCheckStatusAdapter = new ICheckStatusAdapter(this);
        rv_check_status.setAdapter(iCheckStatusAdapter);
        rv_check_status.setLayoutManager(new LinearLayoutManager(this));
        rv_usage_tips = findViewById(R.id.rv_usage_tips);
        iCheckUsageTipsAdapter = new ICheckUsageTipsAdapter();
        rv_usage_tips.setAdapter(iCheckUsageTipsAdapter);
        rv_usage_tips.setLayoutManager(new LinearLayoutManager(this));
        ll_bottom = findViewById(R.id.ll_bottom);
        tv_support = findViewById(R.id.tv_support);
        tv_review = findViewById(R.id.tv_review);
        tv_usage_tips_title = findViewById(R.id.tv_usage_tips_title);
        tv_review.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_review.getPaint().setAntiAlias(true);
        tv_review.setOnClickListener((View.OnClickListener) view -> {
            // The history id defaults to an empty string when nothing is stored under
            // "I_CHECK_HISTORY_ID".
            String iCheckId = (String) SharedPreferencesTool.getObj(this, "I_CHECK_HISTORY_ID", "");
            // The request uses the appliance id of Content.currDevice, so a missing device or id
            // stops here with a toast.
            if (Content.currDevice == null || TextUtils.isEmpty(Content.currDevice.getApplianceId())) {
                ToastUtil.show(this, getString(R.string.device_applianceid_error));
                return;
            }
            getICheckHistory(iCheckId);
        });
        isNoMoreReminders = (Boolean) SharedPreferencesTool.getObj(mContext, "IS_SHOW_STOP_DIALOG", false);
        // Step one is drawn first; getLastICheckData may then reveal the review link if the server
        // reports earlier checks.
        showSetpOne();
        getLastICheckData();
        findViewById(R.id.layout_top_left).setOnClickListener((View.OnClickListener) view -> {
            // Leaving during a running check cancels it on the server and sets isStop so that
            // callbacks arriving after finish do nothing.
            if (current_step == 2) {
                isStop = true;
                cancelHandICheck();
            }
            ICheckActivity.this.finish();
        });
        tv_support.setOnClickListener(view -> showSupportDialog());
    }

    private void getLastICheckData() {
        ICheckApiManger.getInstance().getLastICheckData(Content.currDevice.getApplianceId(), mRequestApplianceType, isFromNATC, new ICheckApiManger.OnICheckApiResult() {
            @Override
            public void OnHttpSuccess(String result) {
                try {
                    JSONObject response = new JSONObject(result);
                    // getJSONArray throws when "list" is missing; the catch below only logs it and
                    // leaves the review link unchanged.
                    JSONArray jsonArray = response.getJSONArray("list");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        // The link is shown only if the page is still on the intro step when the
                        // response arrives; a check started in the meantime keeps it hidden.
                        if (current_step == 1) {
                            tv_review.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void OnHttpError(String result) {
                // Any error hides the review link.
                tv_review.setVisibility(View.GONE);
            }
        });
    }

    private void showSetpOne() {
        current_step = 1;
        rl_layout1.setVisibility(View.VISIBLE);
        rl_layout2.setVisibility(View.GONE);
        rl_layout3.setVisibility(View.GONE);
        ll_bottom.setVisibility(View.VISIBLE);
        tv_check_page_title.setText(getResources().getString(R.string.icheck_page_title));
        tv_check_page_message.setText(getResources().getString(R.string.icheck_page_tips));
        tv_next_btn.setBackgroundResource(R.drawable.natc_bottom_btn_select_bg);
        tv_next_btn.setText(getString(R.string.get_started));
        tv_next_btn.setTextColor(Color.WHITE);
    }

    private void showSetpTwo() {
        current_step = 2;
        rl_layout1.setVisibility(View.GONE);
        rl_layout2.setVisibility(View.VISIBLE);
        rl_layout3.setVisibility(View.GONE);
        tv_review.setVisibility(View.GONE);
        tv_next_btn.setBackgroundResource(R.drawable.natc_bottom_btn_normal_bg);
        tv_next_btn.setText(getString(R.string.stop));
        tv_next_btn.setTextColor(getResources().getColor(R.color.natc_schedule_main_color));
        // The GIF is decoded as ARGB_8888. Keeping the decoded drawable lets the stop button and
        // the dialog's cancel button pause and resume the animation.
        Glide.with(this).asGif().load(R.drawable.natc_icheck_cheking_gif).set(GifOptions.DECODE_FORMAT, DecodeFormat.PREFER_ARGB_8888).listener(new RequestListener<GifDrawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                //接下来的事件由target去分发
                return false;
            }

            @Override
            public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                //接下来的事件由target去分发
                mGifDrawable = resource;
                return false;
            }
        }).into(iv_check_gif);
    }

    /**
     * Reads the 24-hour setting from mNATCModel, which loadData sets only when the current device
     * status is a NATCModel, and otherwise from the system setting.
     */
    private void showSetpThree(String result) {
        // Shows the result panel and hides ll_bottom, so the bottom button cannot be pressed on
        // this step.
        current_step = 3;
        rl_layout1.setVisibility(View.GONE);
        rl_layout2.setVisibility(View.GONE);
        rl_layout3.setVisibility(View.VISIBLE);
        iv_check_gif.setBackground(null);
        // The whole response body is mapped onto CheckHistoryDetailVo; its check time, fault list,
        // question and answers fill the panel.
        CheckHistoryDetailVo checkHistoryDetailVo = GsonUtils.parseJsonToObject(result, CheckHistoryDetailVo.class);
        String year;
        int monthInt;
        String day;
        String hour;
        String minutes;
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");
            SimpleDateFormat monthFormat = new SimpleDateFormat("MM");
            SimpleDateFormat dayFormat = new SimpleDateFormat("dd");
            SimpleDateFormat hourFormat = new SimpleDateFormat("HH");
            SimpleDateFormat minuteFormat = new SimpleDateFormat("mm");
            // Only the parser is set to UTC. The part formatters use the device's default time
            // zone, so a check time of 14:07 UTC appears as hour 09 and minute 07 on a device at
            // UTC-5.
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date date = dateFormat.parse(checkHistoryDetailVo.getCheckTime());
            year = yearFormat.format(date);
            // The two-digit month is turned into a number, for example "03" becomes 3, to look up
            // its abbreviation.
            monthInt = Integer.valueOf(monthFormat.format(date));
            day = dayFormat.format(date);
            hour = hourFormat.format(date);
            minutes = minuteFormat.format(date);
        } catch (ParseException e) {
            // A check time that cannot be parsed escapes here as an unchecked exception rather
            // than being shown.
            throw new RuntimeException(e);
        }
        // The source of the month abbreviation depends on isFromNATC.
        String month = isFromNATC ? DateTimeFormatUtil.getMonthAbbr(monthInt) : DateHelper.getMonthAbbr(monthInt);
        String time = DateTimeFormatUtil.generateTimeLabel(Integer.valueOf(hour), Integer.valueOf(minutes), mNATCModel != null ? mNATCModel.is24Hour() : DateFormat.is24HourFormat(this));
        // The label is built as prefix, month, space, day, comma, year, space, then the time label
        // from DateTimeFormatUtil.
        tv_check_time.setText(getString(R.string.i_check_time_label_first_half) + month + " " + day + "," + year + " " + time);
        int errorCount = judeHasError(checkHistoryDetailVo);
        // A count of one uses the singular tips string and a count above one the plural string;
        // both highlight the support button. A count of zero shows the "awesome" texts with the
        // plain button style.
        if (errorCount == 1) {
            tv_check_status_title.setText(R.string.please_attention);
            tv_check_status_tips.setText(String.format(getString(R.string.please_attention_tips1_for_single), String.valueOf(errorCount)));
            tv_support.setBackgroundResource(R.drawable.natc_bottom_btn_select_bg);
            tv_support.setTextColor(Color.WHITE);
        } else if (errorCount > 1) {
            tv_check_status_title.setText(R.string.please_attention);
            tv_check_status_tips.setText(String.format(getString(R.string.please_attention_tips1), String.valueOf(errorCount)));
            tv_support.setBackgroundResource(R.drawable.natc_bottom_btn_select_bg);
            tv_support.setTextColor(Color.WHITE);
        } else {
            tv_check_status_title.setText(R.string.awesome);
            tv_check_status_tips.setText(R.string.awesome_tips1);
            tv_support.setBackgroundResource(R.drawable.natc_bottom_btn_normal_bg);
            tv_support.setTextColor(getResources().getColor(R.color.natc_schedule_main_color));
        }
        iCheckStatusAdapter.submitList(checkHistoryDetailVo.getList());
        tv_usage_tips_title.setText(checkHistoryDetailVo.getQuestion());
        iCheckUsageTipsAdapter.submitList(checkHistoryDetailVo.getAnswerList());
        ll_bottom.setVisibility(View.GONE);
    }

    /**
     * Step four reuses the intro panel with check-again texts; the button's case 4 starts a new
     * check exactly as step one does.
     */
    private void showCheckAgain() {
        current_step = 4;
        rl_layout1.setVisibility(View.VISIBLE);
        rl_layout2.setVisibility(View.GONE);
        rl_layout3.setVisibility(View.GONE);
        ll_bottom.setVisibility(View.VISIBLE);
        tv_next_btn.setBackgroundResource(R.drawable.natc_bottom_btn_select_bg);
        tv_next_btn.setText(getString(R.string.check_again));
        tv_next_btn.setTextColor(Color.WHITE);
        tv_review.setVisibility(View.GONE);
        tv_check_page_title.setText(getResources().getString(R.string.check_again_page_title));
        tv_check_page_message.setText(getResources().getString(R.string.check_again_page_tips));
    }


    private void showSupportDialog() {
        final CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(R.string.support_title)
                .setMessage(R.string.support_dialog_message)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
    }

    private void showCancelDialog() {
        // The dialog is built on first use and reused afterwards, so its listeners and reminder
        // icon keep their state between showings.
        if (stopDialog == null) {
            initStopDialog();
        }
        stopDialog.show();
        // Setting this flag makes request callbacks hold a result until the dialog closes.
        isStopDialogShowing = true;
    }

    private void initStopDialog() {
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        stopDialog = new Dialog(this, R.style.mystyle);
        View view = layoutInflater.inflate(R.layout.i_check_cancel_dialog, null);
        stopDialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        stopDialog.setContentView(view);
        stopDialog.setCanceledOnTouchOutside(false);
        LinearLayoutCompat ll_reminders = view.findViewById(R.id.ll_reminders);
        ImageView iv_reminders = view.findViewById(R.id.iv_reminders);
        TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        TextView tv_yes = view.findViewById(R.id.tv_yes);
        ll_reminders.setOnClickListener((View.OnClickListener) v -> {
            // The toggle takes effect in memory at once, so ticking it and then pressing cancel
            // still skips the dialog on the next stop. It is saved to preferences only when the
            // yes button is pressed.
            isNoMoreReminders = !isNoMoreReminders;
            if (isNoMoreReminders) {
                iv_reminders.setBackgroundResource(R.drawable.i_check_cancel_dialog_select_icon);
            } else {
                iv_reminders.setBackgroundResource(R.drawable.i_check_cancel_dialog_normal_icon);
            }
        });
        tv_cancel.setOnClickListener((View.OnClickListener) v -> {
            stopDialog.dismiss();
            isStopDialogShowing = false;
            if (mGifDrawable != null) {
                mGifDrawable.start();
            }
            // Shows a result that arrived while the dialog was open; the flag is cleared so that
            // it is not shown again.
            if (isIChcekHandSuccess) {
                showSetpThree(iCheckResult);
                isIChcekHandSuccess = false;
            }
        });
        tv_yes.setOnClickListener((View.OnClickListener) v -> {
            // The flag is set before the cancel request so that callbacks of the running check are
            // ignored. The page is then reset and closed.
            isStop = true;
            stopDialog.dismiss();
            isStopDialogShowing = false;
            SharedPreferencesTool.putObj(mContext, "IS_SHOW_STOP_DIALOG", isNoMoreReminders);
            cancelHandICheck();
            showSetpOne();
            finish();
        });
    }

    private void startHandICheck() {
        // The loop time is reset in ICheckApiManger before each new check request.
        ICheckApiManger.getInstance().resetLoopTime();
        ICheckApiManger.getInstance().iCheckHand(Content.currDevice.getApplianceId(), mRequestApplianceType, "", isFromNATC, new ICheckApiManger.OnICheckApiResult() {
            @Override
            public void OnHttpSuccess(String result) {
                // A stopped check's success is dropped entirely. Otherwise the result is stored
                // first so that it is not lost if the dialog is open.
                if (isStop) {
                    return;
                }
                isIChcekHandSuccess = true;
                iCheckResult = result;
                if (isStopDialogShowing) {
                    return;
                }
                showSetpThree(result);
            }

            @Override
            public void OnHttpError(String result) {
                // Any failure moves the page to the check-again screen, unless the user stopped.
                if (isStop) {
                    return;
                }
                showCheckAgain();
            }
        });
    }

    /**
     * The loading indicator is hidden on both outcomes; the result is shown as for a fresh check,
     * including waiting while the stop dialog is open.
     */
    private void getICheckHistory(String history_id) {
        showLoad();
        ICheckApiManger.getInstance().getICheckDetilas(Content.currDevice.getApplianceId(), history_id, mRequestApplianceType, isFromNATC, new ICheckApiManger.OnICheckApiResult() {
            @Override
            public void OnHttpSuccess(String result) {
                iCheckResult = result;
                hideLoad();
                isIChcekHandSuccess = true;
                if (isStopDialogShowing) {
                    return;
                }
                showSetpThree(result);
            }

            @Override
            public void OnHttpError(String result) {
                hideLoad();
                // A failed history load leads to the check-again screen, the same as a failed
                // check.
                showCheckAgain();
            }
        });
    }

    private void cancelHandICheck() {
        // The cancel request's outcome is not used; both callbacks are empty and the page changes
        // right after the call.
        ICheckApiManger.getInstance().iCheckHandCancel(Content.currDevice.getApplianceId(), mRequestApplianceType, isFromNATC, new ICheckApiManger.OnICheckApiResult() {
            @Override
            public void OnHttpSuccess(String result) {
            }

            @Override
            public void OnHttpError(String result) {
            }
        });
    }

    /**
     * Counts fault entries across all categories whose status is not 3. For example, categories
     * with statuses [3, 1] and [2] give 2.
     */
    private int judeHasError(CheckHistoryDetailVo checkHistoryDetailVo) {
        int errorCount = 0;
        for (int i = 0; i < checkHistoryDetailVo.getList().size(); i++) {
            CheckHistoryDetailVo.IcheckCategoryBo icheckCategoryBo = checkHistoryDetailVo.getList().get(i);
            for (int j = 0; j < icheckCategoryBo.getFaultLibList().size(); j++) {
                CheckHistoryDetailVo.IcheckFaultLibBo icheckFaultLibBo = icheckCategoryBo.getFaultLibList().get(j);
                if (icheckFaultLibBo.getStatus() != 3) {
                    errorCount++;
                }
            }
        }
        return errorCount;
    }
}
