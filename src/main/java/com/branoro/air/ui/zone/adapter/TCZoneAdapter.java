/*
 * Drives a list of climate zones, where each row shows a zone's name, an on/off checkbox, a
 * current-value label and either a temperature slider or an airflow slider, all bound from
 * ZoneBean items. Slider drags and checkbox toggles write straight into the bound bean and then
 * hand it to the hosting TCMainActivity to send a zone control request. The userTouching flag is
 * raised while a slider is being dragged and blocks list submissions and full refreshes until the
 * drag ends, so incoming data cannot rebind rows under the user's finger. Shared settings, namely
 * the temperature unit, half-degree steps, cool/heat styling and the static main mode, are set on
 * the adapter and read again in every bind.
 */
package com.branoro.air.ui.zone.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.component.adapter.BaseAdapter;
import com.branoro.air.ui.component.adapter.BaseViewHolder;
import com.branoro.air.ui.lua.zone.ZoneLuaParseHelper;
import com.branoro.air.ui.tools.ToastUtil;
import com.branoro.air.ui.tools.UnitHelper;
import com.branoro.air.ui.version4.view.utils.ResourseUtils;
import com.branoro.air.ui.zone.TCMainActivity;
import com.branoro.air.ui.zone.bean.ZoneBean;
import com.branoro.air.ui.zone.component.TCZoneControllerBottomDialog;
import com.branoro.air.ui.zone.util.ZoneTemperatureUtil;
import com.branoro.air.ui.zone.view.TCProgressViewGroup;
import com.branoro.basic.uikit.MaskFrameLayout;
import com.branoro.basic.uikit.SemiTransparentView;
import com.branoro.basic.utils.ActivityStackHelper;
import com.branoro.basic.utils.NumberFormatUtil;
import com.branoro.util.ContextUtil;
import com.branoro.util.L;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows are ItemViewHolder instances, and each row's ZoneBean is also stored as the tag of its
 * sliders and checkbox so that the shared listeners can find the bean they must change.
 */
public class TCZoneAdapter extends BaseAdapter<ZoneBean, TCZoneAdapter.ItemViewHolder> {
   private static final String TAG = TCZoneAdapter.class.getSimpleName();
   private CtrlZoneListener mCtrlZoneListener;
   private DataChangedListener mDataChangedListener;
   private Drawable mFanDrawable;
   private String mCurrentTempUnitLabel;
   private boolean mIsCelsiusUnit;
   private boolean mIsSupportHalfPoint;
   private List<String> mTempStepLabels;
   private List<String> mFanStepLabels;
   private boolean mIsCoolMode;
   /**
    * Holds the previous display temperature, read back from the bean in the unit in use, so a
    * Fahrenheit step can be pushed one more degree in the direction the slider moved.
    */
   private float mLastDisplayTempFCache;
   /**
    * Must be a TCMainActivity for ctrlZone to send anything, and is also used for the airflow
    * toast at the end of a drag.
    */
   private Context ctx;

   /**
    * Ignored while a slider is being dragged, so refreshes that arrive mid-drag are dropped and
    * not queued. After a list is accepted, the temperature end labels are rebuilt from its first
    * item.
    */
   public void submitList(List<ZoneBean> list) {
      if (this.userTouching) {
         return;
      }

      super.submitList(list);
      this.setupTempStepLabels();
   }

