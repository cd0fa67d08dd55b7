/*
 * A bottom dialog with two wheels, one for a distance value and one for its unit, that passes the
 * choice to the subclass's onConfirm. The constructor loads the kilometre, mile and unit lists,
 * sets the content view and window, then positions the wheels from the given value index and unit.
 * Turning the unit wheel swaps the value list, and OK reports the unit as 0 for kilometres or 1
 * for miles with a one-based value.
 */
package com.branoro.air.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.widget.OnWheelChangedListener;
import com.branoro.widget.WheelView;
import com.branoro.widget.adapters.ArrayWheelAdapter;

public abstract class GeoRangeSelectDialog extends Dialog {

    private String[] mileValueItems;
    private String[] KilometerValueItems;
    private String[] unitItems;

    TextView tvTitle,tvCancel, tvOk;
    private ArrayWheelAdapter mMileWheelAdapter;
    private ArrayWheelAdapter mKilometerWheelAdapter;

    WheelView valueWheelView,unitWheelView ;

    private Context context;

    /**
     * value is a zero-based index into the chosen list; unit 0 picks kilometres and any other
     * number miles.
     */
    public GeoRangeSelectDialog(Context context,int value,int unit) {
        super(context, R.style.dialogSelect);
        this.context = context;
        //initAdapter
        mileValueItems=context.getResources().getStringArray(R.array.miles);
        KilometerValueItems=context.getResources().getStringArray(R.array.range_kilometer);
        unitItems=context.getResources().getStringArray(R.array.range_unit);


        mMileWheelAdapter=new ArrayWheelAdapter(context,mileValueItems);
        mKilometerWheelAdapter=new ArrayWheelAdapter(context,KilometerValueItems);
        // The content view must be set before initView, whose findViewById calls need the inflated
        // layout.
        setContentView(R.layout.dialog_geo_range_select_layout);
        setDialogWindow();
        initView(value,unit);
    }


    private void initView(int value,int unit){
        tvTitle= findViewById(R.id.tvTitle);
        tvCancel= findViewById(R.id.tvCancel);
        tvOk= findViewById(R.id.tvOk);

        valueWheelView=findViewById(R.id.valueWheelView);
        unitWheelView=findViewById(R.id.unitWheelView);


        if(unit==0){
            valueWheelView.setViewAdapter(mKilometerWheelAdapter);
        }else{
            valueWheelView.setViewAdapter(mMileWheelAdapter);
        }
        valueWheelView.setCurrentItem(value);

        unitWheelView.setViewAdapter(new ArrayWheelAdapter(context,unitItems));
        unitWheelView.setCurrentItem(unit);

        unitWheelView.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                if(newValue==0){
                    valueWheelView.setViewAdapter(mKilometerWheelAdapter);
                }else{
                    valueWheelView.setViewAdapter(mMileWheelAdapter);
                    // Switching to miles caps the selected index at 9; switching back to
                    // kilometres keeps the index unchanged.
                    if(valueWheelView.getCurrentItem()>=9){
                        valueWheelView.setCurrentItem(9);
                    }
                }
            }
        });



        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        //设置单位 0 公里 1 英里
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int unit=unitWheelView.getCurrentItem()==0?0:1;
                // The value is one-based: index 4 is reported as 5, so reopening with a confirmed
                // value needs value minus 1 to select the same item.
                int value=valueWheelView.getCurrentItem()+1;
                // OK does not dismiss the dialog; closing after a confirm is left to the subclass.
                onConfirm(value,unit);
            }
        });
    }

    private void setDialogWindow() {
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }



    /**
     * Receives the one-based value and a unit of 0 or 1.
     */
    public abstract void onConfirm(int value, int unit);

}
