/*
 * Shows a swipeable onboarding sequence in a ViewPager2 with a row of dot indicators, then opens
 * the login page. initView drops up to two pages according to Utils flags, shrinks the guide count
 * to match and hides the trailing dots. checkDotStatus runs on every page change and moves the
 * highlighted dot. On the last page it swaps the dots for the next button. Both next and skip go
 * to the login page, close this screen and store a guide-read marker in shared preferences.
 */
package com.branoro.air.ui.guide;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.branoro.air.ui.R;
import com.branoro.air.ui.tools.JumpUtils;
import com.branoro.air.ui.tools.SharedPreferencesTool;
import com.branoro.air.ui.tools.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页
 */
public class GuideActivity extends AppCompatActivity {

    /**
     * Starts at 6 on each instance and is lowered in initView. checkDotStatus reads it, so its
     * loop and last-page test follow the trimmed page count.
     */
    private int CONSTANT_GUIDE_COUNT = 6;

    private ViewPager2 mViewPager;

    /**
     * Sized once from the initial value of 6 and never resized, so indexes 0 to 5 are always
     * valid.
     */
    private ImageView[] mDotArray = new ImageView[CONSTANT_GUIDE_COUNT];
    private View mDotsLayout;
    private Button mNextBtn;
    private View mSkipBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        initView();
    }

    private void initView() {
        mNextBtn = findViewById(R.id.next);
        mSkipBtn = findViewById(R.id.skip);
        mDotsLayout = findViewById(R.id.dots);
        mViewPager = findViewById(R.id.view_pager);
        mDotArray[0] = (ImageView) findViewById(R.id.dot1);
        mDotArray[1] = (ImageView) findViewById(R.id.dot2);
        mDotArray[2] = (ImageView) findViewById(R.id.dot3);
        mDotArray[3] = (ImageView) findViewById(R.id.dot4);
        mDotArray[4] = (ImageView) findViewById(R.id.dot5);
        mDotArray[5] = (ImageView) findViewById(R.id.dot6);
        // These two checks must match the page filters below. For example, a non-NetHomePlus
        // carrier gives a count of 4 and pages guide_2, guide_4, guide_5 and guide_6.
        int hiddenPageCount = 0;
        if (!Utils.isNetHomePlus()) {
            CONSTANT_GUIDE_COUNT--;
            hiddenPageCount++;
        }
        if (Utils.isCarrier()) {
            CONSTANT_GUIDE_COUNT--;
            hiddenPageCount++;
        }
        // The dropped pages are always removed from the end of the dot row, so the remaining
        // visible dots line up with page positions 0 to count minus 1.
        if (hiddenPageCount == 1) {
            findViewById(R.id.dot6).setVisibility(View.GONE);
        } else if (hiddenPageCount == 2) {
            findViewById(R.id.dot5).setVisibility(View.GONE);
            findViewById(R.id.dot6).setVisibility(View.GONE);
        }
        List<GuideBean> data = new ArrayList<>();
        if (Utils.isNetHomePlus()) {
            data.add(new GuideBean(R.drawable.guide_1));
        }
        data.add(new GuideBean(R.drawable.guide_2));
        if (!Utils.isCarrier()) {
            data.add(new GuideBean(R.drawable.guide_3));
        }
        data.add(new GuideBean(R.drawable.guide_4));
        data.add(new GuideBean(R.drawable.guide_5));
        data.add(new GuideBean(R.drawable.guide_6));
        GuideAdapter adapter = new GuideAdapter();
        mViewPager.setAdapter(adapter);
        mViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                checkDotStatus(position);
            }
        });
        adapter.submitList(data);
        mNextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoLoginPage();
            }
        });
        mSkipBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoLoginPage();
            }
        });
        // Sets the indicator for the first page, so the dots are correct before any swipe.
        checkDotStatus(0);
    }

    /**
     * With a count of 5, index 4 meets index >= 4, which hides the dots and shows the next button.
     */
    private void checkDotStatus(int index) {
        for (int i = 0; i < CONSTANT_GUIDE_COUNT; i++) {
            mDotArray[i].setEnabled(false);
        }
        mDotArray[index].setEnabled(true);
        if (index >= CONSTANT_GUIDE_COUNT - 1) {
            mDotsLayout.setVisibility(View.GONE);
            mNextBtn.setVisibility(View.VISIBLE);
        } else {
            mDotsLayout.setVisibility(View.VISIBLE);
            mNextBtn.setVisibility(View.GONE);
        }
    }

    private void gotoLoginPage() {
        JumpUtils.goToLoginPage(GuideActivity.this);
        finish();
        // The marker is saved after navigation, whichever of the two buttons was tapped.
        SharedPreferencesTool.putObj(GuideActivity.this, "GUIDE_READ_RECORD", "GUIDE_CURRENT_VERSION_V1");
    }
}
