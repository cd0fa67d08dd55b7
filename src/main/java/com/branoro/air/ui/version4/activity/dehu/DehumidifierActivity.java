/*
 * Shows and controls one dehumidifier. A status query goes out on resume and then every 10 seconds
 * while the screen is resumed. onCmdComplete parses each valid reply into a DeHumidification
 * object, stores it as both mDeviceStatus and Content.currdeHumi, and calls refresh() to redraw
 * the background, dial, labels and menu pages. User input (dial drags, menu buttons, the wind
 * dialog) edits that same status object in place and sends it back through the reused mRequest
 * command body. The ViewPager only gets pages if the menu beans and fragments from loadData
 * already exist when initView runs.
 */
package com.branoro.air.ui.version4.activity.dehu;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.branoro.api.command.FactoryDataBody;
import com.branoro.api.command.dehumidificator.DataBodyDeHumiRequest;
import com.branoro.api.command.dehumidificator.DeHumidification;
import com.branoro.api.command.dehumidificator.IDataBodyDeHumiStatus;
import com.branoro.api.command.DeHumiFunctions;
import com.branoro.cons.Content;
import com.jml.ParticleView;
import com.branoro.ac.oversea.tools.RequestUtils;
import com.branoro.air.ui.activity.HomeActivity;
import com.branoro.air.ui.activity.MoreDHActivity;
import com.branoro.air.ui.version4.activity.JBaseActivity;
import com.branoro.air.ui.version4.adapter.BaseFragmentAdapter;
import com.branoro.air.ui.version4.fragment.dehu.DehuMenuFragment;
import com.branoro.air.ui.model.MenuBean;
import com.branoro.air.ui.tools.SharedPreferencesTool;
import com.branoro.air.ui.view.dehumidifiercircularseekbar.CircularSeekBar;
import com.branoro.air.ui.R;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Every lifecycle and event hook here is an override of JBaseActivity: layout, data, bar, views,
 * refresh, clicks and the command callbacks.
 */
public class DehumidifierActivity extends JBaseActivity {
    private BaseFragmentAdapter mFragmentAdapter;
    private ViewPager mViewPager;
    private List<MenuBean> mMenuBeans;
    private View mBg;
    private TextView mRunning;
    private TextView mWindSpeed;
    private TextView mSeekBarResult;
    /**
     * Carries the self-rescheduling poll runnable from startRefresh; stopRefresh clears every
     * callback on it at once.
     */
    private Handler mTimerHandler = new Handler();
    /**
     * Last reported indoor humidity, in percent. Dial progress is an offset from this value when
     * the target is computed.
     */
    private int mIndoorValue = 50;
    private MediaPlayer mMediaPlayer;
    private boolean isPlayBeep;
    private TextView mIndoorTxt;
    private TextView mWaterRemind;
    private CircularSeekBar mSeekBar;
    /**
     * Lets the first powered-off refresh jump the dial to zero without animation; later ones use
     * seekTo0.
     */
    boolean isFirst = true;
    private int mSetValue;
    /**
     * Latest parsed status and null until the first valid reply. Control actions mutate its fields
     * directly before sending.
     */
    private DeHumidification mDeviceStatus;
    /**
     * A single command body reused for every control send; sendRequest() refills it with the
     * current status each time.
     */
    private DataBodyDeHumiRequest mRequest;

    private Fragment[] mFragments;
    private DeHumiFunctions mFunctions;
    private WindSettingDialog mSettingDialog;
    private ParticleView mParticleView;
    private ViewGroup mParticleGroup;

    @Override
    public int setLayout() {
        return R.layout.activity_dehumidifier_new;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A null body means a status query with the loading indicator shown.
        sendRequest(null);
        // Starts one polling chain per resume; onPause removes it, so chains do not pile up across
        // pause and resume.
        startRefresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopRefresh();
    }

