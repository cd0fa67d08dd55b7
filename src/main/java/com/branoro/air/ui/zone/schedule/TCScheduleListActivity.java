/*
 * Shows the current zone controller's schedules as a swipeable list: swiping reveals a delete
 * button, and the adapter reports when a schedule's status is changed. loadData takes the device
 * from App, reads its ZoneControllerModel status and registers for status changes. initView needs
 * both fields set; it builds the list from the model's sorted schedule list and queries the device
 * when that list is empty. refresh runs on every resume and after each remote call; it rebinds the
 * adapter, switches the empty view and scrolls to and shakes any schedule the model marks as just
 * added or modified. Deletes and status changes go through ZoneLuaParseHelper, and their callbacks
 * are moved to the UI thread before they touch views.
 */
package com.branoro.air.ui.zone.schedule;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.App;
import com.branoro.air.ui.lua.zone.ZoneLuaParseHelper;
import com.branoro.air.ui.tools.CustomDialog;
import com.branoro.air.ui.tools.DensityUtil;
import com.branoro.basic.utils.RxSchedulerHelper;
import com.branoro.air.ui.tools.ToastUtil;
import com.branoro.air.ui.version4.activity.JBaseActivity;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.air.ui.version4.beans.OnStatusChangeListener;
import com.branoro.air.ui.version4.view.utils.ResourseUtils;
import com.branoro.air.ui.view.swipemenulistview.SwipeMenu;
import com.branoro.air.ui.view.swipemenulistview.SwipeMenuCreator;
import com.branoro.air.ui.view.swipemenulistview.SwipeMenuItem;
import com.branoro.air.ui.view.swipemenulistview.SwipeMenuListView;
import com.branoro.air.ui.zone.adapter.TCScheduleListAdapter;
import com.branoro.air.ui.zone.bean.TCScheduleBean;
import com.branoro.air.ui.zone.bean.ZoneControllerModel;
import com.branoro.basic.utils.ActivityStackHelper;
import com.branoro.basic.utils.StatusBarHelper;
import com.branoro.basic.utils.animation.ShakeAnimationUtil;
import com.branoro.bean.base.DeviceBean;
import com.branoro.util.L;

import java.util.List;

public class TCScheduleListActivity extends JBaseActivity implements OnStatusChangeListener
{
	public static final String TAG = "TCScheduleListActivity";