   /**
    * Sends one zone's current bean state through the activity. The static
    * TCZoneControllerBottomDialog.sIsControlling flag stays true from the send until either
    * callback clears it. Both outcomes notify mCtrlZoneListener, and an error also shows its
    * message as a toast on the top activity.
    */
   private void ctrlZone(ZoneBean item) {
      // Any other context, or null, only logs, so no request is made and sIsControlling is left as
      // it was.
      if (this.ctx != null && this.ctx instanceof TCMainActivity) {
         TCZoneControllerBottomDialog.sIsControlling = true;
         ((TCMainActivity)this.ctx).ctrlZone(item, new ZoneLuaParseHelper.RequestListener() {
            public void onSuccess(long requestId) {
               TCZoneControllerBottomDialog.sIsControlling = false;
               if (TCZoneAdapter.this.mCtrlZoneListener != null) {
                  TCZoneAdapter.this.mCtrlZoneListener.onCtrlZoneDone();
               }

            }

            public void onError(String errorMsg) {
               TCZoneControllerBottomDialog.sIsControlling = false;
               if (TCZoneAdapter.this.mCtrlZoneListener != null) {
                  TCZoneAdapter.this.mCtrlZoneListener.onCtrlZoneDone();
               }

               ToastUtil.showCenterByZone(ActivityStackHelper.getTopActivity(), errorMsg);
            }
         });
      } else {
         Log.e("TCZoneAdapter zzb", "ctrlZone: act =" + this.ctx);
      }

   }

   public void setCoolMode(boolean isCoolMode) {
      this.mIsCoolMode = isCoolMode;
   }

   public void setCtrlZoneListener(CtrlZoneListener listener) {
      this.mCtrlZoneListener = listener;
   }

   public void setDataChangedListener(DataChangedListener dataChangedListener) {
      this.mDataChangedListener = dataChangedListener;
   }

   private String CELSIUS_LABEL;
   private String FAHRENHEIT_LABEL;
   /**
    * Static, so every adapter instance and every row sees the same mode. It starts at 2, in which
    * each zone's own temperature and fan flags decide what is shown.
    */
   public static int mCurrentMainMode = 2;
   public void setCurrentMainMode(int currentMainMode) {
      mCurrentMainMode = currentMainMode;
   }

   /**
    * The step labels are rebuilt before the refresh, and like updateDataChange that refresh is
    * skipped while a drag is in progress.
    */
   public void setIsCelsiusUnit(boolean isCelsiusUnit) {
      this.mIsCelsiusUnit = isCelsiusUnit;
      this.setupTempStepLabels();
      this.updateDataChange();
      if (isCelsiusUnit) {
         this.mCurrentTempUnitLabel = this.CELSIUS_LABEL;
      } else {
         this.mCurrentTempUnitLabel = this.FAHRENHEIT_LABEL;
      }

   }

   public void setIsSupportHalfPoint(boolean isSupportHalfPoint) {
      this.mIsSupportHalfPoint = isSupportHalfPoint;
   }

   /**
    * Same drag guard as submitList; a refresh asked for mid-drag is not retried afterwards.
    */
   public void updateDataChange() {
      if (this.userTouching) {
         return;
      }
      this.notifyDataSetChanged();
   }

   /**
    * Limits and the half-point flag come only from the first zone, so every row's temperature
    * slider shares that zone's range and step. Five labels are set, and only the two ends carry
    * text.
    */
   private void setupTempStepLabels() {
      Float minTemp;
      float maxTemp;
      if (this.submitList().size() == 0) {
         return;
      }
      ZoneBean zoneBean = this.submitList().get(0);
      // The unit is pushed into the bean before its limits are read, since getMaxTemp and
      // getMinTemp are read in that unit here.
      zoneBean.setCelsiusUnit(this.mIsCelsiusUnit);
      maxTemp = zoneBean.getMaxTemp();
      minTemp = zoneBean.getMinTemp();
      // This adapter-wide flag sets the slider resolution everywhere: true means two slider steps
      // per degree, false means one.
      this.haveHalfPoint = zoneBean.isHaveHalfPoint();
      if (zoneBean.isCelsiusUnit()) {
         this.mTempStepLabels = new ArrayList();

         // minTemp is a boxed Float, so a whole value prints with its decimal, e.g. 16 gives
         // "16.0℃".
         this.mTempStepLabels.add(minTemp + "℃");
         this.mTempStepLabels.add("");
         this.mTempStepLabels.add("");
         this.mTempStepLabels.add("");
         this.mTempStepLabels.add(maxTemp + "℃");
      } else {
         this.mTempStepLabels = new ArrayList();

         // In Fahrenheit trailing zeros are stripped, so a value such as 61.0 is shown as "61℉".
         this.mTempStepLabels.add(NumberFormatUtil.stripTrailingZeros(String.valueOf(minTemp)) + "℉");
         this.mTempStepLabels.add("");
         this.mTempStepLabels.add("");
         this.mTempStepLabels.add("");
         this.mTempStepLabels.add(NumberFormatUtil.stripTrailingZeros(String.valueOf(maxTemp)) + "℉");
      }
   }

