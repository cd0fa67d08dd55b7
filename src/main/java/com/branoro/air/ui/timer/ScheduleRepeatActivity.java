/*
 * Lets the user choose which weekdays a Schedule repeats on, and uses the visibility of the check
 * icons as the selection itself. loadData takes the Schedule from the launching intent's
 * "Schedule" extra, or makes a new one. refresh paints the icons from that Schedule on every
 * resume. Each tap toggles icons and writes them back through updateData, which reads the Monday
 * to Sunday icons as day numbers 1 to 7. Leaving by system back or the top-left control returns
 * the Schedule with RESULT_OK.
 */
package com.branoro.air.ui.timer;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.branoro.ac.oversea.beans.Schedule;
import com.branoro.air.ui.R;
import com.branoro.air.ui.version4.activity.JBaseActivity;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class ScheduleRepeatActivity extends JBaseActivity {
    private ImageView mWorkDaysIcon;
    private ImageView mOnceIcon;
    private ImageView mEveryDayIcon;
    private ImageView mMonView;
    private ImageView mTusView;
    private ImageView mWedView;
    private ImageView mThuView;
    private ImageView mFriView;
    private ImageView mSatView;
    private ImageView mSunView;


    /**
     * Set in loadData and changed in place by updateData; jumpBackPage puts this same object into
     * the result intent.
     */
    private Schedule mSchedule;

    @Override
    public int setLayout() {
        return R.layout.activity_schedule_repeat;
    }
    @Override
    protected void onResume() {
        super.onResume();
        refresh();
    }
    @Override
    public void initBar(){
        initTitle(R.string.Repeat);
        initTopLeft(true, R.drawable.icon_back);
    }

    @Override
    public void loadData(){
        Intent intent = getIntent();
        // Falls back to an empty Schedule when the intent has no "Schedule" extra, so after
        // loadData the Schedule is not null.
        if(null != intent && null != intent.getExtras() && intent.getExtras().containsKey("Schedule")){
            setSchedule((Schedule)intent.getExtras().get("Schedule"));
        }else{
            setSchedule(new Schedule());
        }
    }
    @Override
    public void initView() {

        RelativeLayout mEveryDayParent =findViewById(R.id.everyday_parent);
        RelativeLayout mWorkDaysParent =findViewById(R.id.weekdays_parent);
        RelativeLayout mOnceParent =findViewById(R.id.once_parent);
        // The Monday to Sunday rows use the ids email_layout, password_layout and layout3 to
        // layout7, and onClick matches on these same ids.
        RelativeLayout mMonParent =findViewById(R.id.email_layout);
        RelativeLayout mTusParent =findViewById(R.id.password_layout);
        RelativeLayout mWedParent =findViewById(R.id.layout3);
        RelativeLayout mThuParent =findViewById(R.id.layout4);
        RelativeLayout mFriParent =findViewById(R.id.layout5);
        RelativeLayout mSatParent =findViewById(R.id.layout6);
        RelativeLayout mSunParent =findViewById(R.id.layout7);

        mEveryDayParent.setOnClickListener(this);
        mWorkDaysParent.setOnClickListener(this);
        mOnceParent.setOnClickListener(this);
        mMonParent.setOnClickListener(this);
        mTusParent.setOnClickListener(this);
        mWedParent.setOnClickListener(this);
        mThuParent.setOnClickListener(this);
        mFriParent.setOnClickListener(this);
        mSatParent.setOnClickListener(this);
        mSunParent.setOnClickListener(this);

        mEveryDayIcon =(ImageView) findViewById(R.id.everyday_register_icon) ;
        mWorkDaysIcon =(ImageView) findViewById(R.id.weekdays_register_icon) ;
        mOnceIcon =(ImageView) findViewById(R.id.once_register_icon) ;
        mMonView =(ImageView) findViewById(R.id.Monday_register_icon) ;
        mTusView =(ImageView) findViewById(R.id.Tuesday_register_icon) ;
        mWedView =(ImageView) findViewById(R.id.Wednesday_register_icon) ;
        mThuView =(ImageView) findViewById(R.id.Thursday_register_icon) ;
        mFriView =(ImageView) findViewById(R.id.Friday_register_icon) ;
        mSatView =(ImageView) findViewById(R.id.Saturday_register_icon) ;
        mSunView =(ImageView) findViewById(R.id.Sunday_register_icon) ;
    }


    /**
     * Rebuilds the week list by scanning the icons from Monday to Sunday, so the list comes out
     * ascending and without duplicates. Example: Monday and Friday visible gives week [1,5] and
     * repeat 2; no day visible gives an empty week and repeat 1.
     */
    private void updateData(){
        List<Integer> wlist = new ArrayList<>();
        if(mMonView.getVisibility() == View.VISIBLE){
            wlist.add(1);
        }
        if(mTusView.getVisibility() == View.VISIBLE){
            wlist.add(2);
        }
        if(mWedView.getVisibility() == View.VISIBLE){
            wlist.add(3);
        }
        if(mThuView.getVisibility() == View.VISIBLE){
            wlist.add(4);
        }
        if(mFriView.getVisibility() == View.VISIBLE){
            wlist.add(5);
        }
        if(mSatView.getVisibility() == View.VISIBLE){
            wlist.add(6);
        }
        if(mSunView.getVisibility() == View.VISIBLE){
            wlist.add(7);
        }

        // Repeat 1 means no weekly days and 2 means a weekly list; refresh reads back the same two
        // codes.
        if(wlist.isEmpty()){
            getSchedule().setRepeat(1);
        }else{
            getSchedule().setRepeat(2);
        }
        getSchedule().setWeek(wlist);

    }

    @Override
    public void refresh(){
        super.refresh();
        if(null != getSchedule()){
            // All seven day icons are reset first, so days from an earlier pass do not stay
            // marked.
            mMonView.setVisibility(View.GONE);
            mTusView.setVisibility(View.GONE);
            mWedView.setVisibility(View.GONE);
            mThuView.setVisibility(View.GONE);
            mFriView.setVisibility(View.GONE);
            mSatView.setVisibility(View.GONE);
            mSunView.setVisibility(View.GONE);

            // Only repeat 2 marks days; any other value, including 1, shows the once icon instead.
            if(2 == getSchedule().getRepeat()){
                if (null != getSchedule().getWeek() && getSchedule().getWeek().size() > 0){
                    for(int day:getSchedule().getWeek()){
                        // Values outside 1 to 7 match no case and are skipped.
                        switch (day){
                            case 1:
                                mMonView.setVisibility(View.VISIBLE);
                                break;
                            case 2:
                                mTusView.setVisibility(View.VISIBLE);
                                break;
                            case 3:
                                mWedView.setVisibility(View.VISIBLE);
                                break;
                            case 4:
                                mThuView.setVisibility(View.VISIBLE);
                                break;
                            case 5:
                                mFriView.setVisibility(View.VISIBLE);
                                break;
                            case 6:
                                mSatView.setVisibility(View.VISIBLE);
                                break;
                            case 7:
                                mSunView.setVisibility(View.VISIBLE);
                                break;
                        }
                    }
                }

                // More than six entries shows the every-day icon. Exactly five entries with
                // Saturday and Sunday still GONE shows the workdays icon. Example: week
                // [1,2,3,4,5] has size 5 and leaves both weekend icons GONE, so workdays is shown.
                if (null != getSchedule().getWeek() && getSchedule().getWeek().size() > 6){
                    mEveryDayIcon.setVisibility(View.VISIBLE);
                }else if (null != getSchedule().getWeek() && getSchedule().getWeek().size() == 5
                            &&mSatView.getVisibility() == View.GONE && mSunView.getVisibility() == View.GONE
                            ){
                    mWorkDaysIcon.setVisibility(View.VISIBLE);
                }
            }else{
                mOnceIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    private void jumpBackPage(){
        // The Schedule is synced from the icons before it is packed, so the caller receives the
        // latest selection.
        updateData();
        Intent onResultIntent = new Intent();
        onResultIntent.putExtra("Schedule",getSchedule());
        setResult(RESULT_OK,onResultIntent);
        finish();
    }


    @Override
    public void onClick(View view){
        int id = view.getId();
        if (id == R.id.layout_top_left){
            jumpBackPage();
        }
        else if(id == R.id.layout_top_right_text || id == R.id.layout_top_right_icon) {
            // The top-right controls finish without calling setResult, so this path returns no
            // Schedule extra.
            finish();
        }
        else if (id == R.id.everyday_parent){
            // 8 is View.GONE, so this toggles the every-day icon. Turning it on selects all seven
            // days and clears the other two shortcuts; turning it off leaves the day icons
            // unchanged.
            mEveryDayIcon.setVisibility( 8 == mEveryDayIcon.getVisibility() ?
                    View.VISIBLE : View.GONE);
            if(mEveryDayIcon.getVisibility() == View.VISIBLE){
                mMonView.setVisibility(View.VISIBLE);
                mTusView.setVisibility(View.VISIBLE);
                mWedView.setVisibility(View.VISIBLE);
                mThuView.setVisibility(View.VISIBLE);
                mFriView.setVisibility(View.VISIBLE);
                mSatView.setVisibility(View.VISIBLE);
                mSunView.setVisibility(View.VISIBLE);
                mWorkDaysIcon.setVisibility(View.GONE);
                mOnceIcon.setVisibility(View.GONE);
            }
            updateData();
        }else if (id == R.id.weekdays_parent){
            // When switched on, this selects Monday to Friday and clears Saturday, Sunday and the
            // other two shortcuts.
            mWorkDaysIcon.setVisibility(8 == mWorkDaysIcon.getVisibility() ?
                    View.VISIBLE : View.GONE);
            if(mWorkDaysIcon.getVisibility() == View.VISIBLE){
                mMonView.setVisibility(View.VISIBLE);
                mTusView.setVisibility(View.VISIBLE);
                mWedView.setVisibility(View.VISIBLE);
                mThuView.setVisibility(View.VISIBLE);
                mFriView.setVisibility(View.VISIBLE);
                mSatView.setVisibility(View.GONE);
                mSunView.setVisibility(View.GONE);
                mEveryDayIcon.setVisibility(View.GONE);
                mOnceIcon.setVisibility(View.GONE);
            }

            updateData();
        }else if (id == R.id.once_parent){
            // When switched on, this clears every day icon, so updateData then stores an empty
            // week and repeat 1.
            mOnceIcon.setVisibility(8 == mOnceIcon.getVisibility() ?
                    View.VISIBLE : View.GONE);
            if(mOnceIcon.getVisibility() == View.VISIBLE){
                mMonView.setVisibility(View.GONE);
                mTusView.setVisibility(View.GONE);
                mWedView.setVisibility(View.GONE);
                mThuView.setVisibility(View.GONE);
                mFriView.setVisibility(View.GONE);
                mSatView.setVisibility(View.GONE);
                mSunView.setVisibility(View.GONE);
                mWorkDaysIcon.setVisibility(View.GONE);
                mEveryDayIcon.setVisibility(View.GONE);
            }

            updateData();
        }else if (id == R.id.email_layout){
            // Each day row toggles only its own icon. check then works out the shortcut icons
            // again from all seven days.
            mMonView.setVisibility(8 == mMonView.getVisibility() ?
                    View.VISIBLE : View.GONE);
            check();
        }else if (id == R.id.password_layout){
            mTusView.setVisibility(8 == mTusView.getVisibility() ?
                    View.VISIBLE : View.GONE);
            check();
        }else if (id == R.id.layout3){
            mWedView.setVisibility(8 == mWedView.getVisibility() ?
                    View.VISIBLE : View.GONE);
            check();
        }else if (id == R.id.layout4){
            mThuView.setVisibility(8 == mThuView.getVisibility() ?
                    View.VISIBLE : View.GONE);
            check();
        }else if (id == R.id.layout5){
            mFriView.setVisibility(8 == mFriView.getVisibility() ?
                    View.VISIBLE : View.GONE);
            check();
        }else if (id == R.id.layout6){
            mSatView.setVisibility(8 == mSatView.getVisibility() ?
                    View.VISIBLE : View.GONE);
            check();
        }else if (id == R.id.layout7){
            mSunView.setVisibility(8 == mSunView.getVisibility() ?
                    View.VISIBLE : View.GONE);
            check();
        }
    }

    /**
     * Sets the three shortcut icons from the seven day icons: all seven gives every day, Monday to
     * Friday only gives workdays, none gives once, and any other mix clears all three. It ends by
     * writing the days into the Schedule. Example: turning Saturday off after all seven were set
     * leaves six days, so all three shortcuts are cleared.
     */
    private void check() {
        if(   mMonView.getVisibility() == View.VISIBLE
                && mTusView.getVisibility() == View.VISIBLE
                && mWedView.getVisibility() == View.VISIBLE
                && mThuView.getVisibility() == View.VISIBLE
                && mFriView.getVisibility() == View.VISIBLE
                && mSatView.getVisibility() == View.VISIBLE
                && mSunView.getVisibility() == View.VISIBLE    ){
            mEveryDayIcon.setVisibility(View.VISIBLE);
            mWorkDaysIcon.setVisibility(View.GONE);
            mOnceIcon.setVisibility(View.GONE);

        }else if(   mMonView.getVisibility() == View.VISIBLE
                && mTusView.getVisibility() == View.VISIBLE
                && mWedView.getVisibility() == View.VISIBLE
                && mThuView.getVisibility() == View.VISIBLE
                && mFriView.getVisibility() == View.VISIBLE
                && mSatView.getVisibility() == View.GONE
                && mSunView.getVisibility() == View.GONE    ){
            mWorkDaysIcon.setVisibility( View.VISIBLE);
            mEveryDayIcon.setVisibility(View.GONE);
            mOnceIcon.setVisibility(View.GONE);

        }
        else if(   mMonView.getVisibility() == View.GONE
                && mTusView.getVisibility() == View.GONE
                && mWedView.getVisibility() == View.GONE
                && mThuView.getVisibility() == View.GONE
                && mFriView.getVisibility() == View.GONE
                && mSatView.getVisibility() == View.GONE
                && mSunView.getVisibility() == View.GONE    ){
            mWorkDaysIcon.setVisibility( View.GONE);
            mEveryDayIcon.setVisibility(View.GONE);
            mOnceIcon.setVisibility(View.VISIBLE);
        }else{
            mWorkDaysIcon.setVisibility( View.GONE);
            mEveryDayIcon.setVisibility(View.GONE);
            mOnceIcon.setVisibility(View.GONE);
        }
        updateData();
    }

    @Override
    public void onBackPressed() {
        jumpBackPage();
    }

    public Schedule getSchedule() {
        return mSchedule;
    }

    public void setSchedule(Schedule mSchedule) {
        this.mSchedule = mSchedule;
    }
}
