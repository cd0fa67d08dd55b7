/*
 * Static helpers that build and show modal dialogs, either through the CustomDialog builder or by
 * inflating a layout into a plain Dialog with the mystyle or my_loading_dialog theme. The BLE
 * error dialog is the involved one: the public static flag isBleErrorShowed keeps it to one at a
 * time and is cleared when the dialog is dismissed. That dialog reads the router SSID and password
 * from ConfigManger's config bean, and on retry writes the edited password back to both DataBase
 * and ConfigManger before handing off to ConfigNetDialog.tryAgainDialog. The two create methods
 * return a dialog without showing it, so the caller must call show().
 */
package com.branoro.air.ui.tools;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.App;
import com.branoro.air.ui.activity.LoginActivity;
import com.branoro.air.ui.activity.SignUpActivity;
import com.branoro.air.ui.activity.net.ble.ConfigManger;
import com.branoro.air.ui.activity.net.ble.ConfigNetDialog;
import com.branoro.air.ui.config.fragment.DataBase;
import com.branoro.air.ui.message.guides.GuidesMessageDetailsActivity;
import com.branoro.air.ui.message.guides.bean.GuidesMessageDetailsBean;
import com.branoro.air.ui.version4.activity.feedback.FeedBackActivity;
import com.branoro.basic.utils.ActivityStackHelper;

public class DialogUtils {
    /**
     * Shows a one-button dialog with the message from msgId and the button text from titleId. A
     * null listener is replaced by one that only dismisses the dialog.
     */
    public static void showDialog(Context context, int msgId,int titleId,   DialogInterface.OnClickListener listener) {
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setMessage(msgId);

        if (null != listener) {
            builder.setPositiveButton(titleId, listener);
        } else {
            builder.setPositiveButton(titleId, (dialog, which) -> dialog.dismiss());
        }
        CustomDialog dialog = builder.create();
        // Not cancelable, so the back key and outside taps do nothing and the button is the only
        // way to close the dialog.
        dialog.setCancelable(false);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * The OK button sets App.isComeFromSignUp before dismissing and navigating, so the flag is
     * already true by the time LoginActivity is started.
     */
    public static void showRegisterTipsDialog(SignUpActivity mContext) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final Dialog dialog = new Dialog(mContext,R.style.mystyle);
        dialog.setCancelable(false);
        View layout = inflater.inflate(R.layout.dialog_activate_tips, null);
        layout.findViewById(R.id.btnOk).setOnClickListener(view -> {
            App.isComeFromSignUp = true;
            dialog.dismiss();
            mContext.navigate(LoginActivity.class);
        });
        dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setContentView(layout);
        dialog.show();
    }

