/*
 * Shows a bottom sheet where the user picks a region (EU or US) and a capacity for a device,
 * writing each pick straight into that device's DMBean. builder() inflates the layout, wires every
 * option to onClick and must run before show(). show() gives a device with no bean a default one
 * with US and model "1", then paints the saved choice through updateUI. Each option click also
 * goes through updateUI, which restyles the options and stores model and location on the bean, so
 * the bean holds the latest pick even before OK. OK dismisses, asks the device to update its DM
 * data, records a preference entry and forwards the click to the listener set from outside.
 */
package com.branoro.air.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.branoro.ac.oversea.beans.DMBean;
import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.App;
import com.branoro.air.ui.tools.SharedPreferencesTool;
import com.branoro.air.ui.version4.beans.Device;

public class DmBasicInformationDialog implements View.OnClickListener {


    /**
     * Null until builder() runs; before that show() and dismiss() do nothing, while
     * setCanceledOnTouchOutside() would throw.
     */
    private Dialog mDialog;
    private Context mContext;

    private View mAreaEu;
    private View mAreaUs;
    private View mCa20;
    private View mCa35;
    private View mCa50;
    private View mOkBtn;

    private TextView mAreaEuTxt;
    private TextView mAreaUsTxt;
    private TextView mCa20Txt;
    private TextView mCa35Txt;
    private TextView mCa50Txt;

    /**
     * Region currently picked; option clicks read it to decide whether the 35 and 50 choices may
     * be selected.
     */
    boolean isEu=false;
    /**
     * Optional explicit device; when left null, getDevice() falls back to the app's current
     * device.
     */
    Device mDevice;

    View.OnClickListener mOnClickListener;

    public DmBasicInformationDialog(Context context) {
        this.mContext = context;
    }

    public DmBasicInformationDialog builder() {

        // 获取layout到 dialog
        View view = View.inflate(mContext, R.layout.activity_dm_informatiom_dialog, null);


        mAreaEu = view.findViewById(R.id.area_eu);
        mAreaUs = view.findViewById(R.id.area_us);
        mCa20 = view.findViewById(R.id.capacity_20);
        mCa35 = view.findViewById(R.id.capacity_35);
        mCa50 = view.findViewById(R.id.capacity_50);
        mOkBtn=view.findViewById(R.id.btn_ok);


        mAreaEuTxt=(TextView)view.findViewById(R.id.area_eu_txt);
        mAreaUsTxt=(TextView)view.findViewById(R.id.area_us_txt);
        mCa20Txt=(TextView)view.findViewById(R.id.ca_20_txt);
        mCa35Txt=(TextView)view.findViewById(R.id.ca_35_txt);
        mCa50Txt=(TextView)view.findViewById(R.id.ca_50_txt);



        mAreaEu.setOnClickListener(this);
        mAreaUs.setOnClickListener(this);
        mCa20.setOnClickListener(this);
        mCa35.setOnClickListener(this);
        mCa50.setOnClickListener(this);
        mOkBtn.setOnClickListener(this);




        // Anchored to the bottom, full width and content height, with a transparent window
        // background so only the inflated layout's own shape shows.
        mDialog = new Dialog(mContext,R.style.bottom_view_style);

        mDialog.setContentView(view);
        Window window =mDialog.getWindow();
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        window.setBackgroundDrawableResource(android.R.color.transparent);


        return this;

    }

    public DmBasicInformationDialog setCanceledOnTouchOutside(boolean cancel) {

        mDialog.setCanceledOnTouchOutside(cancel);
        return this;

    }

    public void show() {
        if(getDevice()!=null && mDialog!=null){
            // A device without a bean gets a default one tied to its id, in the US region with
            // model "1", so the reads below never see a null bean.
            if(getDevice().getDMBean()==null){
                DMBean bean=new DMBean();
                bean.setApplianceId(getDevice().getDeviceId());
                bean.setLocation("us");
                bean.setModel("1");
                getDevice().setDMBean(bean);
            }
            isEu=getDevice().getDMBean().isEu();
            // The model must hold an integer string or parseInt throws; 1, 2 or 3 selects the 20,
            // 35 or 50 option in updateUI.
            int capacity=Integer.parseInt(getDevice().getDMBean().getModel());
            updateUI(isEu,capacity);
        }


        if (mDialog != null && (!mDialog.isShowing())) {
            mDialog.show();
        }
    }

