/*
 * Lists vacation periods, each with a start and end date and time plus its preset's mode and
 * setpoints, and reports row taps and delete taps to one listener. Clock style, unit and
 * half-degree display are held in fields set through the setters, defaulting to 24-hour, Celsius
 * and whole degrees. They are read only while binding, so they take effect for rows bound after
 * the setter is called. Instead of new lambdas on each bind, two shared click listeners read the
 * bean back from the tapped view's tag, which binding sets to the row's current bean.
 */
package com.branoro.air.ui.zone.northamerica.adapter;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.component.adapter.BaseAdapter;
import com.branoro.air.ui.component.adapter.BaseViewHolder;
import com.branoro.air.ui.zone.northamerica.bean.PresetBean;
import com.branoro.air.ui.zone.northamerica.bean.VacationBean;
import com.branoro.air.ui.zone.northamerica.utils.DateTimeFormatUtil;
import com.branoro.basic.utils.NumberFormatUtil;

public class NATCVacationAdapter extends BaseAdapter<VacationBean, NATCVacationAdapter.ItemViewHolder> {

    /**
     * onDelete receives only the bean's id, while onClick receives the whole bean.
     */
    public interface OperatorListener {
        void onDelete(String id);

        void onClick(VacationBean bean);
    }

    private OperatorListener mOperatorListener;
    /**
     * Only used in Celsius mode; the other unit's text ignores it.
     */
    private boolean mIsSupportHalfPoint = false;
    private boolean mIsCelsiusUnit = true;
    private boolean mIs24Hour = true;

    public void setOperatorListener(OperatorListener listener) {
        mOperatorListener = listener;
    }

    public void setIs24Hour(boolean is24Hour) {
        mIs24Hour = is24Hour;
    }

    public void setIsSupportHalfPoint(boolean isSupportHalfPoint) {
        mIsSupportHalfPoint = isSupportHalfPoint;
    }

    public void setIsCelsiusUnit(boolean isCelsiusUnit) {
        mIsCelsiusUnit = isCelsiusUnit;
    }

