/*
 * Shows the alarm list screen and keeps the alarm service running. When views are set up, it seeds
 * a default alarm on first run and loads alarms from AlarmClockDao on a worker thread. It then
 * posts the result to myHandler, which binds a new adapter on the main thread. The browse popup
 * changes curBrowseType and reloads, while the add button and the "more" popup open the add
 * screen. A RESULT_OK return from request 1 or 11 reloads the list. A background loop checks about
 * once a minute and starts SetAlarmTimeService when a network is connected and the service is not
 * among the running services.
 */
package com.callanix.example.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.renrito.simpleclock.R;
import com.callanix.example.BaseApplication;
import com.callanix.example.CommonStatic;
import com.callanix.example.adapter.AlarmClockAdapter;
import com.callanix.example.bean.AlarmClockBean;
import com.callanix.example.dao.AlarmClockDao;
import com.callanix.example.service.SetAlarmTimeService;
import com.callanix.example.util.CommonUtil;
import com.callanix.example.util.DateUtil;
import com.callanix.example.util.LogPrint;
import com.callanix.example.util.SharedPrefManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements both listener interfaces itself, so onClick switches on view id and onItemClick
 * serves the single ListView.
 */
public class MainActivity extends BaseActivity implements OnClickListener,
		OnItemClickListener {
	// 载入数据成功
	private static final int LOAD_DATA_SUCCESS_CODE = 1;
	// 载入数据失败
	private static final int LOAD_DATA_FAIL_CODE = 0;
	// 更新数据
	private static final int UPDATE_DATA_CODE = 2;
	// 退出
	private static final int EXIT_CODE = 10;
	// 标题
	private TextView titleTv;
	// 浏览类型
	private LinearLayout browseTypeLlyt;
	// 下拉箭头
	private View arrowView;
	// 添加
	private Button addBtn;
	// 列表
	private Button listBtn;
	// 闹钟列表
	private ListView clockLv;
	// 星期
	private TextView dayTv;
	// 日期
	private TextView dateTv;
	// 日期详细信息
	private TextView dateInfoTv;
	// 提示
	private LinearLayout tipLlyt;
	// 广告
	private LinearLayout advertLlyt;
	// 浏览类型窗口
	private PopupWindow browsePopupWindow;
	// 更多操作窗口
	private PopupWindow morePopupWindow;
	// 闹钟列表
	private ArrayList<AlarmClockBean> dataList;
	// 闹钟列表适配器
	private AlarmClockAdapter adapter;
	// 闹钟数据库访问对象
	private AlarmClockDao dao;
	// 时间间隔线程
	private Thread timeIntervalThread;
	// 当前浏览数据类型
	private int curBrowseType;
	// 是否退出
	private boolean isExit = false;
	/**
	 * Assigned in initViews before initDatabase runs, because initDatabase reads the first-run
	 * flag through it; moving this line below initDatabase would dereference null.
	 */
	private SharedPrefManager spm;

	/* 接收更新数据消息处理器 */
	Handler myHandler = new Handler() {
		// Runs on the main thread. Both messages attach the freshly loaded dataList to a new
		// adapter; the failure message also shows the tip layout.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_DATA_SUCCESS_CODE:
				tipLlyt.setVisibility(View.GONE);
				setAdapter();
				break;
			case LOAD_DATA_FAIL_CODE:
				tipLlyt.setVisibility(View.VISIBLE);
				setAdapter();
				break;
			case UPDATE_DATA_CODE:

				break;
			// This message arrives 2000 ms after the first back press. Clearing isExit here means
			// a later press starts the toast cycle again instead of finishing.
			case EXIT_CODE:
				isExit = false;
				break;
			}

		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_layout);
		// In loadData, 0 selects findAllAlarmClockAll, and any other value is passed to
		// findAlarmClockByType.
		curBrowseType = 0;
        // The interval thread starts after initViews has run from setContentView, and its first
        // check follows within about 1 ms of startup.
        startTimeIntervalThread();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 界面销毁时结束时间间隔线程
		timeIntervalThread.interrupt();
	}

	/*
	 * 启动闹钟的后台服务
	 */
	public void startService() {

		// The running-service check is done only when some network reports CONNECTED. Without a
		// connection, nothing is started on this pass.
		boolean isConnected = isConnectingToInternet(getApplicationContext());
		if(isConnected){
            ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            // Asks for at most 30 entries, so serviceIsStart can only find the service if it
            // appears among those returned.
            List<ActivityManager.RunningServiceInfo> lists = am.getRunningServices(30);
            // Matching is by the exact fully qualified class name string. This literal must change
            // together with the package or class name of SetAlarmTimeService.
            boolean flag = serviceIsStart(lists,"com.callanix.example.service.SetAlarmTimeService");
            if(!flag){
                Intent service = new Intent(MainActivity.this, SetAlarmTimeService.class);
                // This single-argument call resolves to the platform's
                // Context.startService(Intent), not to this class's no-argument method of the same
                // name.
                startService(service);
            }
        }
	}

    /*
    *判断闹钟服务是否开启
     */
	public boolean serviceIsStart(List<ActivityManager.RunningServiceInfo> lists,String className){
        LogPrint.debug( "===MainActivity：：：serviceIsStart====" );
        // Scans linearly and returns on the first match. An empty list returns false, which leads
        // the caller to start the service.
        for(int i=0;i<lists.size();i++){
            if(className.equals(lists.get(i).service.getClassName())){
                return true;
            }
        }
        return false;
    }


	/*
	 * 检查是否连接到网络
	 * 
	 * @param _context
	 */
	public static boolean isConnectingToInternet(Context _context) {
		LogPrint.debug( "===MainActivity：：：isConnectingToInternet====" );
		ConnectivityManager connectivity = (ConnectivityManager) _context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if(connectivity != null){
			// Returns true on the first entry whose state is CONNECTED. For example, Wi-Fi
			// disconnected plus mobile connected gives true. A null manager, a null array, or no
			// connected entry gives false.
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if(info != null ){
				for (int i = 0; i < info.length; i++)
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
			}
		}
		return false;
	}

	/**
	* @Description: 初始化数据
	*/
	@Override
	protected void initViews() {
		super.initViews();
		titleTv = (TextView) findViewById(R.id.title_tv);
		browseTypeLlyt = (LinearLayout) findViewById(R.id.browse_type_llyt);
		arrowView = findViewById(R.id.arrow_view);
		addBtn = (Button) findViewById(R.id.add_btn);
		listBtn = (Button) findViewById(R.id.list_btn);
		clockLv = (ListView) findViewById(R.id.alarm_lv);
		dayTv = (TextView) findViewById(R.id.day_tv);
		dateTv = (TextView) findViewById(R.id.date_tv);
		dateInfoTv = (TextView) findViewById(R.id.date_info_tv);
		tipLlyt = (LinearLayout) findViewById(R.id.tip_llyt);
		advertLlyt = (LinearLayout) findViewById(R.id.advert_llyt);
		// Depends on BaseApplication.Instance already being set by the application object.
		spm = SharedPrefManager.getInstance(BaseApplication.Instance);
		initDatabase();

		// Date texts are filled once here and are not refreshed while the screen stays open.
		setDataView();
		CommonStatic.openAdvert(this);
		// 设置积分墙按钮，提示用户点击获取积分
		CommonStatic.setShowWallBtn(listBtn);
		CommonStatic.openJFB(MainActivity.this, advertLlyt, 2);
		// Runs last because its Handler callback uses clockLv and tipLlyt, which must already be
		// assigned above.
		loadData();
	}

	/* 初始化监听器 */
	@Override
	protected void initListeners() {
		super.initListeners();
		addBtn.setOnClickListener(this);
		browseTypeLlyt.setOnClickListener(this);
		listBtn.setOnClickListener(this);
		// Item clicks go to onItemClick, which opens a detail screen only for type 1 alarms.
		clockLv.setOnItemClickListener(this);
	}

	/* 设置UI显示 */
	private void setDataView() {
		dayTv.setText(DateUtil.getCurDay());
		dateTv.setText(DateUtil.getNowDate());
		dateInfoTv.setText(DateUtil.getCurDayInfo());
	}

	/* 初始化数据库 */
	private void initDatabase() {
		// This local variable hides the dao field, which stays unused here; this DAO is closed at
		// the end of the method.
		AlarmClockDao dao = new AlarmClockDao(
				BaseApplication.Instance);
		// Both conditions must hold. If the flag is still true but the table already has rows,
		// nothing is inserted and the flag is not cleared, so the check repeats on the next
		// launch.
		if (spm.getIsFirst() && dao.findAllAlarmClockAll().size() <= 0) {
			AlarmClockBean obj = new AlarmClockBean();
			obj.setBgPath("");
			obj.setCycle("1,2,3,4,5,6,7");
			obj.setDate(DateUtil.getNowDate());
			obj.setHowWarn(2);
			obj.setIfOpen(1);
			obj.setRemark("系统默认起床闹钟");
			obj.setSongPath("");
			// Creates a daily 05:00 alarm, with cycle "1,2,3,4,5,6,7" covering every weekday. Type
			// 1 is the value that the clock browse filter selects and that onItemClick opens.
			obj.setTime("05:00");
			obj.setTitle("起床闹钟");
			obj.setType(1);
			dao.insertAlarmClock(obj);

			// The flag is cleared only after the insert, so the default alarm is added at most
			// once while the table stays non-empty.
			spm.setIsFirst(false);
		}
		dao.close();
	}

	/* 设置闹钟列表适配器 */
	private void setAdapter() {
		// A new adapter is built on every load, and onItemClick reads rows from its mData, so the
		// shown list and the clicked rows come from the same load.
		adapter = new AlarmClockAdapter(this, dataList);
		clockLv.setAdapter(adapter);
	}

	/* 载入数据 */
	private void loadData() {
		// 开启线程去加载数据
		new Thread() {
			@Override
			public void run() {
				// Each load opens its own DAO, so overlapping loads do not close each other's.
				AlarmClockDao dao = new AlarmClockDao(
						BaseApplication.Instance);
				// This runs on a worker thread and assigns dataList with no synchronization. The
				// list is handed to the adapter only after the Handler message arrives on the main
				// thread.
				// 按当前浏览类型查询，0 为全部
				dataList = curBrowseType == 0 ? dao.findAllAlarmClockAll()
						: dao.findAlarmClockByType(curBrowseType);
				// The DAO is closed before any message is sent, so the main thread never touches
				// it.
				if (dao != null) {
					dao.close();
					dao = null;
				}

				// An empty result is reported the same way as a null one, which shows the tip
				// layout over the emptied list.
				if (dataList != null && dataList.size() > 0) {
					// 查询成功
					myHandler.sendEmptyMessage(LOAD_DATA_SUCCESS_CODE);
				} else {
					// 查询失败
					myHandler.sendEmptyMessage(LOAD_DATA_FAIL_CODE);
				}
			}

		}.start();

	}

	/*
	 * 获取浏览类型弹出窗口
	 * 
	 * @param layoutId 布局ID
	 * 
	 * @return 窗口对象
	 */
	private PopupWindow getTypePopupWindow(int layoutId, final boolean isArrow) {

		// Each call inflates a fresh view and a new PopupWindow, and attaches listeners anew every
		// time a popup is requested.
		View v = inflater.inflate(layoutId, null);

		PopupWindow w = new PopupWindow(v, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT) {
			@Override
			public void showAtLocation(View parent, int gravity, int x, int y) {
				super.showAtLocation(parent, gravity, x, y);
				// 显示动画
				if (isArrow) {
					// Rotates the arrow 0→180 degrees about its centre over 200 ms. setFillAfter
					// keeps it flipped until dismiss plays the reverse 180→0 turn. Only the browse
					// popup passes isArrow true.
					Animation ani = new RotateAnimation(0, 180,
							Animation.RELATIVE_TO_SELF, 0.5f,
							Animation.RELATIVE_TO_SELF, 0.5f);
					ani.setDuration(200);
					ani.setFillAfter(true);
					arrowView.startAnimation(ani);
				}
			}

			@Override
			public void dismiss() {
				super.dismiss();
				// 隐藏动画
				if (isArrow) {
					Animation ani = new RotateAnimation(180, 0,
							Animation.RELATIVE_TO_SELF, 0.5f,
							Animation.RELATIVE_TO_SELF, 0.5f);
					ani.setDuration(200);
					ani.setFillAfter(true);
					arrowView.startAnimation(ani);
				}
			}

		};

		// 浏览类型
		if (layoutId == R.layout.ui_browse_type_popup_window) {
			v.findViewById(R.id.all_tv).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							// Each entry dismisses the window first, which also rotates the arrow
							// back. It then sets the type before loadData so the worker thread
							// queries the new type.
							browsePopupWindow.dismiss();
							curBrowseType = 0;
							// 设标题
							titleTv.setText(CommonUtil
									.getStringValue(R.string.activity_alarm_clock_main_title_all));
							loadData();

						}
					});
			v.findViewById(R.id.clock_tv).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							browsePopupWindow.dismiss();
							curBrowseType = 1;
							// 设标题
							titleTv.setText(CommonUtil
									.getStringValue(R.string.activity_alarm_clock_main_title_clock));
							loadData();
						}
					});
			v.findViewById(R.id.birthday_tv).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							browsePopupWindow.dismiss();
							curBrowseType = 2;
							// 设标题
							titleTv.setText(CommonUtil
									.getStringValue(R.string.activity_alarm_clock_main_title_birthday_alarm));
							loadData();
						}
					});
			v.findViewById(R.id.memorial_tv).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							browsePopupWindow.dismiss();
							curBrowseType = 3;
							// 设标题
							titleTv.setText(CommonUtil
									.getStringValue(R.string.activity_alarm_clock_main_title_memorial_day));
							loadData();
						}
					});
			v.findViewById(R.id.countdown_tv).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							browsePopupWindow.dismiss();
							curBrowseType = 4;
							// 设标题
							titleTv.setText(CommonUtil
									.getStringValue(R.string.activity_alarm_clock_main_title_countdown));
							loadData();
						}
					});
			v.findViewById(R.id.custom_tv).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							browsePopupWindow.dismiss();
							curBrowseType = 5;
							// 设标题
							titleTv.setText(CommonUtil
									.getStringValue(R.string.activity_alarm_clock_main_title_custom));
							loadData();
						}
					});
		}
		// 更多操作
		if (layoutId == R.layout.ui_more_operate_popup_window) {
			v.findViewById(R.id.create_clock_tv).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							morePopupWindow.dismiss();
							// Uses request code 1, the same as the add button, so a RESULT_OK
							// return reloads the list.
							goAddAlarmActivity(AlarmClockActivity.class, 1);

						}
					});
			v.findViewById(R.id.create_birthday_tv).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							morePopupWindow.dismiss();
							// 暂无
						}
					});
			v.findViewById(R.id.create_memorial_tv).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							morePopupWindow.dismiss();
							// 暂无
						}
					});
			v.findViewById(R.id.create_countdown_tv).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							morePopupWindow.dismiss();
							// 暂无
						}
					});
			v.findViewById(R.id.create_custom_tv).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							morePopupWindow.dismiss();
							// 暂无
						}
					});
		}

		// A non-null background together with outside-touchable lets a tap outside the window
		// dismiss it. Being focusable lets the popup take the back key.
		w.setBackgroundDrawable(new BitmapDrawable());
		w.setFocusable(true);
		w.setOutsideTouchable(true);
		w.setAnimationStyle(R.style.PopDown_Center);

		return w;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		// position indexes the list bound to the shown adapter, which loadData replaces only
		// after dataList, so the row's own alarm is read from the adapter.
		AlarmClockBean obj = adapter.mData.get(position);
		// 闹钟
		if (obj.getType() == 1) {
			// Only type 1 alarms open ClockDetailActivity, with request code 11. Rows of other
			// types ignore the click.
			goDetailAlarmAcitivty(obj, ClockDetailActivity.class, 11);
		}
	}

	/*
	 * 去添加闹钟界面
	 * 
	 * @param cls 要跳转到的类名
	 * 
	 * @param requestCode 请求码
	 */
	private void goAddAlarmActivity(Class cls, int requestCode) {
		Intent intent = new Intent(this, cls);
		startActivityForResult(intent, requestCode);
	}

	/*
	 * 去详细时间隔日，生日，纪念日，倒数日闹钟界面
	 * 
	 * @param obj 闹钟信息对象
	 * 
	 * @param cls 要跳转到的类名
	 * 
	 * @param requestCode 请求码
	 */
	private void goDetailAlarmAcitivty(AlarmClockBean obj, Class cls,
			int requestCode) {
		Intent intent = new Intent(this, cls);
		// 传入选中的那项ID
		intent.putExtra("alarm_clock_id", obj.getAlarmClockId());
		startActivityForResult(intent, requestCode);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 添加闹钟
		case R.id.add_btn:
			goAddAlarmActivity(AlarmClockActivity.class, 1);
			break;
		// 浏览类型
		case R.id.browse_type_llyt:
			browsePopupWindow = getTypePopupWindow(
					R.layout.ui_browse_type_popup_window, true);
			if (browsePopupWindow.isShowing()) {
				browsePopupWindow.dismiss();
			} else {
				int[] location = new int[2];
				browseTypeLlyt.getLocationOnScreen(location);
				// Positions the popup just below the bar. For example, a top at 50 px, a height of
				// 120 and a top padding of 20 give y = 50 + 120 − 20 = 150. TOP|CENTER_HORIZONTAL
				// with x 0 centres it horizontally.
				browsePopupWindow
						.showAtLocation(browseTypeLlyt, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, location[1]
								+ browseTypeLlyt.getHeight()
								- browseTypeLlyt.getPaddingTop());
			}
			break;
		// 更多操作
		case R.id.list_btn:
			morePopupWindow = getTypePopupWindow(
					R.layout.ui_more_operate_popup_window, false);
			// Anchors the "more" popup directly under listBtn, with no arrow animation.
			morePopupWindow.showAsDropDown(listBtn);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed returns keep the current list. Both request codes reload it with the
		// current curBrowseType.
		if (resultCode == RESULT_OK) {
			// 添加闹钟
			if (requestCode == 1) {
				loadData();
			}
			// 详细闹钟
			else if (requestCode == 11) {
				loadData();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Back goes through exit(), so a second press within 2 s is needed to leave.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			result = true;
		}
		// Keys other than back return false without calling super.onKeyDown.
		return result;
	}

	/* 退出 */
	public void exit() {
		// For example, a first press at 0 s followed by a second at 1.5 s finishes the activity. A
		// second press at 2.5 s instead shows the toast again, because EXIT_CODE reset the flag at
		// 2 s.
		if (!isExit) {
			isExit = true;
			Toast.makeText(getApplicationContext(), "再点击一次退出！",
					Toast.LENGTH_SHORT).show();
			// 利用handler延迟发送更改状态信息
			myHandler.sendEmptyMessageDelayed(EXIT_CODE, 2000);
		} else {
			// The advert is shut down before finish, on the same path that leaves the screen.
			CommonStatic.exitAdvert(this);
			finish();
		}
	}

    /**
     * 开启时间间隔线程
     */
    private void startTimeIntervalThread(){

        // The loop runs off the main thread, so each service check, including startService,
        // executes on this thread.
        timeIntervalThread = new Thread(){
            @Override
            public void run() {
                super.run();

                while (true){
                    try {
                        LogPrint.debug( "===MainActivity：：：startTimeIntervalThread====" );
                        // The 1 ms sleep gives an interrupt a chance to end the loop before the
                        // first check. The 60 s sleep after it sets the interval, so the service
                        // check runs about once a minute until onDestroy interrupts the thread.
                        Thread.sleep(1);
                        TimeIntervalExecutor executor = new TimeIntervalExecutor();
                        // run is called directly rather than handed to a new Thread, so the check
                        // completes before the 60 s sleep begins.
                        executor.run();
                        Thread.sleep(60*1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        // Breaking on interrupt is the only way this loop ends.
                        break;
                    }
                }
            }
        };
        timeIntervalThread.start();
    }

    /**
     * 测试定时器执行线程
     */
    public class TimeIntervalExecutor implements Runnable{
        @Override
        public void run() {
            try {
                LogPrint.debug( "===MainActivity：：：startTimeIntervalThread====" );
                startService();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


}