    @Override
    public void loadData() {
        // The preferences file name is the stored userLogin value (default "0") plus "_tempvoice";
        // the beep flag is key "0" and defaults to true.
        SharedPreferences sharesVoice = getSharedPreferences(SharedPreferencesTool.getStringBySharedPreferences(this, "userLogin", "0") + "_tempvoice", MODE_PRIVATE);
        isPlayBeep = sharesVoice.getBoolean("0", true);
        // With no current device, mFunctions, the menu beans, the fragments and mRequest are all
        // left unset.
        if (Content.currDevice == null) {
            Toast.makeText(this, "Device is'not connected.", Toast.LENGTH_SHORT).show();
            return;
        }
        // Feature flags come from the extras the home screen passes (DeHumiFunctions_KEY, AutoDehumi). When mFunctions
        // ends up null, no menu entries or pages are built.
        mFunctions = (DeHumiFunctions) getIntent().getSerializableExtra("DeHumiFunctions_KEY");
        // The AutoDehumi extra overrides the serialized flag; when it is absent, the serialized
        // value is kept.
        if (mFunctions != null) mFunctions.AutoDehumi = getIntent().getBooleanExtra("AutoDehumi", mFunctions.AutoDehumi);
        initMenuData();
        // Command body for device type 0xA1, later filled by sendRequest() with the status to
        // apply.
        mRequest = (DataBodyDeHumiRequest) FactoryDataBody.cmdRequest((byte) 0xA1);
    }

