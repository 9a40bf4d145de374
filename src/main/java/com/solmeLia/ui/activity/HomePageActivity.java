/*
 * Shows a pedometer's daily figures and lets the user find, connect to and command a Bluetooth
 * device through YHService. onCreate reads a stored code, starts and binds the service, registers
 * a Bluetooth state receiver and fills the views. The service then reports scan results to
 * mDeviceListHandler, which connects to the device whose address matches that code. Button clicks
 * send time-sync, start and stop commands through the service's controller, with timed callbacks
 * that close dialogs or report a failed sync. Much of the state, such as bind, isTost, mState and
 * the step figures, lives in static YHApplication fields, and the static views here serve static
 * refresh methods that need onCreate to have filled them first.
 */
package com.solmeLia.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.NorneTo.R;
import com.solmeLia.lib.bluetooth.TransmitData;
import com.solmeLia.lib.bluetooth.YHService;
import com.solmeLia.lib.classes.PedoMeter;
import com.solmeLia.lib.tools.CustomProgressDialog;
import com.solmeLia.lib.tools.DBUserHelper;
import com.solmeLia.lib.tools.SaveDataBase;
import com.solmeLia.lib.tools.YHApplication;
import com.solmeLia.lib.tools.YHBroadcastReceiver;
import com.solmeLia.lib.tools.YHHandler;
import com.solmeLia.ui.calendar.CalendarData;
import com.solmeLia.ui.calendar.CalendarUtil;
import com.solmeLia.ui.view.HomeRoundView;
import com.solmeLia.ui.view.RoundView;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class HomePageActivity extends Activity implements View.OnClickListener {
	private String action = "com.yhpedometer.lib.bluetooth.yhservice";
	private static final String TAG = "HomePageActivity";
	private BluetoothAdapter mBtAdapter = null;
	private static BluetoothDevice mDevice = null;
	private static final int REQUEST_SELECT_DEVICE = 1;
	private static final int REQUEST_ENABLE_BT = 2;
	private static final int STATE_OFF = 10;
	private static final int HRP_PROFILE_CONNECTED = 20;
	private static final int HRP_PROFILE_DISCONNECTED = 21;
	private static final int STATE_READY = 10; // 普通连接状态
	/**
	 * Set in onCreate only when the device has a Bluetooth adapter; duankail2 goes through it to
	 * restart its own scan.
	 */
	public static HomePageActivity instance = null;
	private YHHandler mHandler;// 接收服务通道消息
	private YHBroadcastReceiver deviceStateListener; // log状态接收器
	public  YHService mService;// 通讯服务
	private Timer mTimer;
	 PedoMeter mPedometer;
	/** 用于显示计步器界面 */
	private static TextView stepEt, goalEt, timeEt, cloEt, disEt, disTextView;
	private TextView synctime;
	// 目标圆环容器
	public static RoundView view;
	private Button startBtn, settingBtn,syncBt;
	public  static Button searchBt;
	public static RelativeLayout layout;
	private SharedPreferences time;
	/**
	 * Toggled only by start_btn; init resets it to false, so a new instance of this screen always
	 * begins in the not-counting state.
	 */
	private boolean isStart;// 记录程序是否为开始状态

	/**
	 * Shared by the search flow and the stop-counting flow; whichever dialog was created last is
	 * the one later dismissed by the scan handler, the scan timeout or handler's what 0 branch.
	 */
	public static CustomProgressDialog progressDialog;
	private CalendarData mCalendarData;

	/**
	 * Empty when nothing was saved under "code"; a scanned device connects only when its address,
	 * with colons removed and lowercased, equals this value ignoring case.
	 */
	static String cd;// 验证码

	// 与服务成功关联触发
	public ServiceConnection mServiceConnection = new ServiceConnection() {
		// Publishes the service on YHApplication so the static helpers can reach it. mHandler
		// takes the communication messages and mDeviceListHandler the scan results: 5 for a found device,
		// 30 for a timeout.
		public void onServiceConnected(ComponentName className, IBinder rawBinder) {
			// 获取对象
			mService = ((YHService.LocalBinder) rawBinder).getService();
			Log.v(TAG, "onServiceConnected mService= " + mService);
			YHApplication.mService = mService;
			mService.setActivityHandler(mHandler); // 设置通讯频道
			mService.setDeviceListHandler(mDeviceListHandler); // 设置扫描通道
		};

		// 与服务失败取消绑定触发
		public void onServiceDisconnected(ComponentName classname) {
			mService = null;
		}
	};
	public Handler mDeviceListHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 5: {

				Bundle bundle = msg.getData();
				final BluetoothDevice device = bundle.getParcelable(BluetoothDevice.EXTRA_DEVICE);
				System.out.println(device.getAddress().replaceAll(":", "").trim().toLowerCase() + "112233");

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// A match stops scanning, connects without auto-connect, records the
						// device and state on YHApplication and sets bind, so the pending 8000 ms
						// timeout in connectPomtor finds bind true and stays silent.
						if (device.getAddress().replaceAll(":", "").trim().toLowerCase().equalsIgnoreCase(cd)) {
							System.out.println(cd + device.getAddress() + "我的进来home11111111411");
							mService.mBleController.scan(false);
							YHApplication.mService.mBleController.connect(device, false);
							YHApplication.mDevice = device;
							YHApplication.mState = STATE_READY;
							YHApplication.bind = true;
							if(progressDialog!=null){
								progressDialog.dismiss();
							}
							searchBt.setBackground(getResources().getDrawable(R.drawable.bluetooth_pressed));
							Toast.makeText(getApplicationContext(), YHApplication.getInstance().getResources().getString(R.string.set_BlueConS), Toast.LENGTH_SHORT).show();
						}
					}
				});
				break;
			}
			// Stops scanning and clears bind, so the check below passes and the no-devices toast
			// and default icon follow.
			case 30:
				mService.mBleController.scan(false);
				YHApplication.bind = false;
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				System.out.println("进入home的超时了");
				if (!YHApplication.bind){
					Toast.makeText(YHApplication.getInstance(), YHApplication.getInstance().getResources().getString(R.string.no_ble_devices), Toast.LENGTH_SHORT).show();
					searchBt.setBackground(getResources().getDrawable(R.drawable.bluetooth_default));
				}
				break;
			default:
				super.handleMessage(msg);
			}
		}
	};

	private String bluetooth_name = "";

	/**
	 * Starts a scan and, 8000 ms later, gives up if no device has been bound meanwhile. isTost
	 * must still be true: the search button clears it on a manual disconnect, so a timeout left
	 * over from an earlier search does nothing once the user has disconnected.
	 */
	public void connectPomtor() {
		mService.mBleController.scan(true);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!YHApplication.bind&&YHApplication.isTost) {
					mService.mBleController.scan(false);
					YHApplication.bind = false;
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					searchBt.setBackground(getResources().getDrawable(R.drawable.bluetooth_default));
					Toast.makeText(YHApplication.getInstance(), YHApplication.getInstance().getResources().getString(R.string.no_ble_devices), Toast.LENGTH_SHORT).show();
				}
			}
		}, 8000);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_page);
		YHApplication.DisconnFlag = false;

		// 获取默认的蓝牙适配器
		mBtAdapter = BluetoothAdapter.getDefaultAdapter();
		// 如果适配器不存在, 设备不支持蓝牙。关闭程序, 并显示一个Toast
		if (mBtAdapter == null) {
			Toast.makeText(this, getResources().getString(R.string.bluetooth_useType), Toast.LENGTH_LONG).show();
			// finish() does not end the method; the else branch is what keeps init and the view
			// updates from running, so the static views stay unset on devices without Bluetooth.
			finish();
		} else {
			instance = this;
			SharedPreferences sp = YHApplication.getInstance().getSharedPreferences("code", 0);
			// The stored code is compared with scanned device addresses in mDeviceListHandler.
			cd = sp.getString("code", "");
			System.out.println(cd + "cd0000000000000000000");
			// Order matters: init finds the views and binds the service, and only then can
			// setSynctime and setHomeTodayData write into those views.
			init();
			setSynctime();
			 setHomeTodayData();

		}
	}

	/**
	 * 记步初始化
	 */
	private void init() {
		Intent bindIntent = new Intent(this, YHService.class);
		// Starting the service as well as binding keeps it running apart from the binding;
		// onDestroy undoes both with unbindService and stopService. The binding and receiver use
		// the application context, so they are released only by those explicit calls.
		getApplicationContext().startService(bindIntent);
		getApplicationContext().bindService(bindIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
		// 过滤器接收系统蓝牙变化及连接状态信息
		IntentFilter filter = new IntentFilter();
		filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
		filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		deviceStateListener = new YHBroadcastReceiver(); // 服务簿通讯
		getApplicationContext().registerReceiver(deviceStateListener, filter);
		YHApplication.dataLayout = (LinearLayout) findViewById(R.id.home_data_layout);
		layout = (RelativeLayout) findViewById(R.id.daily_goald_layout);// 获取目标圆环容器
		YHApplication.dataGoaldLayout = layout;
		/** New HomeRoundView */
		view = new HomeRoundView(this, null, layout, 0, 0);
		// The ring starts with 0 as its last argument; changeRound later rebuilds it with the goal
		// value in that place.
		layout.addView(view); // 每日目标视图添加
		goalEt = (TextView) findViewById(R.id.textView1);
		stepEt = (TextView) findViewById(R.id.textView2);
		cloEt = (TextView) findViewById(R.id.textView4);
		disEt = (TextView) findViewById(R.id.textView6);
		disTextView = (TextView) findViewById(R.id.textView7);
		timeEt = (TextView) findViewById(R.id.textView8);
		synctime = (TextView) findViewById(R.id.synctime);
		settingBtn = (Button) findViewById(R.id.setting_btn);
		settingBtn.setOnClickListener(this);
		searchBt = (Button) findViewById(R.id.search_button);
		// Restores the icon from the shared bind flag, so a recreated screen shows a connection
		// still marked bound in YHApplication.
		if (YHApplication.bind){
			searchBt.setBackground(getResources().getDrawable(R.drawable.bluetooth_pressed));
		}
			
		else{
			searchBt.setBackground(getResources().getDrawable(R.drawable.bluetooth_default));
		}
			
		searchBt.setOnClickListener(this);
		startBtn = (Button) findViewById(R.id.start_btn);
		String src = startBtn.getText().toString();
		// Labels longer than six characters are shrunk to 8.5, which setTextSize(float) reads as
		// scaled pixels; shorter labels keep the layout size.
		if(src.length()>6){
			startBtn.setTextSize(8.5f);
		}
		startBtn.setOnClickListener(this);
		
		syncBt = (Button) findViewById(R.id.sync_btn);
		String text = syncBt.getText().toString();
		if(text.length()>6){
			syncBt.setTextSize(8.5f);
		}
		syncBt.setOnClickListener(this);
		isStart = false;// 初始化为未开始状态
		// Created last in init, yet the service still gets it: bindService delivers
		// onServiceConnected later on the main thread, after onCreate has returned.
		mHandler = new YHHandler(this); // 服务回调函数处理
	}
	
	/**
	 * Replaces the goal ring with a new HomeRoundView built from the goal capped at 100; for
	 * example 150 becomes 100 while 40 stays 40. Needs layout and view set by init, and must run
	 * on the UI thread because it changes the view tree.
	 */
	public static void changeRound(int goal){
		int i = goal;
		if(i>=100){
			i = 100;
		}
		layout.removeView(view);
        view = new HomeRoundView(YHApplication.getInstance(), null, layout, 0, i);
		layout.addView(view); // 每日目标视图添加
	}

	/**
	 * Keeps scanning while nothing is bound: each 8000 ms round stops the scan and, if bind is
	 * still false and isTost still true, calls itself through instance to start a fresh scan. The
	 * loop ends once a device binds, isTost is cleared or Bluetooth is found off. Unlike the
	 * search button, it shows no progress dialog.
	 */
	public void duankail2() {
		if (!YHApplication.bind) {

			YHApplication.isTost = true;

			mBtAdapter = BluetoothAdapter.getDefaultAdapter();
			if (!mBtAdapter.isEnabled()) {
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.BluetoothNotOpen), Toast.LENGTH_SHORT).show();
			} else {

				System.out.println(YHApplication.bind + "home");

				YHApplication.currentTime = (int) System.currentTimeMillis();
				if (YHApplication.bind) {
				} else {
					Log.e("TAG", "scan(true)===============bind=" + YHApplication.bind + "===========isTost=" + YHApplication.isTost);
					mService.mBleController.scan(true);
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							Log.e("TAG", "scan(false)===============bind=" + YHApplication.bind + "===========isTost=" + YHApplication.isTost);
							if (!YHApplication.bind && YHApplication.isTost) {
								mService.mBleController.scan(false);
								YHApplication.bind = false;
								searchBt.setBackground(getResources().getDrawable(R.drawable.bluetooth_default));
								HomePageActivity.instance.duankail2();

							}

						}
					}, 8000);
				}

			}
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// 连接
		case R.id.search_button:
			// With a device bound, the button disconnects and clears isTost, so pending scan
			// timeouts and duankail2 rounds stop acting.
			if (YHApplication.bind) {
				YHApplication.DisconnFlag = true;
				System.out.println(YHApplication.bind + "YHApplication.bind11");
				mService.mBleController.disconnect(mDevice);
				searchBt.setBackground(getResources().getDrawable(R.drawable.bluetooth_default));
				YHApplication.bind = false;
				YHApplication.isTost = false;
				Toast.makeText(getApplicationContext(), YHApplication.getInstance().getResources().getString(R.string.Lianjiedunkai), Toast.LENGTH_SHORT).show();
			} else if (!YHApplication.bind) {
				// 设备未绑定则开始寻找设备
				YHApplication.isTost = true;
				YHApplication.DisconnFlag = false;
				mBtAdapter = BluetoothAdapter.getDefaultAdapter();
				if (!mBtAdapter.isEnabled()) {
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.BluetoothNotOpen), Toast.LENGTH_SHORT).show();
				} else {

					System.out.println(YHApplication.bind + "home");
					// A new dialog replaces the static progressDialog; either a device match or
					// the 8000 ms timeout in connectPomtor dismisses it.
					progressDialog = CustomProgressDialog.createDialog(this).setMessage(getResources().getString(R.string.connect_aim));
					
					progressDialog.show();
					YHApplication.currentTime = (int) System.currentTimeMillis();
					if (YHApplication.bind) {
					} else {
						connectPomtor();
					}
				}

				break;
			}
			break;

		// 跳转到"设置"界面
		case R.id.setting_btn:
			startActivity(new Intent(this,SettingActivity.class));
			break;

		// 同步
		case R.id.sync_btn:
			// Continues only when Bluetooth is off or a device is bound; with Bluetooth on but
			// nothing bound, the user is told and the click ends here.
			if (!mBtAdapter.isEnabled() || YHApplication.bind) {
			} else {
				Toast.makeText(getBaseContext(), getResources().getString(R.string.contTx), Toast.LENGTH_SHORT).show();
				return;
			}
			
			// With Bluetooth off and nothing bound, this shows the connect prompt; the sync runs
			// when bind is set, or when isBluetoothConnection is true and mState equals
			// HRP_PROFILE_CONNECTED.
			if ((!YHApplication.isBluetoothConnection || YHApplication.mState != HRP_PROFILE_CONNECTED) && !YHApplication.bind) {
				System.out.println("为什么来这里");
				Toast.makeText(this, getResources().getString(R.string.home_page_blutooth_dialog), Toast.LENGTH_LONG).show();
			} else {
				System.out.println(YHApplication.isBluetoothConnection + "11");
				System.out.println(YHApplication.mState + "22");
				YHApplication.startJB = false; // 计步标志设置为false
				forLoadingProgress(); // 加载同步转圈圈
				System.out.println("同步时间");
				// Java binds && before ||, so this reads (mService != null &&
				// isBluetoothConnection) || bind; after the set-time command, a 60000 ms timer
				// raises handler's what 1 unless stopRound is non-zero by then.
				if (YHApplication.mService!=null && YHApplication.isBluetoothConnection || YHApplication.bind) {
					YHApplication.mService.mBleController.writeSomedayData(YHService.YH_SERVICE, YHService.YH_USERC_UUID, mDevice, TransmitData.SET_TIME_ONE);
					YHApplication.syncTimer = new Timer();
					// The TimerTask runs on the Timer's own thread, so it reaches the UI only by
					// sending a message to handler.
					TimerTask task = new TimerTask() {
						@Override
						public void run() {
							Log.e("TAG", "需要做的事:发送消息需要做的事:发送消息  YHApplication.stopRound==" + YHApplication.stopRound);
							if (YHApplication.stopRound == 0) {
								Message message = new Message();
								message.what = 1;
								handler.sendMessage(message);
							}
						}
					};
					YHApplication.syncTimer.schedule(task, 60000);
				}
				// The sync date is stored and shown as soon as the command is sent, before any
				// reply from the device.
				saveSynctime();
				setSynctime();

			}
			break;

		// 开始计步
		case R.id.start_btn:

			// Same gate as sync: proceeds only with Bluetooth off or a device bound, and counting
			// then also needs isBluetoothConnection and bind both true.
			if (!mBtAdapter.isEnabled() || YHApplication.bind) {
			} else {
				Toast.makeText(getBaseContext(), getResources().getString(R.string.contTx), Toast.LENGTH_SHORT).show();
				return;
			}
			// 判断是否连接设备
			if (!YHApplication.isBluetoothConnection || !YHApplication.bind) { 
				Toast.makeText(this, getResources().getString(R.string.home_page_blutooth_dialog), Toast.LENGTH_LONG).show();
			} else {
				// isStart flips on each accepted press: the first sends the start command and
				// relabels the button to stop, and the next sends the stop command.
				if (!isStart) {
					YHApplication.startJB = true; // 标志设置为true

					startBtn.setBackground(getResources().getDrawable(R.drawable.start_defaut_btn));

					startBtn.setText(R.string.bt_stop);

					if (YHApplication.mService != null) {
						YHApplication.mService.mBleController.writeDataToPedometer(YHService.YH_SERVICE, YHService.YH_USERC_UUID, TransmitData.START_TIME_PEDOMETER); // 开始计步
					}
					isStart = true;

				} else { // 停止计步
					 progressDialog = CustomProgressDialog.createDialog(this).setMessage(getResources().getString(R.string.Stoping));
					
					progressDialog.show();
					YHApplication.startJB = false; 
					startBtn.setBackground(getResources().getDrawable(R.drawable.start_press_btn));
					startBtn.setText(R.string.bt_start);

					 if (YHApplication.mService != null) {
					 YHApplication.mService.mBleController.writeDataToPedometer(YHService.YH_SERVICE, YHService.YH_USERC_UUID, TransmitData.STOP_TIME_PEDOMETER); // 停止计步
					 }
					 // The stop dialog closes 6000 ms later through handler's what 0, whether or
					 // not the device answered.
					 new Handler().postDelayed(new Runnable() {
					 @Override
					 public void run() {
					 Message msg = Message.obtain(handler,0);
					 msg.sendToTarget();
					 }
					 }, 6000);

					isStart = false;
				}
			}
			break;

		default:
			break;
		}
	}

	// 停止读取
	public static void stopTB() {
		// Sends the stop-counting command when the service exists; unlike the stop button, it
		// changes no flag or view.
		if (YHApplication.mService != null) {
			YHApplication.mService.mBleController.writeDataToPedometer(YHService.YH_SERVICE, YHService.YH_USERC_UUID, TransmitData.STOP_TIME_PEDOMETER); // 停止计步
		}
	}

	/**
	 * Both this and getOneInfo write GET_ONE_INFO with getTime 0 and differ only in isToday, 1
	 * here and 0 there. These getters use YHApplication.mService directly, so the service must be
	 * connected first.
	 */
	public static void getTodayInfo() {
		YHApplication.isToday = 1;
		YHApplication.getTime = 0;
		YHApplication.mService.mBleController.writeSomedayData(YHService.YH_SERVICE, YHService.YH_USERC_UUID, mDevice, TransmitData.GET_ONE_INFO);
	}

	public static void getOneInfo() {
		YHApplication.isToday = 0;
		YHApplication.getTime = 0;
		YHApplication.mService.mBleController.writeSomedayData(YHService.YH_SERVICE, YHService.YH_USERC_UUID, mDevice, TransmitData.GET_ONE_INFO);
	}

	/**
	 * getTwoInfo to getSevenInfo set getTime to 1 through 6 in order and send the matching GET
	 * command; they leave isToday as the last call set it.
	 */
	public static void getTwoInfo() {
		YHApplication.getTime = 1;
		YHApplication.mService.mBleController.writeSomedayData(YHService.YH_SERVICE, YHService.YH_USERC_UUID, mDevice, TransmitData.GET_TWO_INFO);
	}

	public static void getThreeInfo() {
		YHApplication.getTime = 2;
		YHApplication.mService.mBleController.writeSomedayData(YHService.YH_SERVICE, YHService.YH_USERC_UUID, mDevice, TransmitData.GET_THREE_INFO);
	}

	public static void getFourInfo() {
		YHApplication.getTime = 3;
		YHApplication.mService.mBleController.writeSomedayData(YHService.YH_SERVICE, YHService.YH_USERC_UUID, mDevice, TransmitData.GET_FOUR_INFO);
	}

	public static void getFiveInfo() {
		YHApplication.getTime = 4;
		YHApplication.mService.mBleController.writeSomedayData(YHService.YH_SERVICE, YHService.YH_USERC_UUID, mDevice, TransmitData.GET_FIVE_INFO);
	}

	public static void getSixInfo() {
		YHApplication.getTime = 5;
		YHApplication.mService.mBleController.writeSomedayData(YHService.YH_SERVICE, YHService.YH_USERC_UUID, mDevice, TransmitData.GET_SIX_INFO);
	}

	public static void getSevenInfo() {
		YHApplication.getTime = 6;
		YHApplication.mService.mBleController.writeSomedayData(YHService.YH_SERVICE, YHService.YH_USERC_UUID, mDevice, TransmitData.GET_SEVEN_INFO);
	}

	// 设置同步时间
	private void saveSynctime() {
		// Writes the current date as year.month.day without zero padding, adding 1 because
		// Calendar.MONTH counts from 0. clear() first removes every other key in the "time" file,
		// so only synctime remains.
		Calendar c = Calendar.getInstance();
		String year = c.get(Calendar.YEAR)+"";
		String month = (c.get(Calendar.MONTH) + 1)+"";
		String day = c.get(Calendar.DATE)+"";
		String syncTime = year + "." + month + "." + day;
		time = getSharedPreferences("time", 0);// 存储同步时间对象
		SharedPreferences.Editor editor = time.edit().clear();
		editor.putString("synctime", syncTime);
		editor.commit();
	}

	/**
	 * Shows an empty label when no sync date was ever saved.
	 */
	private void setSynctime() {
		SharedPreferences t = getSharedPreferences("time", 0);// 存储同步时间对象
		String src = t.getString("synctime", "");
		Log.v("time", src);
		synctime.setText(src);
	}

	/**
	 * 转圈圈进度
	 */
	private void forLoadingProgress() {
		// Publishes the progress container and the start, settings and sync buttons on
		// YHApplication, then calls showLoadingProgress; handler's what 1 branch calls
		// closeLoadingProgress on timeout.
		final RelativeLayout pbCon = (RelativeLayout) findViewById(R.id.ll_con_pb);
		YHApplication.homeProgressLayout = pbCon;
		YHApplication.bt1 = startBtn;
		YHApplication.bt2 = settingBtn;
		YHApplication.bt3 = syncBt;
		YHApplication.showLoadingProgress();
	}

	/**
	 * what 1 is the sync timeout: it cancels and clears syncTimer when still set, resets isSyncS,
	 * hides the progress and reports failure. what 0 closes progressDialog after the stop command.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				Log.e("syncTimeout", "YHApplication.syncTimer" + YHApplication.syncTimer);
				if (YHApplication.syncTimer != null) {
					YHApplication.syncTimer.cancel();
					YHApplication.syncTimer = null;
					YHApplication.isSyncS = false;
				}
				YHApplication.closeLoadingProgress();
				Toast.makeText(getBaseContext(), getResources().getString(R.string.TBFail), Toast.LENGTH_SHORT).show();
			}
			if (msg.what == 0) {
				progressDialog.dismiss();
			}
		}

	};

	/**
	 * 定时同步数据
	 */
	@SuppressWarnings("unused")
	private void timerSync() {
		// Runs once after 115000 ms, comparing today with the saved "date" value and posting what
		// 1 when they are 0 or 1 days apart, else what 2.
		mTimer = new Timer();
		// 表示一个具体的任务
		TimerTask timerTask = new TimerTask() {
			@Override
			public void run() {
				Message msg = new Message();
				String now = CalendarUtil.getNowTime("yyyy-MM-dd");
				String lastSyncDate = SaveDataBase.getSaveDate(HomePageActivity.this, "date", "2013-07-14");
				String days = CalendarUtil.getTwoDay(now, lastSyncDate);
				int date = Integer.valueOf(days);

				if (date == 1 || date == 0) {
					msg.what = 1;
				} else {
					msg.what = 2;
				}
				Log.e("TAG", "需要做的事:发送消息需要做的事:发送消息 msg.what==" + msg.what);
				handler.sendMessage(msg);
			}
		};
		mTimer.schedule(timerTask, 115000);
	}
	
	/** 更新计步界面景数据 */
	public  static void setdataBase(){
		// Shows the live figures held in YHApplication: step goes out as is, while calorie and
		// distance are divided by 1000. For example, caloli 2560 gives "2.56" and time1 75 gives
		// "01:15". Needs the static views set by onCreate.
		DecimalFormat df = new DecimalFormat("#.##");
		DecimalFormat dft = new DecimalFormat("#.##");
		String cloS,disS;
		stepEt.setText(YHApplication.step + "");
		// In locales with a comma decimal separator, DecimalFormat outputs text like "2,56", so
		// the comma is swapped for a point.
		cloS = String.valueOf(df.format((float) YHApplication.caloli / 1000.0));
		if(cloS.contains(",")){
			cloS = cloS.replace(",", ".");
		}
		cloEt.setText(cloS);
		// With isEnunit, the distance is also multiplied by 0.62: 5000 gives 5.0 × 0.62 = 3.1,
		// shown as "3.1" beside the "in" string; otherwise 5000 shows as "5".
		if (YHApplication.isEnunit) {
			disS = String.valueOf(dft.format(((float) YHApplication.distance / 1000.0 * 0.62)));
			if(disS.contains(",")){
				disS = disS.replace(",",".");
			}
			disEt.setText(disS);
			disTextView.setText(YHApplication.getInstance().getResources().getString(R.string.in));
			
		} else {
			String dis = dft.format((float) YHApplication.distance / 1000.0);
			if(dis.contains(",")){
				dis = dis.replace(",",".");
			}
			disEt.setText(dis);
			disTextView.setText(YHApplication.getInstance().getResources().getString(R.string.distance_unit));
		}

		// time1 is split by 60 and each part is padded to two digits; a first part of 100 or more
		// keeps all its digits.
		String hours = String.valueOf(YHApplication.time1 / 60);
		String minutes = String.valueOf(YHApplication.time1 % 60);
		if (hours.length() == 1) {
			hours = "0" + hours;
		}
		if (minutes.length() == 1) {
			minutes = "0" + minutes;
		}
		timeEt.setText(hours + ":" + minutes);
		goalEt.setText(YHApplication.goaldData+"");
		// goaldData is both printed and passed to changeRound, which caps the ring at 100.
		changeRound(YHApplication.goaldData);
	};
	
	// 设置计步主界面的数据
		public static void setHomeTodayData() {
			// Same layout as setdataBase, but the values come from the "home" preferences, each 0
			// when absent, and calories keep one decimal: 2560 shows as "2.6" instead of "2.56".
			DecimalFormat df = new DecimalFormat("#.#");
			DecimalFormat dft = new DecimalFormat("#.##");
			String cloS, disS;
			SharedPreferences time = YHApplication.getInstance().getSharedPreferences("home", 0);// 显示主界面步数，卡路里，距离，时间
			int step = time.getInt("step", 0);
			int caloli =time.getInt("calorie", 0);
			int distance = time.getInt("distance", 0);
			int times = time.getInt("time", 0);
			int goaldData = time.getInt("dailyGoal", 0);
			stepEt.setText(step + "");
			cloS = String.valueOf(df.format((float) caloli / 1000.0));
			if(cloS.contains(",")){
				cloS = cloS.replace(",", ".");
			}
			cloEt.setText(cloS);
			if (YHApplication.isEnunit) {
				Log.v("isEnunit", YHApplication.isEnunit + "1");

				disS = String.valueOf(dft.format(((float) distance / 1000.0 * 0.62)));
				if(disS.contains(",")){
					disS = disS.replace(",",".");
				}
				disEt.setText(disS);
				disTextView.setText(YHApplication.getInstance().getResources().getString(R.string.in));
			} else {
				Log.v("isEnunit", YHApplication.isEnunit + "2");
				String dis = dft.format((float) distance / 1000.0);
				if(dis.contains(",")){
					dis = dis.replace(",",".");
				}
				disEt.setText(dis);
				disTextView.setText(YHApplication.getInstance().getResources().getString(R.string.distance_unit));
			}
			String hours = String.valueOf(times / 60);
			String minutes = String.valueOf(times % 60);
			if (hours.length() == 1) {
				hours = "0" + hours;
			}
			if (minutes.length() == 1) {
				minutes = "0" + minutes;
			}
			timeEt.setText(hours + ":" + minutes);
			goalEt.setText(goaldData+"");
			changeRound(goaldData);
		};

	/**
	 * 从数据库读取基础数据
	 */
	public void saveBasicdata() {
		// Reads userInfo by column position 0 to 4 and keeps only the last row, since each pass
		// overwrites the locals; with no rows, height, weight, strideLength and unit become null.
		DBUserHelper dbHelp;
		SQLiteDatabase db;
		String sex = null;
		String height = null;
		String weight = null;
		String strideLength = null;
		String unit = null;

		dbHelp = new DBUserHelper(this);
		db = dbHelp.getWritableDatabase();
		Cursor cursor = db.rawQuery("select * from userInfo", null);
		while (cursor.moveToNext()) {
			sex = cursor.getString(0);
			height = cursor.getString(1);
			weight = cursor.getString(2);
			strideLength = cursor.getString(3);
			unit = cursor.getString(4);

		}
		cursor.close();
		db.close();
		// Any value other than "0", or no row at all, is stored as "1".
		if ("0".equals(sex)){
			YHApplication.myUser.sex = "0";
		}else{
			YHApplication.myUser.sex = "1";
			}
		YHApplication.myUser.height = height;
		YHApplication.myUser.weight = weight;
		YHApplication.myUser.strideLength = strideLength;
		YHApplication.myUser.unit = unit;
	}

	/**
	 * Refreshes from the saved "home" figures each time the screen returns, for example after
	 * SettingActivity closes.
	 */
	@Override
	public void onResume() {
		super.onResume();
		setHomeTodayData();
	}

	/**
	 * Disconnects before unbinding and stopping the service, since the controller is reached
	 * through mService. Unregistering is wrapped because unregisterReceiver throws when the
	 * receiver was never registered, as when init did not run.
	 */
	@Override
	public void onDestroy() {
		if (mService != null && mDevice != null) {
			mService.mBleController.disconnect(mDevice);
		}
		// init bound the service only when the device has Bluetooth.
		if (mBtAdapter != null) {
			getApplicationContext().unbindService(mServiceConnection);
		}
		System.out.println("onDestroy");
		try {
			getApplicationContext().unregisterReceiver(deviceStateListener);
		} catch (Exception e) {
		}// 销毁蓝牙设备服务广播器
		getApplicationContext().stopService(new Intent(this, YHService.class));
		super.onDestroy();
	}

}