   private boolean haveHalfPoint = false;
   /**
    * Writes the label beside the zone name from the static main mode. Modes 1, 3 and 5 show the
    * damper opening as a percentage, modes 2 and 4 pick between temperature and percentage from
    * the zone flags, and any other mode leaves the text as it was. Any null argument skips the
    * update.
    */
   private void generateCurrentTempFanLabel(TextView currentValueTV, ZoneBean zoneBean, Context context) {
      if (currentValueTV != null) {
         if (zoneBean != null) {
            if (context != null) {
               switch(mCurrentMainMode) {
                  case 1:
                     currentValueTV.setText(zoneBean.getDamperOpening() + "%");
                     currentValueTV.setCompoundDrawables(null, null, null, null);
                     break;
                  case 2:
                  case 4:
                     if (zoneBean.isEnableControlTemp()) {
                        currentValueTV.setText("" + NumberFormatUtil.stripTrailingZeros(String.valueOf(zoneBean.getSubControllerTemp()))+this.mCurrentTempUnitLabel);
                        currentValueTV.setCompoundDrawables((Drawable)null, (Drawable)null, (Drawable)null, (Drawable)null);
                     } else {
                        // Within this branch temperature control is already off, so only an
                        // enabled fan control gives the percentage, e.g. a damper of 45 shows
                        // "45%".
                        if (zoneBean.isEnableControlTemp() || zoneBean.isEnableControlFan()) {
                           currentValueTV.setText(zoneBean.getDamperOpening() + "%");
                           currentValueTV.setCompoundDrawables((Drawable)null, (Drawable)null, (Drawable)null, (Drawable)null);
                           break;
                        }

                        // When neither control is enabled, the sub-controller temperature is shown
                        // after all.
                        currentValueTV.setText("" + NumberFormatUtil.stripTrailingZeros(String.valueOf(zoneBean.getSubControllerTemp()))+this.mCurrentTempUnitLabel);
                        currentValueTV.setCompoundDrawables((Drawable)null, (Drawable)null, (Drawable)null, (Drawable)null);
                     }
                     break;
                  case 3:
                  case 5:
                     currentValueTV.setText(zoneBean.getDamperOpening() + "%");
                     currentValueTV.setCompoundDrawables(null, null, null, null);
               }

            }
         }
      }
   }

   private View.OnClickListener mFanMaskClickListener;
   private View.OnClickListener mMaskClickListener;
   private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener;
   private TCProgressViewGroup.ProgressChangeListener mTCProgressViewChangeListener;
   /**
    * The icon is sized to 18dp square in pixels for the current screen density before it is
    * returned.
    */
   private Drawable generateFanDrawable() {
      Drawable drawable = ContextUtil.getApplicationContext().getResources().getDrawable(R.drawable.zone_icon_little_fan);
      drawable.setBounds(0, 0, (int)UnitHelper.dp2px(ContextUtil.getApplicationContext(), 18.0F), (int)UnitHelper.dp2px(ContextUtil.getApplicationContext(), 18.0F));
      return drawable;
   }