    /**
     * Information dialog that cannot be cancelled and is closed only by its OK button.
     */
    public static void showConfigNetDialog(Activity mContext) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final Dialog dialog = new Dialog(mContext,R.style.mystyle);
        dialog.setCancelable(false);
        View layout = inflater.inflate(R.layout.dialog_config_net_question, null);
        layout.findViewById(R.id.btnOk).setOnClickListener(view -> {
            dialog.dismiss();
        });
        dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setContentView(layout);
        dialog.show();
    }

    public static void showBleErrorDialog(Context mContext) {
        // Guard against stacking: while one BLE error dialog is up, further calls return here and
        // skip everything below, including stopConfig.
        if (isBleErrorShowed) {
            return;
        }
        // Set before any view work, so a nested call made while this dialog is being built also
        // returns early.
        isBleErrorShowed = true;
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final Dialog dialog = new Dialog(mContext,R.style.mystyle);
        dialog.setCancelable(false);
        View layout = inflater.inflate(R.layout.dialog_ble_error, null);
        final TextView tvWifiName = (TextView) layout.findViewById(R.id.tvWifiName);
        final EditText etPsw = (EditText) layout.findViewById(R.id.etPsw);
        TextView tvGuides = layout.findViewById(R.id.textView7);
        if (tvGuides != null){
            String str_guides = mContext.getString(R.string.config_fail_4_2);
            // config_fail_4_1 is a format string that receives config_fail_4_2, and the inserted
            // part is then located so it can be coloured.
            String text = String.format(mContext.getString(R.string.config_fail_4_1),str_guides);
            int endNum = str_guides.length();
            int pos = text.indexOf(str_guides);
            SpannableString mSpan = new SpannableString(text);
            // indexOf returns -1 when the part is missing, which leaves the text plain; a match at
            // index 0 is also left plain. Example: a 5-char part found at index 12 gets the theme
            // colour over the range 12 to 17, end exclusive.
            if (pos > 0){
                mSpan.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.theme_color)), pos, pos + endNum, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            tvGuides.setText(mSpan);
            tvGuides.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GuidesMessageDetailsBean guidesMessageDetailsBean = new GuidesMessageDetailsBean();
                    guidesMessageDetailsBean.urlViewDetail = "https://guides.example/appmsg-web/static/appView.html?id=87";
                    guidesMessageDetailsBean.mainTitle = "Q&A";
                    // Starts the guides page from the activity that ActivityStackHelper reports on
                    // top of the stack, not from mContext.
                    GuidesMessageDetailsActivity.startAct(ActivityStackHelper.getTopActivity(), guidesMessageDetailsBean);
                }
            });

        }

        // The SSID is written only when it is non-empty; otherwise the layout's own text stays in
        // place.
        if (tvWifiName != null && StringUtils.isNotEmpty(ConfigManger.getInstance().getConfigBean().getRouterSSID())) {
            tvWifiName.setText(ConfigManger.getInstance().getConfigBean().getRouterSSID());
        }
        if (etPsw != null) {
            etPsw.setText(ConfigManger.getInstance().getConfigBean().getWifiPd());
        }
        layout.findViewById(R.id.btnCancel).setOnClickListener(view -> {
            dialog.dismiss();
        });
        layout.findViewById(R.id.llFeedback).setOnClickListener(view -> {
            dialog.dismiss();
            mContext.startActivity(new Intent(mContext, FeedBackActivity.class));
        });
        layout.findViewById(R.id.btnTryAgain).setOnClickListener(view -> {
            // With an empty SSID field a toast is shown and the dialog stays open. Otherwise the
            // variable wifiName, which holds the trimmed password text, is stored in both DataBase
            // and ConfigManger, and then the retry dialog opens.
            if (StringUtils.isNullOrEmpty(tvWifiName.getText().toString())) {
                ToastUtil.show(mContext, R.string.config_four_content1);
            } else {
                String wifiName = etPsw.getText().toString().trim();
                DataBase.getInstance().getDeviceConfigBean().setWifiPd(wifiName);
                ConfigManger.getInstance().getConfigBean().setWifiPd(wifiName);
                dialog.dismiss();
                ConfigNetDialog.tryAgainDialog(dialog.getContext());
            }
        });
        // Runs on every dismissal path (cancel, feedback, retry), so the next error can show a
        // fresh dialog.
        dialog.setOnDismissListener(dialogInterface -> isBleErrorShowed = false);
        dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setContentView(layout);
        // Window width is the screen width minus a 30dp margin on each side. Example: a 1080 px
        // screen at 3x density gives a padding of 90 px and a width of 900 px. Any exception here
        // is printed, and the dialog still shows at its default size.
        try {
            Window window = dialog.getWindow();
            window.setGravity(Gravity.CENTER);
            int deviceWidth = DeviceHelper.screenWidthWithContext(mContext);
            int padding = (int) UnitHelper.dp2px(mContext, 30);
            // Decor padding is cleared so the computed width is not shrunk further by the window's
            // own padding.
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.width = deviceWidth - 2 * padding;
            window.setAttributes(layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        dialog.show();
        // Runs after the dialog is shown, and only on the call that actually created it.
        ConfigManger.getInstance().stopConfig();
    }

    /**
     * Returns an unshown icon-and-text dialog that closes on the back key or an outside tap. Its
     * content is the view with id dialog_view, sized to wrap its content.
     */
    public static Dialog createTipDialog(Context context, int iconRes, String msg) {
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_with_icon_and_text_layout, null);
        LinearLayout layout = v.findViewById(R.id.dialog_view);
        ImageView img = v.findViewById(R.id.img);
        TextView tv = v.findViewById(R.id.txt);
        img.setImageResource(iconRes);
        tv.setText(msg);
        final Dialog loadingDialog = new Dialog(context, R.style.my_loading_dialog);
        loadingDialog.setCanceledOnTouchOutside(true);
        loadingDialog.setCancelable(true);
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
        return loadingDialog;
    }

    /**
     * Text-only variant of createTipDialog with the same theme, cancel rules and sizing.
     */
    public static Dialog createTextTipDialog(Context context, String msg) {
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_with_text_layout, null);
        LinearLayout layout = v.findViewById(R.id.dialog_view);
        TextView tv = v.findViewById(R.id.txt);
        tv.setText(msg);
        final Dialog loadingDialog = new Dialog(context, R.style.my_loading_dialog);
        loadingDialog.setCanceledOnTouchOutside(true);
        loadingDialog.setCancelable(true);
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
        return loadingDialog;
    }

    /**
     * True from the moment showBleErrorDialog starts building its dialog until that dialog is
     * dismissed. It is shared by every caller because it is static.
     */
    public static boolean isBleErrorShowed = false;
}
