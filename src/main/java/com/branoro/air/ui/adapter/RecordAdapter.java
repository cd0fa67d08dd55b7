/*
 * Lists electricity readings in one of two layouts, chosen once by isRecord. In record mode a row
 * shows the value, then the current month joined to the reading's date key. Otherwise a row shows
 * a month name with the current year, then the value. Values are formatted to two decimals, and
 * month names come from the month_array resource loaded at construction.
 */
package com.branoro.air.ui.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.tools.Utils;
import com.branoro.api.model.QueryElecCell;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class RecordAdapter extends BaseAdapter {
    private boolean isRecord;
    private int currentMonth;
    private String[] monthArray;
    private Activity activity;
    private List<QueryElecCell> currQueryElecCelllist = new ArrayList<>();
    Utils utils = null;
    /**
     * The year is read once when the adapter is made and appears on every label in non-record
     * mode.
     */
    int year = 0;

    public RecordAdapter(Activity activity, boolean isRecord, List<QueryElecCell> currQueryElecCell, int currentMonth) {
        super();
        this.activity = activity;
        this.isRecord = isRecord;
        this.currentMonth = currentMonth;
        this.currQueryElecCelllist = currQueryElecCell;
        utils = new Utils(activity);

        year = Calendar.getInstance().get(Calendar.YEAR);

        monthArray = activity.getResources().getStringArray(R.array.month_array);

    }


    @Override
    public int getCount() {
        return currQueryElecCelllist.size();
    }

    @Override
    public Object getItem(int position) {
        return currQueryElecCelllist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_record_power, parent, false);
            holder.tv_text01 = (TextView) convertView.findViewById(R.id.tv_text01);
            holder.tv_text02 = (TextView) convertView.findViewById(R.id.tv_text02);
            // Record-mode styling is applied only when a row is first inflated; because isRecord
            // never changes, recycled rows keep that styling.
            if (isRecord) {
                holder.tv_text02.setTextColor(Color.parseColor("#dddddd"));
                holder.tv_text02.setCompoundDrawables(null, null, null, null);
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (currQueryElecCelllist.size() > 0) {
            QueryElecCell queryElecCellByDay = currQueryElecCelllist.get(position);
            if (isRecord) {
                // The pattern always prints two decimals, so 3.456 shows as 3.46 and 0.5 as 0.50.
                String elecValue = new DecimalFormat("0.00").format(queryElecCellByDay.getElecValue());
                holder.tv_text01.setText("" + elecValue);
                // With currentMonth 5 and a date key of 12, the label reads 5.12.
                holder.tv_text02.setText(currentMonth + "." + queryElecCellByDay.getDateKey());
            } else {
                // Here the date key is a month number starting at 1: key 3 reads monthArray[2] and
                // shows that name, a space and the year. A key past the end of the array leaves
                // the label empty.
                int dateKey = queryElecCellByDay.getDateKey() - 1;
                String datestr = "";
                if (dateKey < monthArray.length) {
                    datestr = monthArray[dateKey] + " " + year;
                }

                String elecValue = new DecimalFormat("0.00").format(queryElecCellByDay.getElecValue());
                holder.tv_text01.setText(datestr);
                holder.tv_text02.setText("" + elecValue);
            }
        }

        return convertView;
    }

    class ViewHolder {
        TextView tv_text01, tv_text02;
    }

}