    @Override
    public NATCVacationAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = getLayoutInflater(parent).inflate(R.layout.natc_widget_vacation_item_layout,parent,false);
        return new ItemViewHolder(itemView);
    }


    /**
     * Holds a tappable container, a delete button, labels for the start and end date and time, and
     * two slots of mode icon plus temperature.
     */
    public class ItemViewHolder extends BaseViewHolder<VacationBean> {

        private View mContainer;

        private View mDeleteBtn;

        private TextView mStartDate;
        private TextView mStartTime;

        private TextView mEndDate;
        private TextView mEndTime;

        private View mFirstLayout;
        private ImageView mFirstMode;
        private TextView mFirstTemp;

        private View mSecondLayout;
        private ImageView mSecondMode;
        private TextView mSecondTemp;

        public ItemViewHolder(View itemView) {
            super(itemView);
            mContainer = (View)itemView.findViewById(R.id.container);
            mDeleteBtn = (View)itemView.findViewById(R.id.deleteBtn);

            mStartDate = (TextView)itemView.findViewById(R.id.startDate);
            mStartTime = (TextView)itemView.findViewById(R.id.startTime);

            mEndDate = (TextView)itemView.findViewById(R.id.endDate);
            mEndTime = (TextView)itemView.findViewById(R.id.endTime);

            mFirstLayout = itemView.findViewById(R.id.firstLayout);
            mFirstMode = (ImageView)itemView.findViewById(R.id.firstMode);
            mFirstTemp = (TextView)itemView.findViewById(R.id.firstTemp);

            mSecondLayout = itemView.findViewById(R.id.secondLayout);
            mSecondMode = (ImageView)itemView.findViewById(R.id.secondMode);
            mSecondTemp = (TextView)itemView.findViewById(R.id.secondTemp);
        }

        @Override
        public void bindDataFully(VacationBean bean, int position, int size) {
            // The tag links each reused view to the bean it now shows, and both shared listeners
            // depend on it. Setting it on every bind keeps a recycled view from reporting an older
            // bean.
            mContainer.setTag(bean);
            mContainer.setOnClickListener(ClickListener);
            mDeleteBtn.setTag(bean);
            mDeleteBtn.setOnClickListener(DeleteClickListener);

            // Dates come from the year, month and day fields; times use the adapter's 24-hour
            // flag, so the start and end always share one clock style.
            mStartDate.setText(DateTimeFormatUtil.generateDateLabel(bean.getStartYear(), bean.getStartMonth(), bean.getStartDay()));
            mStartTime.setText(DateTimeFormatUtil.generateTimeLabel(bean.getStartHour(), bean.getStartMin(), mIs24Hour));

            mEndDate.setText(DateTimeFormatUtil.generateDateLabel(bean.getEndYear(), bean.getEndMonth(), bean.getEndDay()));
            mEndTime.setText(DateTimeFormatUtil.generateTimeLabel(bean.getEndHour(), bean.getEndMin(), mIs24Hour));

            PresetBean presetBean = bean.getPresetBean();
            // With a null preset, the mode and temperature views are not touched at all.
            if(presetBean != null) {
                if(presetBean.isHasDualTempZone()) {
                    // Dual zone with mode 1 shows both slots: the first with the cool icon and
                    // getTempSet(false), the second with the heat icon and getTempSet(true).
                    if(presetBean.getMode() == 1) {
                        mFirstLayout.setVisibility(View.VISIBLE);
                        mSecondLayout.setVisibility(View.VISIBLE);
                        mFirstMode.setImageResource(R.drawable.natc_icon_mode_cool);
                        mSecondMode.setImageResource(R.drawable.natc_icon_mode_heat);
                        mFirstTemp.setText(generateTempResult(presetBean.getTempSet(false)));
                        mSecondTemp.setText(generateTempResult(presetBean.getTempSet(true)));
                    }else{
                        // Otherwise only the first slot is shown; the second is INVISIBLE, so it
                        // still takes up its space.
                        mFirstLayout.setVisibility(View.VISIBLE);
                        mSecondLayout.setVisibility(View.INVISIBLE);

                        // The cool case reads getTempSet(false) and the heat cases read
                        // getTempSet(true), the same flags the two-slot branch uses for cool and
                        // heat.
                        switch (presetBean.getMode()) {
                            case 1:
                                mFirstTemp.setText(generateTempResult(presetBean.getTempSet(true)));
                                break;
                            case 2: //制冷
                                mFirstMode.setImageResource(R.drawable.natc_icon_mode_cool);
                                mFirstTemp.setText(generateTempResult(presetBean.getTempSet(false)));
                                break;
                            case 4: //制热
                                mFirstMode.setImageResource(R.drawable.natc_icon_mode_heat);
                                mFirstTemp.setText(generateTempResult(presetBean.getTempSet(true)));
                                break;
                        }
                    }
                }else{
                    // A single zone shows one slot whatever the mode; here mode 1 is auto and
                    // takes the getTempSet(true) value.
                    mFirstLayout.setVisibility(View.VISIBLE);
                    mSecondLayout.setVisibility(View.INVISIBLE);

                    switch (presetBean.getMode()) {
                        case 1: //自动
                            mFirstMode.setImageResource(R.drawable.natc_icon_mode_auto);
                            mFirstTemp.setText(generateTempResult(presetBean.getTempSet(true)));
                            break;
                        case 2: //制冷
                            mFirstMode.setImageResource(R.drawable.natc_icon_mode_cool);
                            mFirstTemp.setText(generateTempResult(presetBean.getTempSet(false)));
                            break;
                        case 4: //制热
                            mFirstMode.setImageResource(R.drawable.natc_icon_mode_heat);
                            mFirstTemp.setText(generateTempResult(presetBean.getTempSet(true)));
                            break;
                    }
                }
            }
        }

        @Override
        public void bindDiffData(VacationBean bean, Bundle payloads, int position, int size) {

        }
    }

    /**
     * One instance serves every row. The bean comes from the tapped view's tag, so a view with no
     * tag is ignored, and only the bean's id is passed on.
     */
    private View.OnClickListener DeleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            if(tag == null) {
                return;
            }
            VacationBean bean = (VacationBean) tag;
            if(mOperatorListener != null && bean != null) {
                mOperatorListener.onDelete(bean.getId());
            }
        }
    };

    /**
     * Same tag lookup as the delete listener, but it hands the whole bean to onClick.
     */
    private View.OnClickListener ClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            if(tag == null) {
                return;
            }
            VacationBean bean = (VacationBean) tag;
            if(mOperatorListener != null && bean != null) {
                mOperatorListener.onClick(bean);
            }
        }
    };

    /**
     * The value is formatted as given, with no unit conversion, unlike the schedule list. In
     * Celsius mode it gets one decimal when half degrees are supported and none otherwise. In the
     * other unit, String.valueOf output goes through stripTrailingZeros. Example: 22.5 with half
     * points off is passed to keep0Decimals.
     */
    private String generateTempResult(float temp) {
        String result;
        if(mIsCelsiusUnit) {
            if (mIsSupportHalfPoint) {
                result = NumberFormatUtil.keep1Decimals(temp);
            } else {
                result = NumberFormatUtil.keep0Decimals(temp);
            }
        } else {
            result = NumberFormatUtil.stripTrailingZeros(String.valueOf(temp));
        }
        return result;
    }
}