    @Override
    public void initBar() {
        initTopLeft(true, R.drawable.icon_back);
        initTopRight(true, 0, R.drawable.icon_more);

        // Falls back to an empty title when no device is selected.
        String name = Content.currDevice != null ? Content.currDevice.getName() : "";
        initTitle(name);
        findViewById(R.id.action_bar).setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public void initView() {
        mSeekBarResult = findViewById(R.id.tv_seekbar_result);
        mBg = findViewById(R.id.layout_dehumidifier_bg);
        mRunning = findViewById(R.id.tv_running);
        mWindSpeed = findViewById(R.id.tv_Wind_speed_value);
        mIndoorTxt = findViewById(R.id.tv_Indoor_value);
        mWaterRemind = findViewById(R.id.tv_water_reminder);
        initViewPager();
        initSeekBar();
        initParticle();
        initWindSettingDialog();
    }

    @Override
    public void refresh() {
        super.refresh();
        // Nothing is drawn until a status has arrived.
        if (getDeviceStatus() == null) return;
        mIndoorValue = getDeviceStatus().humidity;
        // 37: bucket removed (pump models), 38: bucket full (models without pump)
        if ((mFunctions.Pumb && getDeviceStatus().errCode == 37) || (getDeviceStatus().errCode == 38 && !mFunctions.Pumb)) {
            // Bucket alarm state: red background, particles hidden, dial forced off and to zero,
            // and the reminder text shown in place of the target label.
            mRunning.setText("");
            mBg.setBackgroundColor(0xffce7979);
            mParticleView.setVisibility(View.INVISIBLE);
            mSeekBar.setPowerOnOrOff(false);
            mSeekBar.setPowerOffColor();
            mSeekBar.seekTo0();
            mWaterRemind.setVisibility(View.VISIBLE);
            mSeekBarResult.setVisibility(View.GONE);
            // A pump model reporting 38 does not reach this branch; it falls to the normal branch,
            // where the running text becomes bucket_full.
            if (getDeviceStatus().errCode == 37) {
                mWaterRemind.setText(R.string.bucket_removed);
            } else if (getDeviceStatus().errCode == 38) {
                mWaterRemind.setText(R.string.bucket_full);
            }
        } else {
            mWaterRemind.setText("");
            mSeekBarResult.setVisibility(View.VISIBLE);
            mWaterRemind.setVisibility(View.GONE);
            if (getDeviceStatus().powerMode == 1) {
                // Maps the target humidity to a dial angle in 18-degree steps per 5%, which works
                // out to 90 + 3.6 per percent for targets on a 5% step. For example, 50% gives (2
                // + 3) * 18 + 180 = 270, and 60% gives 306. Integer division makes 52% also give
                // 270.
                int setCurrWet = (2 + (getDeviceStatus().humidity_set - 35) / 5) * 18 + 180;
                mSeekBar.setPowerOnOrOff(true);
                mSeekBar.setPowerOpenColor();
                // Uses the same 3.6 degrees per percent, so 360 degrees spans 100%. For example,
                // indoor 40% gives 234. Paired with a 60% target (306), the forward arc is 72.
                int indoorAngle = Math.round(Content.currdeHumi.humidity * 18.0f / 5.0f + 90.0f);
                if (setCurrWet >= indoorAngle) {
                    int result = setCurrWet - indoorAngle;
                    // A difference of exactly half a turn is passed as 181 instead of 180.
                    int passedArc = result == 180 ? 181 : result;
                    mSeekBar.seekToByNoAnim(passedArc, true);
                } else {
                    // When the target angle is below the indoor angle, the arc wraps the other
                    // way. For example, target 35% (216) with indoor 60% (306) gives 360 - 90 =
                    // 270, with the direction flag false.
                    int result = 360 - (indoorAngle - setCurrWet);
                    int passedArc = result == 180 ? 181 : result;
                    mSeekBar.seekToByNoAnim(passedArc, false);
                }

                if (getDeviceStatus().setMode == IDataBodyDeHumiStatus.MODE_A1_CONT) {
                    mRunning.setText(R.string.Continuous_Mode);
                } else if (getDeviceStatus().setMode == IDataBodyDeHumiStatus.MODE_A1_SMART) {
                    mRunning.setText(R.string.Smart_Mode);
                } else if (getDeviceStatus().setMode == IDataBodyDeHumiStatus.MODE_A1_DRY_CLOTHES) {
                    mRunning.setText(R.string.dry_clothes_Mode);
                } else {
                    mRunning.setText(R.string.Running);
                }
            } else {
                mSeekBar.setPowerOnOrOff(false);
                mSeekBar.setPowerOffColor();
                // Only the first power-off state after opening the screen skips animation.
                if (isFirst) {
                    isFirst = false;
                    mSeekBar.seekToByNoAnim(0);
                } else {
                    mSeekBar.seekTo0();
                }
                mRunning.setText(R.string.Shut_down);
                // When the unit is off, the label still shows the stored target.
                mSeekBarResult.setText(Content.currdeHumi.humidity_set + "%");
            }
            // Green while running, grey while off; particles follow the same power state.
            mBg.setBackgroundColor(getDeviceStatus().powerMode == 1 ? 0xff2fd864 : 0xffb2b2b2);
            mParticleView.setVisibility(getDeviceStatus().powerMode == 1 ? View.VISIBLE : View.INVISIBLE);
            mSeekBar.setInDoorValue(mIndoorValue);
            mIndoorTxt.setText(mIndoorValue + "%");
            // 80 reads High and 60 reads Middle; every other value, including 40, 20 and 102,
            // reads Low.
            if (getDeviceStatus().windSpeed == 80) {
                mWindSpeed.setText(R.string.High);
            } else if (Content.currdeHumi.windSpeed == 60) {
                mWindSpeed.setText(R.string.Middle);
            } else {
                mWindSpeed.setText(R.string.Low);
            }
            // Reached by pump models reporting code 38, so the running text is replaced even while
            // powered on.
            if (getDeviceStatus().errCode == 38) {
                mRunning.setText(R.string.bucket_full);
            }
        }
        if (mIndoorValue != getDeviceStatus().humidity) {
            mIndoorValue = getDeviceStatus().humidity;
        }
        // Each menu page receives the status so its button states follow the device.
        for (Fragment fragment : mFragments) {
            ((DehuMenuFragment) fragment).update(getDeviceStatus());
        }
    }

    private void initParticle() {
        // The particle view is built in code, hosted in the liziView container and hidden until a
        // powered-on status arrives.
        mParticleGroup = findViewById(R.id.liziView);
        mParticleView = new ParticleView(this);
        mParticleGroup.addView(mParticleView);
        mParticleView.setVisibility(View.INVISIBLE);
    }

    private void initSeekBar() {
        mIndoorValue = 50;
        mSeekBar = findViewById(R.id.circularSeekBar1);
        mSeekBar.setInDoorValue(mIndoorValue);
        mSeekBar.setSeekBarChangeListener(new CircularSeekBar.OnSeekChangeListener() {
            @Override
            public void onProgressChange(CircularSeekBar view, int progress, boolean fromUser) {
                // Dial changes are ignored while there is no status or the unit is off.
                if (getDeviceStatus() == null) return;
                if (getDeviceStatus().powerMode != 1) {
                    return;
                }
                // Progress is treated as an offset from the indoor humidity, so the raw target is
                // indoor plus progress.
                mSetValue = mIndoorValue + progress;
                // snap the value to the nearest step of five
                int remainder = mSetValue % 10;
                // Snaps to the nearest multiple of 5: remainders 1–2 round down, 3–6 go to 5, and
                // 7–9 go up to the next ten. For example, 43 becomes 45, 47 becomes 50, and 41
                // becomes 40.
                if (remainder == 0 || remainder == 5) {
                    // already on a step
                } else if (remainder < 3) {
                    mSetValue = mSetValue - remainder;
                } else if (remainder >= 3 && remainder < 7) {
                    mSetValue = mSetValue - remainder;
                    mSetValue = mSetValue + 5;
                } else if (remainder >= 7) {
                    mSetValue = mSetValue - remainder;
                    mSetValue = mSetValue + 10;
                }

                // Values past 100 wrap around, then the result is clamped to 35–85. For example,
                // indoor 70 plus progress 45 gives 115, which stays 115 after snapping, wraps to
                // 15, and is clamped to 35.
                if (mSetValue > 100)
                    mSetValue = mSetValue - 100;
                if (mSetValue < 35) {
                    mSetValue = 35;
                } else if (mSetValue > 85) {
                    mSetValue = 85;
                }
                // In smart mode the label shows Auto instead of a number.
                if (getDeviceStatus().setMode == IDataBodyDeHumiStatus.MODE_A1_SMART) {
                    mSeekBarResult.setText(R.string.Auto);
                } else {
                    mSeekBarResult.setText(mSetValue + "%");
                }
                // Only user drags write back. Setting a target also switches the mode to
                // MODE_A1_SET, which leaves smart, continuous or dry-clothes mode.
                if (fromUser) {
                    if (getDeviceStatus() != null) {
                        getDeviceStatus().humidity_set = mSetValue;
                        getDeviceStatus().setMode = IDataBodyDeHumiStatus.MODE_A1_SET;
                        sendRequest();
                    }
                }
            }
        });
        // The dial starts off and at zero until the first status arrives.
        mSeekBar.setPowerOnOrOff(false);
        mSeekBar.setPowerOffColor();
        mSeekBar.seekToByNoAnim(0);
    }

    private void initViewPager() {
        mViewPager = findViewById(R.id.vp);
        // The adapter takes whatever mFragments holds at this moment; if the fragments are rebuilt
        // later, the pager does not see them.
        mFragmentAdapter = new BaseFragmentAdapter(getSupportFragmentManager(), mFragments);
        mViewPager.setAdapter(mFragmentAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                updateDot(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Sets the dot state for the first page, or hides the dots when there is only one page.
        updateDot(0);
    }

    private void initMenuData() {
        // The list is reused, so each call appends to any beans already present.
        if (mMenuBeans == null) mMenuBeans = new ArrayList<>();
        if (mFunctions != null) {
            printLog("mFunctions = " + mFunctions);
            // 开关机
            mMenuBeans.add(new MenuBean("开关机", R.drawable.dehumidifier_button_power2,
                    R.drawable.selector_dehumidifier_power,
                    false, R.id.iv_power));
            if (mFunctions.AutoDehumi) {
                if (mFunctions.MotorType == 0) {
                    //智能除湿
                    mMenuBeans.add(new MenuBean("智能除湿", R.drawable.dehumidifier_button_smd2,
                            R.drawable.selector_dehumidifier_smb,
                            false, R.id.iv_comfort));
                } else {
                    mMenuBeans.add(new MenuBean("智能除湿",
                            mFunctions.MotorType == 7 ? R.drawable.dehumidifier_button_df6_comfort2 : R.drawable.dehumidifier_button_comfort2,
                            mFunctions.MotorType == 7 ? R.drawable.selector_dehumidifier_comfort_df6 :
                                    R.drawable.selector_dehumidifier_comfort,
                            false, R.id.iv_comfort));
                }
                // 连续除湿
                mMenuBeans.add(new MenuBean("连续除湿",
                        mFunctions.MotorType == 7 ? R.drawable.ac_button_continued_df6_on : R.drawable.dehumidifier_button_continued2,
                        mFunctions.MotorType == 7 ? R.drawable.selector_dehumidifier_continnued_df6 :
                                R.drawable.dehumidifier_button_continued,
                        false, R.id.iv_continued));
                // 风速
                mMenuBeans.add(new MenuBean("风速", R.drawable.dehumidifier_button_wind2,
                        R.drawable.selector_dehumidifier_wind,
                        false, R.id.iv_wind));
                // 干衣模式
                if (mFunctions.DryClothes) {
                    mMenuBeans.add(new MenuBean("干衣模式",
                            R.drawable.dehumidifier_button_dry_clothes2,
                            R.drawable.selector_dehumidifier_dry_clothes,
                            false, R.id.iv_dry_clothes));
                }
                // 负离子
                if (mFunctions.Anion) {
                    mMenuBeans.add(new MenuBean("负离子",
                            R.drawable.dehumidifier_button_negative_ions2,
                            R.drawable.selector_dehumidifier_negative_ions,
                            false, R.id.iv_negative_ions));
                }
                // 水泵
                if (mFunctions.Pumb) {
                    // The pump entry uses the iv_display id, which onClick treats as the pump
                    // toggle.
                    mMenuBeans.add(new MenuBean("水泵", R.drawable.dehumidifier_button_pumb_on,
                            R.drawable.dehumidifier_button_pumb,
                            false, R.id.iv_display));
                }
            }
            // The fragments are only built when feature flags exist. At most seven beans are
            // added, so the single-page branch is the one that applies.
            updateButtons();
        }
    }

    public void initWindSettingDialog() {
        this.mSettingDialog = new WindSettingDialog(this);
        this.mSettingDialog.setOnclickConfirm(new WindSettingDialog.OnclickConfirm() {
            @Override
            public void onConfirm(int index, View v) {
                // Index 1 sets 80, index 2 sets 60, and anything else sets 40; the choice is sent
                // at once. This dialog serves MotorType 6 and 7.
                if (index == 1) {
                    getDeviceStatus().windSpeed = 80;
                } else if (index == 2) {
                    getDeviceStatus().windSpeed = 60;
                } else {
                    getDeviceStatus().windSpeed = 40;
                }
                sendRequest();
            }
        });
    }

    private void initBeepSound() {
        if (isPlayBeep && mMediaPlayer != null) {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setOnCompletionListener(mBeepListener);
            AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.temp);
            try {
                mMediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                file.close();
                mMediaPlayer.setVolume(0.5f, 0.5f);
                mMediaPlayer.prepare();
            } catch (IOException e) {
                mMediaPlayer = null;
            }
        }
    }

    private void playBeep() {
        if (isPlayBeep && mMediaPlayer != null) {
            mMediaPlayer.start();
        }
    }

    /**
     * When the beep has finished playing, rewind to queue up another one.
     */
    private final MediaPlayer.OnCompletionListener mBeepListener =
            new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer player) {
                    player.seekTo(0);
                }
            };