   /**
    * Builds every listener once so that all rows share the same instances; rows tell themselves
    * apart only through the bean tag passed back to the listener.
    */
   public TCZoneAdapter(Context context) {
      this.CELSIUS_LABEL = ResourseUtils.getString(ContextUtil.getApplicationContext(), R.string.celsius_label);;
      this.FAHRENHEIT_LABEL = ResourseUtils.getString(ContextUtil.getApplicationContext(), R.string.fahrenheit_label);;
      this.mCurrentTempUnitLabel = this.CELSIUS_LABEL;
      this.mFanDrawable = this.generateFanDrawable();
      this.mIsCelsiusUnit = true;
      this.haveHalfPoint = false;
      this.userTouching = false;
      this.mTCProgressViewChangeListener = new TCProgressViewGroup.ProgressChangeListener() {
         // Called while a slider moves. Temperature progress is turned back into a display
         // temperature, and airflow progress into a damper percentage.
         public void onChange(SeekBar seekbar, Object tag, boolean isTempController, int progressValue, boolean justUpdateBean) {
            // Set before the null check, so even a drag on a row with no bean blocks refreshes.
            TCZoneAdapter.this.userTouching = true;
            ZoneBean zoneBean = (ZoneBean)tag;
            if (zoneBean == null) {
               return;
            }
            if (isTempController) {
               float resultDisplayTemp;
               // With half points each step is half a degree, e.g. min 16 and progress 5 give
               // 18.5, while without them the same progress gives 21.
               if (TCZoneAdapter.this.haveHalfPoint) {
                  resultDisplayTemp = zoneBean.getMinTemp() + (float)progressValue / 2.0F;
               } else {
                  resultDisplayTemp = zoneBean.getMinTemp() + (float)progressValue;
               }

               L.d("checkIfNeedPlusOrReduceOneFahrenheit", "resultDisplayTemp:" + resultDisplayTemp);
               // ZoneTemperatureUtil decides from half-point support, unit and value whether this
               // temperature must be moved by one more degree.
               boolean needChange = ZoneTemperatureUtil.checkIfNeedPlusOrReduceOneFahrenheit(TCZoneAdapter.this.mIsSupportHalfPoint, TCZoneAdapter.this.mIsCelsiusUnit, resultDisplayTemp);
               if (needChange) {

                  adjustOneDegree: {
                     // The bean still holds the temperature from before this step, so comparing it
                     // with the new value shows the drag direction.
                     TCZoneAdapter.this.mLastDisplayTempFCache = ZoneTemperatureUtil.covertDisplayTemp(zoneBean.getSubControllerTemp(), TCZoneAdapter.this.mIsCelsiusUnit);
                     // Moving down from a cached 72 to 71 gives 70; with min 60 and whole steps
                     // the progress becomes (70 - 60) * 1 = 10.
                     if (TCZoneAdapter.this.mLastDisplayTempFCache > resultDisplayTemp) {
                        resultDisplayTemp -= 1.0F;
                        L.d("checkIfNeedPlusOrReduceOneFahrenheit", "change  resultDisplayTemp:" + resultDisplayTemp);
                        progressValue = (int)((resultDisplayTemp - zoneBean.getMinTemp()) * (float)(TCZoneAdapter.this.haveHalfPoint ? 2 : 1));
                        // When the caller only wants the slider moved, the new position is applied
                        // and the bean is left unchanged in this call.
                        if (!justUpdateBean) {
                           seekbar.setProgress(progressValue);
                           break adjustOneDegree;
                        }

                        zoneBean.setSubControllerTemp(ZoneTemperatureUtil.covertModelTemp(resultDisplayTemp, zoneBean.isCelsiusUnit()));
                     } else if (TCZoneAdapter.this.mLastDisplayTempFCache < resultDisplayTemp) {
                        // Moving up from a cached 70 to 71 gives 72; with min 60 the progress
                        // becomes 12.
                        resultDisplayTemp += 1.0F;
                        L.d("checkIfNeedPlusOrReduceOneFahrenheit", "change  resultDisplayTemp:" + resultDisplayTemp);
                        progressValue = (int)((resultDisplayTemp - zoneBean.getMinTemp()) * (float)(TCZoneAdapter.this.haveHalfPoint ? 2 : 1));
                        if (!justUpdateBean) {
                           seekbar.setProgress(progressValue);
                           break adjustOneDegree;
                        }

                        zoneBean.setSubControllerTemp(ZoneTemperatureUtil.covertModelTemp(resultDisplayTemp, zoneBean.isCelsiusUnit()));
                     }
                  }
               } else {
                  L.d("checkIfNeedPlusOrReduceOneFahrenheit", "set  resultDisplayTemp:" + resultDisplayTemp);
                  L.d(TCZoneAdapter.TAG, "resultDisplayTemp: " + resultDisplayTemp + "    result.getMinTemp() = " + zoneBean.getMinTemp()+"   progressValue = "+progressValue + "   haveHalfPoint = " + haveHalfPoint);
                  // covertModelTemp turns the display value into the form the bean stores, using
                  // the bean's own unit flag.
                  zoneBean.setSubControllerTemp(ZoneTemperatureUtil.covertModelTemp(resultDisplayTemp, zoneBean.isCelsiusUnit()));
               }
            } else {
               // Airflow progress runs 1 to 20, so the damper opening runs 5 to 100 in steps of 5,
               // e.g. progress 9 gives 45.
               zoneBean.setDamperOpening(progressValue * 5);
            }

         }

         // Called when a drag ends. It sends the final bean state and then releases the refresh
         // guard.
         public void onStopChange(SeekBar seekbar, Object tag, boolean isTempController, int progressValue, boolean justUpdateBean) {
            ZoneBean zoneBean = (ZoneBean)tag;
            if (zoneBean == null) {
               return;
            }
            if (isTempController) {
               float displayTemp = ZoneTemperatureUtil.covertDisplayTemp(zoneBean.getSubControllerTemp(), zoneBean.isCelsiusUnit());
               // Snaps the slider back to the value actually stored in the bean, which may differ
               // from the finger position after a one-degree adjustment.
               if (justUpdateBean) {
                  seekbar.setProgress((int)((displayTemp - zoneBean.getMinTemp()) * (float)(TCZoneAdapter.this.haveHalfPoint ? 2 : 1)));
               }

            }
            TCZoneAdapter.this.ctrlZone(zoneBean);
            int damperOpening = zoneBean.getDamperOpening();
            if (!isTempController) {
               // A damper at or under 5, or at 100, ends the airflow drag with a hint toast, sent
               // to ctx since it must already be non-null to get here.
               if (damperOpening <= 5 || damperOpening >= 100) {
                  ToastUtil.showTopByZone(TCZoneAdapter.this.ctx, TCZoneAdapter.this.ctx.getString(R.string.airFlowtip));
               }
            }
            // From here on, submitList and updateDataChange take effect again.
            TCZoneAdapter.this.userTouching=false;
         }
      };
      // The checkbox turns a zone on or off. The new state is written into the bean as 1 or 0 and
      // sent at once.
      this.mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
         public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (buttonView.getTag() != null && buttonView.getTag() instanceof ZoneBean) {
               ZoneBean zoneBean = (ZoneBean)buttonView.getTag();
               zoneBean.zoneSwitcher = isChecked ? 1 : 0;
               // The progress mask view is carried on the checkbox under the R.id.progressMask
               // tag, set in bindDataFully.
               if (buttonView.getTag(R.id.progressMask) != null && buttonView.getTag(R.id.progressMask) instanceof SemiTransparentView) {
                  View progressMaskView = (View)buttonView.getTag(R.id.progressMask);
                  if (progressMaskView != null) {
                     // The visibility change is posted, so it runs after the toggle callback
                     // finishes. The mask covers the sliders while the zone is off, unless the
                     // zone has neither temperature nor fan control.
                     progressMaskView.post(() -> {
                              if (isChecked) {
                                 progressMaskView.setVisibility(View.GONE);
                              } else {
                                 progressMaskView.setVisibility(View.VISIBLE);
                              }

                              if (!zoneBean.isEnableControlTemp() && !zoneBean.isEnableControlFan()) {
                                 progressMaskView.setVisibility(View.GONE);
                              }

                     });
                  }
               }

               TCZoneAdapter.this.ctrlZone(zoneBean);
            }

            // Receives the whole current list on every toggle, including a toggle whose checkbox
            // carries no ZoneBean tag.
            if (mDataChangedListener != null){
               mDataChangedListener.onChanged(submitList());
            }

         }
      };
      // Shown when a masked end of the temperature slider is tapped.
      this.mMaskClickListener = (v) -> {
         ToastUtil.showTopByZone(ActivityStackHelper.getTopActivity(), ContextUtil.getApplicationContext().getString(R.string.zone_adjust_limit_tip));
      };
      // The fan slider's masked ends show the same airflow hint that ends an extreme airflow drag.
      this.mFanMaskClickListener = (v) -> {
         ToastUtil.showTopByZone(ActivityStackHelper.getTopActivity(), ContextUtil.getApplicationContext().getString(R.string.airFlowtip));
      };
      this.ctx = context;
      // Six labels spread over the 1 to 20 fan range, matching the 5 to 100 percent the slider
      // maps to.
      this.mFanStepLabels = new ArrayList();
      this.mFanStepLabels.add("5%");
      this.mFanStepLabels.add("20%");
      this.mFanStepLabels.add("40%");
      this.mFanStepLabels.add("60%");
      this.mFanStepLabels.add("80%");
      this.mFanStepLabels.add("100%");
   }

   public TCZoneAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View view = this.getLayoutInflater(parent).inflate(R.layout.widget_zone_item_layout, parent, false);
      return new TCZoneAdapter.ItemViewHolder(view);
   }

   /**
    * Shared by every row and both listeners; true only between a drag's first onChange and its
    * onStopChange.
    */
   private boolean userTouching;
   public class ItemViewHolder extends BaseViewHolder<ZoneBean> {
      private TextView mName;
      private TextView mCurrentValue;
      private Context mContext;
      private CheckBox mCheckBox;
      private MaskFrameLayout mCheckBoxMask;
      private TCProgressViewGroup mTempTCProgressViewGroup;
      private TCProgressViewGroup mFanTCProgressViewGroup;
      private View mProgressContainer;
      private View mProgressMask;

      public ItemViewHolder(View view) {
         super(view);
         this.mContext = view.getContext();
         this.mName = (TextView)view.findViewById(R.id.name);
         this.mCurrentValue = (TextView)view.findViewById(R.id.currentValue);
         this.mCheckBox = (CheckBox)view.findViewById(R.id.checkbox);
         this.mCheckBoxMask = (MaskFrameLayout)view.findViewById(R.id.checkboxMask);
         this.mTempTCProgressViewGroup = (TCProgressViewGroup)view.findViewById(R.id.tempProgressViewGroup);
         this.mFanTCProgressViewGroup = (TCProgressViewGroup)view.findViewById(R.id.fanProgressViewGroup);
         this.mProgressContainer = view.findViewById(R.id.progressContainer);
         this.mProgressMask = view.findViewById(R.id.progressMask);
         // Rounds the checkbox's semi-transparent mask with a 20dp radius, turned into pixels.
         this.mCheckBoxMask.setSemiTransparentViewRadius((int)UnitHelper.dp2px(this.mContext, 20.0F));
      }

      @Override
      public void bindDataFully(ZoneBean zoneBean, int position, int viewType) {
         this.mTempTCProgressViewGroup.setIsCelsiusUnit(mIsCelsiusUnit);
         // Both sliders move one unit per step, with half degrees handled by doubling the range
         // and not by the step.
         this.mTempTCProgressViewGroup.stepValue=1;
         // Each bean gets the adapter's unit before any of its temperatures are read in this bind.
         zoneBean.setCelsiusUnit(mIsCelsiusUnit);
         zoneBean.setAdapterPosition(position);

         this.mTempTCProgressViewGroup.setProgressChangeListener((TCProgressViewGroup.ProgressChangeListener)null);
         this.mFanTCProgressViewGroup.setProgressChangeListener((TCProgressViewGroup.ProgressChangeListener)null);
         this.mFanTCProgressViewGroup.stepValue=1;

         this.mTempTCProgressViewGroup.getIncreaseMask().setMaskOnClickListener(mMaskClickListener);
         this.mTempTCProgressViewGroup.getDecreaseMask().setMaskOnClickListener(mMaskClickListener);

         this.mFanTCProgressViewGroup.getIncreaseMask().setMaskOnClickListener(mFanMaskClickListener);
         this.mFanTCProgressViewGroup.getDecreaseMask().setMaskOnClickListener(mFanMaskClickListener);

         this.mCheckBox.setOnCheckedChangeListener((android.widget.CompoundButton.OnCheckedChangeListener)null);
         this.mCheckBoxMask.hideMask();
         this.mTempTCProgressViewGroup.setStepLabels(mTempStepLabels, false);
         this.mFanTCProgressViewGroup.setStepLabels(mFanStepLabels, false);
         this.mName.setText(zoneBean.roomName);
         this.mFanTCProgressViewGroup.setProgressRange(1, 20);
         // With half points the range doubles, e.g. 16 to 30 gives 14 degrees and 28 steps, or 14
         // steps without them.
         float tempRange = zoneBean.getMaxTemp() - zoneBean.getMinTemp();
         tempRange *= haveHalfPoint ? 2 : 1 ;
         this.mTempTCProgressViewGroup.setProgressRange(0, (int)tempRange);
         // Zones with temperature control get the temperature slider; all other zones get the
         // airflow slider.
         if (zoneBean.isEnableControlTemp()) {
            this.mTempTCProgressViewGroup.setVisibility(View.VISIBLE);
            this.mTempTCProgressViewGroup.setIsTempController(true);
            this.mFanTCProgressViewGroup.setVisibility(View.GONE);
            this.mFanTCProgressViewGroup.setIsTempController(false);
         } else {
            this.mTempTCProgressViewGroup.setVisibility(View.GONE);
            this.mTempTCProgressViewGroup.setIsTempController(true);
            this.mFanTCProgressViewGroup.setVisibility(View.VISIBLE);
            this.mFanTCProgressViewGroup.setIsTempController(false);
         }
         TCZoneAdapter.this.generateCurrentTempFanLabel(this.mCurrentValue, zoneBean, this.mContext);
         float progress;
         Rect bounds;
         if (mIsCoolMode){
             // The current bounds are saved before the cool or heat background replaces the
             // drawable, then given to the new one so the track keeps its size.
             bounds = this.mTempTCProgressViewGroup.getProgressDrawable().getBounds();
            this.mTempTCProgressViewGroup.setProgressDrawable(this.mContext.getDrawable(R.drawable.zone_progress_cool_bg));
            this.mTempTCProgressViewGroup.getProgressDrawable().setBounds(bounds);
            bounds = this.mFanTCProgressViewGroup.getProgressDrawable().getBounds();
            this.mFanTCProgressViewGroup.setProgressDrawable(this.mContext.getDrawable(R.drawable.zone_progress_cool_bg));
         }else{
            bounds = this.mTempTCProgressViewGroup.getProgressDrawable().getBounds();
            this.mTempTCProgressViewGroup.setProgressDrawable(this.mContext.getDrawable(R.drawable.zone_progress_heat_bg));
            this.mTempTCProgressViewGroup.getProgressDrawable().setBounds(bounds);
            bounds = this.mFanTCProgressViewGroup.getProgressDrawable().getBounds();
            this.mFanTCProgressViewGroup.setProgressDrawable(this.mContext.getDrawable(R.drawable.zone_progress_heat_bg));
         }
         // Applies the fan bounds saved in whichever branch above ran.
         this.mFanTCProgressViewGroup.getProgressDrawable().setBounds(bounds);
         this.mTempTCProgressViewGroup.setTag(zoneBean);
         this.mTempTCProgressViewGroup.setTag(R.id.currentValue, this.mCurrentValue);
         this.mFanTCProgressViewGroup.setTag(zoneBean);
         this.mFanTCProgressViewGroup.setTag(R.id.currentValue, this.mCurrentValue);

         // The stored temperature becomes a slider position, e.g. 20.5 with min 16 and half points
         // gives (20.5 - 16) * 2 = 9.
         progress = (zoneBean.getSubControllerTemp() - zoneBean.getMinTemp())*(haveHalfPoint?2:1);

         // Temperatures outside the limits are clamped: above max sets the last step, below min
         // sets step 0.
         if (zoneBean.getSubControllerTemp() > zoneBean.getMaxTemp()){
            progress = (zoneBean.getMaxTemp()-zoneBean.getMinTemp())*(haveHalfPoint?2:1);
         }
         if (zoneBean.getSubControllerTemp() < zoneBean.getMinTemp()) {
            progress = (zoneBean.getMinTemp() - zoneBean.getMinTemp())*(haveHalfPoint?2:1);
         }

         this.mTempTCProgressViewGroup.setCurrentProgress((int)progress);
         // The damper becomes a fan position, e.g. 45 / 5 = 9; integer division drops any
         // remainder.
         this.mFanTCProgressViewGroup.setCurrentProgress(zoneBean.getDamperOpening() / 5);

         this.mTempTCProgressViewGroup.setProgressChangeListener(mTCProgressViewChangeListener);
         this.mFanTCProgressViewGroup.setProgressChangeListener(mTCProgressViewChangeListener);
         this.mCheckBox.setTag(zoneBean);
         this.mCheckBox.setTag(R.id.progressMask, this.mProgressMask);
         // Applied while the checkbox listener is detached, so this programmatic check does not
         // send a request.
         this.mCheckBox.setChecked(zoneBean.zoneSwitcher == 1);
         this.mCheckBox.setOnCheckedChangeListener(mOnCheckedChangeListener);
         // Modes 1 and 3 mask the checkbox and hide both sliders, and mode 5 always shows only the
         // airflow slider; other modes keep the choice made above.
         switch(TCZoneAdapter.mCurrentMainMode) {
            case 1:
            case 3:
               this.mCheckBoxMask.showMask();
               this.mFanTCProgressViewGroup.setVisibility(View.GONE);
               this.mTempTCProgressViewGroup.setVisibility(View.GONE);
               break;
            case 5:
               this.mTempTCProgressViewGroup.setVisibility(View.GONE);
               this.mFanTCProgressViewGroup.setVisibility(View.VISIBLE);
         }

         // The mask covers the controls of a zone that is switched off.
         if (zoneBean.zoneSwitcher == 1) {
            this.mProgressMask.setVisibility(View.GONE);
         } else {
            this.mProgressMask.setVisibility(View.VISIBLE);
         }

         // A zone with neither control enabled is never masked, whatever its switch state.
         if (!zoneBean.isEnableControlTemp() && !zoneBean.isEnableControlFan()) {
            this.mProgressMask.setVisibility(View.GONE);
         }
      }

      @Override
      public void bindDiffData(ZoneBean zoneBean, Bundle payload, int position, int viewType) {
      }
   }

   /**
    * Called after each checkbox toggle, with the adapter's current list.
    */
   public interface DataChangedListener{
      void onChanged(List<ZoneBean> data);
   }

   /**
    * Fired once per control request, on success or error, after sIsControlling is cleared.
    */
   public interface CtrlZoneListener {
      void onCtrlZoneDone();
   }
}