	/**
	 * Schedule data behind the list, read from the device status in loadData and replaced on each
	 * status change; the adapter, the menu click and the remote calls all read it.
	 */
	private ZoneControllerModel zoneControllerModel;
	private SwipeMenuListView mListView;
	private TCScheduleListAdapter mAdapter;
	/**
	 * Device whose status feeds the model; this activity registers as its status listener in
	 * loadData and unregisters in onDestroy.
	 */
	private Device mDevice;
	/**
	 * Placeholder shown instead of the list whenever the sorted schedule list is empty.
	 */
	private LinearLayout ll_empty;

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if (mDevice != null)
		{
			// Undoes the addStatusChangeListener call in loadData, so the device stops calling
			// back into this destroyed activity.
			mDevice.removeStatusChangeListener(this);
		}
	}

	@Override
	public void onStatusChange(DeviceBean deviceBean)
	{
		if (deviceBean != null && deviceBean instanceof ZoneControllerModel)
		{
			// Keeps the newest status object as the model, so the next refresh reads its
			// schedules; the list itself is not rebound here.
			zoneControllerModel = (ZoneControllerModel) deviceBean;
			if (zoneControllerModel != null)
			{
				zoneControllerModel.isNeedUpdateUI();
			}
		}
	}

	@Override
	public int setLayout()
	{
		return R.layout.activity_tc_schedule_list;
	}

	@Override
	public void initBar()
	{
		StatusBarHelper.setStatusColor(this, false, false, ResourseUtils.getColor(this, R.color.black));
		initBarHeight(0);
		findViewById(R.id.action_bar).setBackgroundColor(ResourseUtils.getColor(this, R.color.black));

		initTopLeft(true, R.drawable.icon_back);
		initTitle(R.string.Schedules);
	}

	@Override
	public void initView()
	{
		// Both fields are set only in loadData or onStatusChange; without them every later step
		// would dereference null, so the screen shows a toast and closes.
		if (mDevice == null || zoneControllerModel == null)
		{
			ToastUtil.showBottomByZone(mContext, "Device or ZoneControllerModel is null");
			finish();
			return;
		}
		mListView = (SwipeMenuListView) findViewById(R.id.smlv_schedule_list);
		SwipeMenuCreator creator = new SwipeMenuCreator()
		{

			@Override
			public void create(SwipeMenu menu)
			{
				// The menu has one item, so the click listener only expects index 0; its width and
				// top margin are given in dp and converted to pixels for the screen density.
				SwipeMenuItem viewItem = new SwipeMenuItem(getApplicationContext());
				viewItem.setBackground(R.drawable.tc_schedule_list_item_delete_icon);
				viewItem.setWidth(DensityUtil.dip2px(mContext, 65.0F));
				viewItem.setMargins(0, DensityUtil.dip2px(mContext, 12.0F), 0, 0);
				menu.addMenuItem(viewItem);
			}
		};
		mListView.setMenuCreator(creator);
		mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener()
		{
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index)
			{
				switch (index)
				{
					case 0:
						// The position is used as an index into generateSortedScheduleList, the
						// same list given to the adapter, so the swiped row is the schedule
						// offered for deletion.
						TCScheduleBean tcScheduleBean = zoneControllerModel.generateSortedScheduleList().get(position);
						showDeleteDialog(tcScheduleBean);
						break;
				}
				return false;
			}
		});
		// swipe to the left to reveal the delete menu
		mListView.setSwipeDirection(1);
		mListView.setCloseInterpolator(new DecelerateInterpolator());
		mAdapter = new TCScheduleListAdapter(this, zoneControllerModel.generateSortedScheduleList());
		mAdapter.setIsCelsiusUnit(zoneControllerModel.isCelsiusUnit());
		// Called by the adapter with its new list and the changed schedule: the model takes the
		// list, the screen rebinds, and the change is sent to the device, which reverts it on
		// failure.
		mAdapter.setDataChangedListener(new TCScheduleListAdapter.DataChangedListener()
		{
			@Override
			public void onChanged(List<TCScheduleBean> list, TCScheduleBean bean)
			{
				zoneControllerModel.setTcScheduleBeanList(list);
				refresh();
				updateScheduleEnableStatus(bean);
			}
		});
		mListView.setAdapter(mAdapter);

		ll_empty = (LinearLayout) findViewById(R.id.ll_empty);
		// An empty model may only mean nothing has been loaded yet, so the device is queried; the
		// refresh after a successful fetch shows the list if schedules arrive.
		if (zoneControllerModel.generateSortedScheduleList().size() == 0)
		{
			ll_empty.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
			fetchListData();
		}

		findViewById(R.id.tv_add).setOnClickListener(this);
	}

	@Override
	public void loadData()
	{
		mDevice = App.getInstance().getCurrentDevice();
		if (mDevice != null)
		{
			if (mDevice.getStatus() != null)
			{
				if (mDevice.getStatus() instanceof ZoneControllerModel)
				{
					zoneControllerModel = (ZoneControllerModel) mDevice.getStatus();
				}
			}
			// Registered whether or not the status was a ZoneControllerModel; onDestroy removes
			// it.
			mDevice.addStatusChangeListener(this);
			printLog(mDevice.toString());
		}
		// Closes the screen when there is no current device or its status is not a
		// ZoneControllerModel.
		if (mDevice == null || zoneControllerModel == null)
		{
			finish();
		}
	}

	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		switch (v.getId())
		{
			case R.id.tv_add:
				if(mAdapter!=null){
					// Adding is refused once the list holds 65 schedules; at 64 the editor still
					// opens.
					if(mAdapter.getCount()>=65){
						ToastUtil.showBottomByZone(this,getString(R.string.The_maximum_has_been_exceeded));
						return;
					}
				}
				Intent intent = new Intent(this, EditTCScheduleActivity.class);
				intent.putExtra("PAGE_MODE_KEY", false);
				navigate(intent);
				break;
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Rebinds each time the screen returns to the front, so changes made to the shared model
		// while another screen was shown become visible.
		refresh();
	}

	@Override
	public void refresh()
	{
		super.refresh();
		syncListData();

		// Checks the model, not the adapter; both hold the same sorted list right after
		// syncListData.
		if (zoneControllerModel.generateSortedScheduleList().size() == 0)
		{
			ll_empty.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		}
		else
		{
			ll_empty.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
		}
	}

	public void showDeleteDialog(TCScheduleBean tcScheduleBean)
	{
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		// The message is the delete_schedule text with a question mark appended.
		builder.setMessage(String.format("%s%s", getString(R.string.delete_schedule), "?"));
		builder.setNegativeButton(R.string.Cancel, null);
		builder.setPositiveButton(R.string.ok_2, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				deleteSchedule(tcScheduleBean);
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	private void syncListData()
	{
		if (mAdapter != null )
		{
			if (zoneControllerModel != null)
			{
				// The adapter gets a freshly sorted list from the model on every call.
				mAdapter.setScheduleBeanList(zoneControllerModel.generateSortedScheduleList());
				mAdapter.notifyDataSetChanged();
				// scroll to and shake the schedule that was just added or modified
				mListView.post(new Runnable()
				{
					@Override
					public void run()
					{
						try
						{
							String scheduleIDJustAdded = null ;
							// When both IDs are set, the modified one wins because it is assigned
							// second.
							if(!TextUtils.isEmpty(zoneControllerModel.getScheduleIDJustAdded()))
								scheduleIDJustAdded =  zoneControllerModel.getScheduleIDJustAdded();
							if(!TextUtils.isEmpty(zoneControllerModel.getScheduleIDJustModified()))
								scheduleIDJustAdded = zoneControllerModel.getScheduleIDJustModified();
							if(!TextUtils.isEmpty(scheduleIDJustAdded) ){
								final int targetPosition = findSchedulePosition(scheduleIDJustAdded);
								// Read after the post, once the list has laid out the new data, so
								// these bounds match the rows now on screen.
								final int first = mListView.getFirstVisiblePosition();
								final int last = mListView.getLastVisiblePosition();

								if (targetPosition >= 0)
								{
									if (targetPosition >= first && targetPosition <= last)//定位的子项已经在屏幕可视区域内
									{
										// The target is the top visible row: scroll up by one row,
										// but only when the target is at index 2 or more; for
										// example first visible 4 and target 4 scroll to 3, while
										// targets 0 and 1 scroll fully to the top below.
										if (targetPosition == first)
										{
											int targetPositionNext = targetPosition - 1;
											if (targetPositionNext > 0)
												mListView.smoothScrollToPosition(targetPositionNext);
										}
										// The target is the bottom visible row: scroll one row
										// further down, unless the next row is the final item;
										// with 10 items a target of 7 scrolls to 8, while a target
										// of 8 is handled below.
										if (targetPosition == last)
										{
											int targetPositionNext = targetPosition + 1;
											if (targetPositionNext < mListView.getCount() - 1)
												mListView.smoothScrollToPosition(targetPositionNext);
										}
										if (targetPosition == first && (targetPosition - 1) == 0)
										{
											mListView.smoothScrollToPositionFromTop(0, 0);
										}
										if (targetPosition == first && targetPosition == 0)
										{
											mListView.smoothScrollToPositionFromTop(0, 0);
										}
										if (targetPosition == last)
										{
											int targetPositionNext = targetPosition + 1;
											// The next row is the final item, so it is scrolled
											// into place with an offset of the list height.
											if (targetPositionNext == mListView.getCount() - 1)
												mListView.smoothScrollToPositionFromTop(targetPositionNext, mListView.getHeight());
										}
										// The target is the final item itself.
										if (targetPosition == last && targetPosition == mListView.getCount() - 1)
										{
											mListView.smoothScrollToPosition(targetPosition, mListView.getHeight());
										}

										try
										{
											// getChildAt takes an index among the visible
											// children, so the adapter position is shifted by the
											// first visible one; target 5 with first visible 3
											// shakes child 2.
											new ShakeAnimationUtil(mListView.getChildAt(targetPosition - mListView.getFirstVisiblePosition())).start();
										}
										catch (Exception e)
										{
											e.printStackTrace();
											L.e(TAG, e.getMessage());
										}
									}
									else
									{
										// The target is off screen, so the shake waits until
										// scrolling comes to rest; the listener then removes
										// itself, so later scrolls do not shake again.
										mListView.setOnScrollListener(new AbsListView.OnScrollListener()
										{
											@Override
											public void onScrollStateChanged(AbsListView view, int scrollState)
											{
												if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
												{
													mListView.post(new Runnable()
													{
														@Override
														public void run()
														{
															try
															{
																new ShakeAnimationUtil(mListView.getChildAt(targetPosition - mListView.getFirstVisiblePosition())).start();
																mListView.setOnScrollListener(null);
															}
															catch (Exception e)
															{
																e.printStackTrace();
																L.e(TAG, e.getMessage());
															}
														}
													});
												}
											}

											@Override
											public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
											{

											}
										});
										mListView.smoothScrollToPosition(targetPosition);
									}
								}
								// Both markers are cleared after one attempt, whether or not the
								// ID was found, so each add or edit is highlighted at most once.
								zoneControllerModel.setScheduleIDJustAdded(null);
								zoneControllerModel.setScheduleIDJustModified(null);
							}
						}
						catch (Exception e)
						{
							e.printStackTrace();
							L.e(TAG, e.getMessage());
						}


					}
				});
			}
		}
	}

	private int findSchedulePosition(String scheduleId)
	{
		if (mAdapter == null)
		{
			return -1;
		}

		// Searches the adapter's own list, the one the ListView shows; returns the first matching
		// index, or -1 when the adapter is missing or no ID matches.
		List<TCScheduleBean> scheduleBeanList = mAdapter.getTcScheduleBeanList();
		int targetPosition=-1;
		for(int i=0;i<scheduleBeanList.size();i++){
			TCScheduleBean tcScheduleBean = scheduleBeanList.get(i);
			if(tcScheduleBean.getId().equals(scheduleId)){
				return i;
			}
		}
		return targetPosition;
	}

	private void fetchListData()
	{
		showLoad();
		// On success only the model is reloaded; refresh then rebinds the adapter from it.
		ZoneLuaParseHelper.fetchScheduleListData(mDevice, new ZoneLuaParseHelper.RequestListener()
		{
			@Override
			public void onSuccess(long result)
			{
				hideLoad();
				refresh();
			}

			@Override
			public void onError(String msg)
			{
				hideLoad();
				// The toast goes to whichever activity is on top, which may no longer be this one.
				ToastUtil.showBottomByZone(ActivityStackHelper.getTopActivity(), msg);
			}
		});
	}

	private void deleteSchedule(final TCScheduleBean tcScheduleBean)
	{
		showLoad();
		ZoneLuaParseHelper.deleteZoneSchedule(mDevice, tcScheduleBean.getId(), new ZoneLuaParseHelper.RequestListener()
		{
			@Override
			public void onSuccess(long result)
			{
				// Callbacks are moved to the UI thread because they update views and show toasts.
				RxSchedulerHelper.runOnUIThread(new Runnable()
				{
					@Override
					public void run()
					{
						hideLoad();
						zoneControllerModel.generateSortedScheduleList().remove(tcScheduleBean);
						refresh();
					}
				});

			}

			@Override
			public void onError(String msg)
			{
				RxSchedulerHelper.runOnUIThread(new Runnable()
				{
					@Override
					public void run()
					{
						hideLoad();
						ToastUtil.showBottomByZone(ActivityStackHelper.getTopActivity(), msg);
					}
				});
			}
		});
	}

	private void updateScheduleEnableStatus(final TCScheduleBean tcScheduleBean)
	{
		showLoad();
		// Captured before the request, so both callbacks use the status as it was when sent, even
		// if the bean changes while the request is pending.
		final int status = tcScheduleBean.getStatus();
		ZoneLuaParseHelper.updateZoneSchedule(mDevice, tcScheduleBean, false, new ZoneLuaParseHelper.RequestListener()
		{

			@Override
			public void onSuccess(long result)
			{

				RxSchedulerHelper.runOnUIThread(new Runnable()
				{
					@Override
					public void run()
					{
						hideLoad();
						refresh();
						showEnableTip(tcScheduleBean,status);
					}
				});


			}

			@Override
			public void onError(String msg)
			{

				RxSchedulerHelper.runOnUIThread(new Runnable()
				{
					@Override
					public void run()
					{
						// Reverts before hiding the loader, so the list already shows the restored
						// status when it closes.
						revertScheduleEnableStatus(tcScheduleBean,status);
						hideLoad();
						ToastUtil.showBottomByZone(ActivityStackHelper.getTopActivity(), msg);
					}
				});
			}
		});
	}

	private void  revertScheduleEnableStatus(TCScheduleBean tcScheduleBean,int scheduleBeanStatus)
	{
		if (tcScheduleBean == null )
		{
			return;
		}
		// flip the requested status back to the previous one
		tcScheduleBean.setStatus(scheduleBeanStatus);
		// Any value other than 2 becomes 2: a captured 1 is stored back as 2, and a captured 2 as
		// 1.
		if (tcScheduleBean.getStatus() == 2)
		{
			tcScheduleBean.setStatus(1);
		}
		else
		{
			tcScheduleBean.setStatus(2);
		}

		// The bean passed in may not be the same object as the model's entry, so the entry is
		// found by ID and given the reverted status before refresh.
		if (zoneControllerModel.getTcScheduleBeanList() == null || zoneControllerModel.getTcScheduleBeanList().isEmpty())
		{
			return;
		}

		for (TCScheduleBean scheduleBean : zoneControllerModel.getTcScheduleBeanList())
		{
			if (scheduleBean.getId().equals(tcScheduleBean.getId()))
			{
				scheduleBean.setStatus(tcScheduleBean.getStatus());
				refresh();
				L.d("TAG", "revert success:" + tcScheduleBean.toString());
				return;
			}
		}
	}

	private void showEnableTip(TCScheduleBean tcScheduleBean,int scheduleBeanStatus)
	{
		if (tcScheduleBean == null)
		{
			return;
		}
		// Restores the captured status; a status of 1 ends here, and any other status shows
		// zone_schedule_execute_tip_1.
		tcScheduleBean.setStatus(scheduleBeanStatus);

		if (tcScheduleBean.getStatus() == 1)
		{
			return;
		}

		ToastUtil.showBottomByZone(this, getString(R.string.zone_schedule_execute_tip_1));
	}

}