    private void updateButtons() {
        if (mMenuBeans == null) return;
        printLog("mMenuBeans.size()=" + mMenuBeans.size());
        // Up to 8 beans fit on one page; 9 to 16 are split into 8 plus the rest. With 17 or more,
        // mFragments is left as it was.
        if (mMenuBeans.size() < 9) {
            mFragments = new Fragment[1];
            ArrayList<MenuBean> list = new ArrayList<>(mMenuBeans);
            mFragments[0] = DehuMenuFragment.newInstance(list);
        } else if (mMenuBeans.size() < 17) {
            mFragments = new Fragment[2];
            ArrayList<MenuBean> list = new ArrayList<>();
            ArrayList<MenuBean> secondPageBeans = new ArrayList<>();
            for (int i = 0; i < 8; i++) {
                list.add(mMenuBeans.get(i));
            }
            for (int i = 8; i < mMenuBeans.size(); i++) {
                secondPageBeans.add(mMenuBeans.get(i));
            }
            mFragments[0] = DehuMenuFragment.newInstance(list);
            mFragments[1] = DehuMenuFragment.newInstance(secondPageBeans);
        }
    }

    private void updateDot(int index) {
        // With fewer than two pages both dots are hidden; otherwise page_point marks the selected
        // page and page_point_21 the other.
        if (mFragments == null || mFragments.length < 2) {
            findViewById(R.id.v_dot0).setVisibility(View.GONE);
            findViewById(R.id.v_dot1).setVisibility(View.GONE);
        } else {
            findViewById(R.id.v_dot0).setVisibility(View.VISIBLE);
            findViewById(R.id.v_dot1).setVisibility(View.VISIBLE);
            ((ImageView) findViewById(R.id.v_dot0)).setImageResource(index == 0 ?
                    R.drawable.page_point : R.drawable.page_point_21);
            ((ImageView) findViewById(R.id.v_dot1)).setImageResource(index == 1 ?
                    R.drawable.page_point : R.drawable.page_point_21);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_power:
                if (getDeviceStatus() != null) {
                    // Any power value other than 1 is treated as off, so a press sets 1; a value
                    // of 1 sets 0.
                    if (1 == getDeviceStatus().powerMode) {
                        getDeviceStatus().powerMode = 0;
                    } else {
                        getDeviceStatus().powerMode = 1;
                    }
                    sendRequest();
                } else {
                    showToast(R.string.Fail);
                }
                break;
            case R.id.iv_comfort:
                if (getDeviceStatus() == null) {
                    showToast(R.string.Fail);
                    return;
                }
                // Mode buttons do nothing while the unit is off. Pressing the active mode again
                // returns to MODE_A1_SET.
                if (getDeviceStatus().powerMode == 0) {
                    return;
                }
                if (getDeviceStatus().setMode != IDataBodyDeHumiStatus.MODE_A1_SMART) {
                    getDeviceStatus().setMode = IDataBodyDeHumiStatus.MODE_A1_SMART;
                } else {
                    getDeviceStatus().setMode = IDataBodyDeHumiStatus.MODE_A1_SET;
                }
                sendRequest();
                break;
            case R.id.iv_continued:
                if (getDeviceStatus() == null) {
                    showToast(R.string.Fail);
                    return;
                }
                if (getDeviceStatus().powerMode == 0) {
                    return;
                }
                if (getDeviceStatus().setMode != IDataBodyDeHumiStatus.MODE_A1_CONT) {
                    getDeviceStatus().setMode = IDataBodyDeHumiStatus.MODE_A1_CONT;
                } else {
                    getDeviceStatus().setMode = IDataBodyDeHumiStatus.MODE_A1_SET;
                }
                sendRequest();
                break;
            case R.id.iv_display:
                if (getDeviceStatus() == null) {
                    toast(R.string.Fail);
                    return;
                }
                if (getDeviceStatus().powerMode == 0) {
                    return;
                }
                if (getDeviceStatus().pumbMode != 1) {
                    getDeviceStatus().pumbMode = 1;
                } else {
                    getDeviceStatus().pumbMode = 0;
                }
                // pumb_flag is set to 1 on every pump toggle before sending.
                getDeviceStatus().pumb_flag = 1;
                sendRequest();
                break;
            case R.id.iv_dry_clothes:
                if (getDeviceStatus() == null) {
                    showToast(R.string.Fail);
                    return;
                }
                if (getDeviceStatus().powerMode == 0) {
                    return;
                }
                if (getDeviceStatus().setMode != IDataBodyDeHumiStatus.MODE_A1_DRY_CLOTHES) {
                    getDeviceStatus().setMode = IDataBodyDeHumiStatus.MODE_A1_DRY_CLOTHES;
                } else {
                    getDeviceStatus().setMode = IDataBodyDeHumiStatus.MODE_A1_SET;
                }
                sendRequest();
                break;
            case R.id.iv_negative_ions:
                if (getDeviceStatus() == null) {
                    showToast(R.string.Fail);
                    return;
                }
                if (getDeviceStatus().powerMode == 0) {
                    return;
                }
                if (getDeviceStatus().ionSetSwitch != 1) {
                    getDeviceStatus().ionSetSwitch = 1;
                } else {
                    getDeviceStatus().ionSetSwitch = 0;
                }
                sendRequest();
                break;
            case R.id.iv_wind:
                if (getDeviceStatus() == null) {
                    showToast(R.string.Fail);
                    return;
                }
                if (getDeviceStatus().powerMode == 0) {
                    return;
                }
                // Wind speed is locked in dry-clothes mode.
                if (getDeviceStatus().setMode == IDataBodyDeHumiStatus.MODE_A1_DRY_CLOTHES) {
                    showToast(R.string.windspeed_is_not_adjustable_under_dryer_mode);
                    return;
                }
                // cycle through the wind speeds the motor type supports
                switch (mFunctions.MotorType) {
                    case 0:
                    case 1:
                    case 2:
                        showToast(R.string.WindSpeedisnotsupportedatthisdevice);
                        return;
                    // Type 3 alternates 80 and 40; any value other than 80 goes to 80.
                    case 3: {
                        if (getDeviceStatus().windSpeed == 80) {
                            getDeviceStatus().windSpeed = 40;
                        } else {
                            getDeviceStatus().windSpeed = 80;
                        }
                        break;
                    }
                    // Type 4 cycles 80, 102, 40, then back to 80.
                    case 4: {
                        if (getDeviceStatus().windSpeed == 80) {
                            getDeviceStatus().windSpeed = 102;
                        } else if (getDeviceStatus().windSpeed == 102) {
                            getDeviceStatus().windSpeed = 40;
                        } else {
                            getDeviceStatus().windSpeed = 80;
                        }
                        break;
                    }
                    // Type 5 cycles 80, 102, 40, 60, then back to 80.
                    case 5: {
                        if (getDeviceStatus().windSpeed == 80) {
                            getDeviceStatus().windSpeed = 102;
                        } else if (getDeviceStatus().windSpeed == 102) {
                            getDeviceStatus().windSpeed = 40;
                        } else if (getDeviceStatus().windSpeed == 40) {
                            getDeviceStatus().windSpeed = 60;
                        } else {
                            getDeviceStatus().windSpeed = 80;
                        }
                        break;
                    }
                    // Type 6 steps the value but returns without sending. Confirming the dialog
                    // then overwrites windSpeed with 80, 60 or 40 and sends that instead.
                    case 6: {
                        if (getDeviceStatus().windSpeed == 80) {
                            getDeviceStatus().windSpeed = 102;
                            mSettingDialog.builder();
                            return;
                        } else if (getDeviceStatus().windSpeed == 102) {
                            getDeviceStatus().windSpeed = 20;
                            mSettingDialog.builder();
                            return;
                        } else if (getDeviceStatus().windSpeed == 20) {
                            getDeviceStatus().windSpeed = 40;
                            mSettingDialog.builder();
                            return;
                        } else if (getDeviceStatus().windSpeed == 40) {
                            getDeviceStatus().windSpeed = 60;
                            mSettingDialog.builder();
                            return;
                        } else {
                            getDeviceStatus().windSpeed = 80;
                            mSettingDialog.builder();
                            return;
                        }
                    }
                    case 7: {
                        mSettingDialog.builder();
                        return;
                    }
                }
                sendRequest();
                break;
            case R.id.right_part:
                Intent intent_more = new Intent(this, MoreDHActivity.class);
                startActivity(intent_more);
                break;
            case R.id.layout_top_left:
                // The top-left button goes to the home screen on page "0" and closes this screen,
                // the same as back.
                Intent intent = new Intent(DehumidifierActivity.this, HomeActivity.class);
                intent.putExtra("index_page", "0");
                startActivity(intent);
                finish();
                break;
        }
    }