    public void dismiss() {
        if (mDialog != null && mDialog.isShowing()) {

            mDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // OK path: close first, then push the device's DM data, store the record and finally
        // notify the outside listener.
        if(v==mOkBtn){

            dismiss();
            if(getDevice()!=null){
                getDevice().updateDMData();
                // The key is a fixed string and the value is the device id with that same string
                // appended, e.g. id "abc" is stored as "abcDM_CHOOSE_MODEL_RECORD".
                SharedPreferencesTool.put(mContext,"DM_CHOOSE_MODEL_RECORD",getDevice().getDeviceId()+"DM_CHOOSE_MODEL_RECORD");
            }
            if(getOnClickListener()!=null){
                getOnClickListener().onClick(v);
            }
            return;
        }
        // Changing region always resets capacity to 1, the 20 option, because that is the only
        // capacity shown in both regions.
        if(v==mAreaEu){
            isEu=true;
            updateUI(true,1);
            return;
        }else if(v==mAreaUs){
            isEu=false;
            updateUI(false,1);
            return;
        }else if(v==mCa20){
            updateUI(isEu,1);
            return;
        }else if(v==mCa35){
            // In the EU region the 35 and 50 options are hidden, so clicks on them are ignored
            // here too.
            if(!isEu){
                updateUI(isEu,2);

            }
            return;
        }else if(v==mCa50){
            if(!isEu){
                updateUI(isEu,3);

            }
            return;
        }
    }


    /**
     * Highlights one region and the capacity matching 1, 2 or 3 (any other value highlights none),
     * and shows or hides the larger capacities by region; e.g. updateUI(true, 1) hides 35 and 50
     * and labels the first option "20 L".
     */
    private void updateUI(boolean isEu,int capacity){
        mAreaEu.setBackgroundResource(isEu?R.drawable.dm_more_dialog_select: R.drawable.dm_more_dialog_un_select);
        mAreaUs.setBackgroundResource(!isEu?R.drawable.dm_more_dialog_select: R.drawable.dm_more_dialog_un_select);

        mAreaEuTxt.setTextColor(mContext.getColor(isEu?R.color.white:R.color.black));
        mAreaUsTxt.setTextColor(mContext.getColor(!isEu?R.color.white:R.color.black));

        if(isEu){
            mCa35.setVisibility(View.INVISIBLE);
            mCa50.setVisibility(View.INVISIBLE);
            mCa20Txt.setText("20 L");
        }else{
            mCa35.setVisibility(View.VISIBLE);
            mCa50.setVisibility(View.VISIBLE);
            mCa20Txt.setText("20 Pint");
        }
        mCa20.setBackgroundResource(capacity==1?R.drawable.dm_more_dialog_select: R.drawable.dm_more_dialog_un_select);
        mCa20Txt.setTextColor(mContext.getColor(capacity==1?R.color.white:R.color.black));

        mCa35.setBackgroundResource(capacity==2?R.drawable.dm_more_dialog_select: R.drawable.dm_more_dialog_un_select);
        mCa35Txt.setTextColor(mContext.getColor(capacity==2?R.color.white:R.color.black));

        mCa50.setBackgroundResource(capacity==3?R.drawable.dm_more_dialog_select: R.drawable.dm_more_dialog_un_select);
        mCa50Txt.setTextColor(mContext.getColor(capacity==3?R.color.white:R.color.black));

        // Stores the pick as a string model and "eu" or "us"; with no device getBean() returns a
        // new unattached bean, so the write goes nowhere.
        if(getBean()!=null){
            getBean().setModel(""+capacity);
            getBean().setLocation(isEu?"eu":"us");
        }

    }

    /**
     * With no device this hands out a new DMBean each call rather than a stored one.
     */
    public DMBean getBean(){
        if(getDevice()!=null){
            return getDevice().getDMBean();
        }
        return new DMBean();
    }


    public void setBean(DMBean dMBean){
        if(getDevice()!=null){
            getDevice().setDMBean(dMBean);
        }
    }

    /**
     * An explicitly set device wins; otherwise the App singleton is asked on every call, so the
     * result can change between calls.
     */
    public Device getDevice() {
        if(mDevice==null){
            return App.getInstance().getCurrentDevice();
        }
        return mDevice;
    }

    public void setDevice(Device mDevice) {
        this.mDevice = mDevice;
    }

    public View.OnClickListener getOnClickListener() {
        return mOnClickListener;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }
}