    private void sendRequest(boolean isLoad, FactoryDataBody requestDataBody) {
        // Without a current device nothing is sent and no loader is shown.
        if (Content.currDevice == null) return;
        if (isLoad) {
            showLoad();
        }
        // A null body becomes a status query for type 0xA1. The reply comes back to this activity
        // through onCmdComplete or onError.
        if (requestDataBody == null) {
            requestDataBody = (FactoryDataBody) FactoryDataBody.queryRequest((byte) 0xA1);
        }
        RequestUtils.send(Content.currDevice.getApplianceId(), requestDataBody, DehumidifierActivity.this);
    }

    private void sendRequest(FactoryDataBody requestDataBody) {
        // Every call through this overload shows the loader.
        this.sendRequest(true, requestDataBody);
    }

    protected void sendRequest() {
        // Copies the current, possibly edited, status into the shared command body before sending.
        this.mRequest.setDataBodyStatus(getDeviceStatus());
        this.sendRequest(mRequest);
    }

    @Override
    public void onCmdComplete(byte[] bytes) {
        super.onCmdComplete(bytes);
        // The loader is hidden on every completion, including silent polls that never showed it.
        hideLoad();
        // A reply is parsed only when it has more than 10 bytes and byte 10 equals 0xC8, which a
        // signed Java byte holds as -56.
        if (bytes != null && bytes.length > 10) {
            if (bytes[10] == -56 || bytes[10] == 0xc8) {
                DeHumidification data;
                if (bytes[10] == -56 || bytes[10] == 0xc8) {
                    data = (DeHumidification) ((FactoryDataBody) FactoryDataBody.cmdResponse((byte) 0xA1, 0)).toObject(bytes);
                    if (data != null) {
                        // The same object becomes both the global status and mDeviceStatus, so
                        // refresh reads agree whichever of the two they use.
                        Content.currdeHumi = data;
                        setDeviceStatus(data);
                        printLog(getDeviceStatus().toString());
                        refresh();
                    }
                }
            }
        }

    }


    @Override
    public void onError(MSmartErrorMessage errorMsg) {
        super.onError(errorMsg);
        // On failure the status is left as it was; only the loader is cleared.
        hideLoad();
    }

    /*定时刷新*/
    private void startRefresh() {
        // Each run sends a silent status query and schedules the next one 10 seconds later, so the
        // chain continues until stopRefresh clears the handler.
        if (mTimerHandler != null) {
            mTimerHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    sendRequest(false, null);
                    startRefresh();
                }
            }, 10000L);
        }
    }

    private void stopRefresh() {
        // Removing all callbacks and messages breaks the chain even if a run is already queued.
        if (mTimerHandler != null) {
            mTimerHandler.removeCallbacksAndMessages(null);
        }
    }

    public DeHumidification getDeviceStatus() {
        // Null until the first valid reply; most handlers check for this before writing.
        return mDeviceStatus;
    }

    public void setDeviceStatus(DeHumidification mDeviceStatus) {
        // Replaced wholesale on each reply, so any in-place edits not yet sent are dropped.
        this.mDeviceStatus = mDeviceStatus;
    }

    @Override
    public void onBackPressed() {
        // Back always opens the home screen on page "0" and finishes this screen, instead of
        // returning to whatever was below it.
        Intent intent = new Intent(DehumidifierActivity.this, HomeActivity.class);
        intent.putExtra("index_page", "0");
        startActivity(intent);
        finish();
    }
}
