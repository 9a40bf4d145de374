/*
 * Runs a three-tab settings screen (basic profile, daily goal, device) and drives Bluetooth LE
 * binding of a band. onCreate starts and binds YHService, listens for bond and adapter state
 * changes, builds the tabs with one SettingView each, then opens the device tab. Once the service
 * connects, it is published statically and handed mDeviceListHandler, which compares each scanned
 * device's address with a saved code and connects on a match; connectPomtor starts that scan and
 * arms an 8-second timeout. The radio group sets YHApplication's base, daygoal and vcode flags,
 * and the reset button reads them to choose what to save. onDestroy unbinds, unregisters the
 * receiver and stops the service.
 */
package com.solmeLia.ui.activity;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.Toast;

import com.NorneTo.R;
import com.solmeLia.lib.bluetooth.YHService;
import com.solmeLia.lib.tools.CustomProgressDialog;
import com.solmeLia.lib.tools.DBBitmapHelper;
import com.solmeLia.lib.tools.SaveDataBase;
import com.solmeLia.lib.tools.YHApplication;
import com.solmeLia.lib.tools.YHBroadcastReceiver;
import com.solmeLia.lib.tools.YHHandler;
import com.solmeLia.ui.view.SettingView;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Many views and the service are held in static fields so that static methods such as gotoBaseView
 * and connectPomtor can act on the most recently created screen; they stay null until initView and
 * initTab have run.
 */
public class SettingActivity extends Activity implements View.OnClickListener {

	private LinearLayout basicLayout;
	private LinearLayout goaldLayout;
	private LinearLayout pedometerLayout;
	private LinearLayout settingLayout;
	/**
	 * Tags passed to setCurrentTabByTag; they must equal the tags given to newTabSpec in initTab,
	 * or the tab switch has no matching tab.
	 */
	public static final String TAB_BASIC = "basic";
	public static final String TAB_GOALD = "goald";
	public static final String TAB_PEDOMETER = "pedometer";
	private EditText userName;	
	BitmapDrawable bitmapDrawable ;	
	Drawable drawable ;
	Bitmap photo ;
	private YHBroadcastReceiver deviceStateListener;
	private static TabHost mTabHost;
	private static RadioButton radiobase;
	private static RadioButton radioGoal;
	private static RadioButton radioCode;
	private static ImageView underBasic;
	private static ImageView underGoal;
	private static ImageView underDevice;
	private SettingView mBSettingBasicView;
	private SettingView mGSettingBasicView;
	private SettingView mPSettingBasicView;	
	/**
	 * Set in onServiceConnected and cleared on disconnect; connectPomtor and both scan paths
	 * dereference it without a check, so they need a bound service.
	 */
	public static YHService hservice;
	private int mType = 0;
	private Button resetting;
	/**
	 * One code per tab, passed to the SettingView constructor in addView.
	 */
	private static final int BASIC_TYPE = 0;
	private static final int GOAL_TYPE = 1;
	private static final int PEDOMETER = 2;	
	/**
	 * Written to YHApplication.mState when a device gets connected, both on a scan match and on a
	 * device-selection result.
	 */
	private static final int STATE_READY = 10;
	/**
	 * Request code matched in onActivityResult, where the result carries the chosen device address
	 * in the EXTRA_DEVICE string extra.
	 */
	private static final int REQUEST_SELECT_DEVICE = 100;
	/**
	 * Created by the reset button's basic-data save and dismissed by dialogTimeoutHandler once the
	 * 8-second timer fires.
	 */
	public static CustomProgressDialog progressDialog;
	public static int clearDay = 0;	
	private static RadioGroup radioGroup;	
	public static final List<BluetoothDevice> devices = new ArrayList<BluetoothDevice>();
	public static BluetoothAdapter mBtAdapter = null;
	private YHHandler mHandler;
	private ImageView imagebtn;
	private Button tw_btn;
	private Button four_btn;
	private Button bleBinging;
	/**
	 * Holds the save timeout; a new save cancels the previous timer first, so only one dismissal
	 * is ever pending.
	 */
	public Timer timer;
	
	// 连接设备
	public static void connectPomtor() {
	
		mBtAdapter = BluetoothAdapter.getDefaultAdapter();
		YHApplication.DisconnFlag = true;
		hservice.mBleController.scan(true);						  
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				System.out.println(""+YHApplication.bind + YHApplication.isTost);
				// The timeout acts only when no device was bound and isTost is set; for example, a
				// match at 3 seconds sets bind to true and the delayed run does nothing.
				if (!YHApplication.bind && YHApplication.isTost) {
					
					hservice.mBleController.scan(false);
					System.out.println("超时了+1");

					YHApplication.bind = false;
				
					if(SettingView.progressDialog != null){
						SettingView.progressDialog.dismiss();
						
					}
					if(HomePageActivity.progressDialog != null)
					{
						HomePageActivity.progressDialog.dismiss();
					}
					
					// When the home screen's search button exists, its icon is reset to the
					// default before the toast; both branches show the same no-devices message.
					if(HomePageActivity.searchBt != null){
						
						HomePageActivity.searchBt
							.setBackground(YHApplication
									.getInstance().getResources()
									.getDrawable(R.drawable.bluetooth_default));
							Toast.makeText(
									YHApplication.getInstance(),
									YHApplication
											.getInstance()
											.getResources()
											.getString(
													R.string.no_ble_devices),
									Toast.LENGTH_SHORT).show();
						
					}else{
						
							Toast.makeText(
									YHApplication
											.getInstance(),
									YHApplication
											.getInstance()
											.getResources()
											.getString(
													R.string.no_ble_devices),
									Toast.LENGTH_SHORT).show();
					
					}
				}
			}
		}, 8000);

	}
	
	/**
	 * Message 0 only closes the SettingView dialog; message 1 closes it and also shows the
	 * no-devices toast.
	 */
	public static Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(msg.what ==0){
				SettingView.progressDialog.dismiss();
				
			}
			
			if (msg.what == 1) {
				SettingView.progressDialog.dismiss();
				Toast.makeText(
						YHApplication.getInstance(),
						YHApplication.getInstance().getResources()
								.getString(R.string.no_ble_devices),
						Toast.LENGTH_SHORT).show();

			}

			super.handleMessage(msg);
		};
	};
	/**
	 * Set true on a scan match and on a successful device-selection result.
	 */
	public static boolean isConnection = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.setting_page);

		// initView must run first, since comeTopedometer uses mTabHost and the underline views
		// that initView and initTab look up.
		initView();
		
		comeTopedometer();
		

	

	}

	/**
	 * Shows the device tab and its underline only; the radio check and the YHApplication flags are
	 * left unchanged.
	 */
	public void comeTopedometer() {
		
		mTabHost.setCurrentTabByTag(TAB_PEDOMETER);
		underBasic.setVisibility(View.INVISIBLE);
		underDevice.setVisibility(View.VISIBLE);
	

	}

	private void initView() {
		
		// startService keeps the service running apart from the binding, and binding through the
		// application context means onDestroy must unbind through the same context.
		Intent bindIntent = new Intent(SettingActivity.this, YHService.class);
		getApplicationContext().startService(bindIntent);
		getApplicationContext().bindService(bindIntent, mServiceConnection, BIND_AUTO_CREATE);
		
		// Bond-state and adapter on/off changes go to YHBroadcastReceiver; onDestroy unregisters
		// it.
		IntentFilter filter = new IntentFilter();
		filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
		filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		deviceStateListener = new YHBroadcastReceiver();
		getApplicationContext().registerReceiver(deviceStateListener, filter);
		
		Button bt = (Button) findViewById(R.id.back_button);
		bt.setOnClickListener(this);
		
		
		Button bt1 = (Button)findViewById(R.id.reset_button);
		bt1.setOnClickListener(this);
		
		// 取得RadioButton
		radiobase = (RadioButton) findViewById(R.id.radio_basic);
		radioGoal = (RadioButton) findViewById(R.id.radio_goald);
		radioCode = (RadioButton) findViewById(R.id.radio_pedometer);
		// When the third label is longer than 7 characters (for example an 8-character
		// translation), all three labels drop to 12 so the tabs stay the same size.
		if(radioCode.getText().toString().length()>7)
		{
			radiobase.setTextSize(12);
			radioGoal.setTextSize(12);
			radioCode.setTextSize(12);
		}
		
		// Handed to the service as its activity handler once it connects.
		mHandler = new YHHandler(this);
		
		// 取得ImageView
		underBasic = (ImageView) findViewById(R.id.basic_under_line);
		underGoal = (ImageView) findViewById(R.id.goal_under_line);
		underDevice = (ImageView) findViewById(R.id.device_under_line);
		
		
		// 加入变色view
	    underBasic.setVisibility(View.VISIBLE);
	    underGoal.setVisibility(View.INVISIBLE);
	    underDevice.setVisibility(View.INVISIBLE);
	     if (YHApplication.mState!= STATE_READY) {
	    	  
	    }
		// Runs after the underline views are found, because the radio listener installed there
		// toggles them.
		initTab();
		
	}

	@Override
	public void onClick(View v) {
		
		// Every click handled here is either the back button or the reset button.
		switch (v.getId()) {

		// 返回
		case R.id.back_button:
			
			// Goes back to BaseViewActivity, then saves isTime under settingsTime in user_info as
			// the string "true" or "false".
			Intent intent = new Intent(this,BaseViewActivity.class);
			startActivity(intent);
			finish();
			SharedPreferences userInfo = getSharedPreferences("user_info", 0);
			userInfo.edit().putString("settingsTime", ""+isTime).commit();
			break;

			
		// 重置	
		case R.id.reset_button:
			
			// 判断蓝牙或app连接
			if(YHApplication.mService==null|| !YHApplication.isBluetoothConnection){
				// 	未连接
				 Toast.makeText(getApplicationContext(), getResources().getString(R.string.home_page_blutooth_dialog), Toast.LENGTH_SHORT).show();
					break;
				
			}else{
				// 判断是否基本资料
				if(YHApplication.base){
				// The dialog stays up until the timer task fires 8000 ms later, whatever the
				// outcome of saveBasicdata.
				progressDialog = CustomProgressDialog.createDialog(this).setMessage(getResources().getString(R.string.saving));
				progressDialog.show();
				mBSettingBasicView.saveBasicdata();
				// Cancelling first stops an earlier timer from dismissing the dialog of this new
				// save too early.
				if (timer != null) {
					timer.cancel();
				}
				timer = new Timer();
				// The task runs on the Timer's own thread, so it posts message 1 to dialogTimeoutHandler to
				// dismiss the dialog on the main thread after 8000 ms.
				TimerTask task = new TimerTask() {
					
					@Override
					public void run() {
						Message message = new Message();
						message.what = 1;
						dialogTimeoutHandler.sendMessage(message);		
					}
				};
				timer.schedule(task,8000);
				
				if(YHApplication.yhDevice!=null){
					SaveDataBase.saveUserInfo(SettingActivity.this, YHApplication.yhDevice, userName.getText().toString());
					
				}
				}
				// Goal data is saved only when the goal tab was last picked through the radio
				// group.
				if(YHApplication.daygoal){
				mGSettingBasicView.saveDaygoal();
				}
				if(YHApplication.vcode){
				
				
				}
				 break;
				
			}
           

		}

	}
	
	/**
	 * Created at field initialisation on the main thread, so its messages run there and may touch
	 * the dialog; on message 1 it cancels the timer thread and closes the dialog.
	 */
	public Handler dialogTimeoutHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			if(msg.what==1){
				if(progressDialog != null){
					timer.cancel();
					progressDialog.dismiss();
						}
			}
			super.handleMessage(msg);
		};
	};
	
	

	@Override
	protected void onResume() {

		super.onResume();
	}

	/**
	 * Its current value is what the back button writes into user_info.
	 */
	boolean isTime =false;
	
	/**
	 * TabHost.setup() has to run before addTab because the TabHost is taken from the layout rather
	 * than from a TabActivity.
	 */
	private void initTab() {
		
		mTabHost = (TabHost) findViewById(R.id.setting_tabs);
		// 建立TabHost
		mTabHost.setup();
		// 取得三个LinerLayout
		basicLayout = (LinearLayout) findViewById(R.id.basic_layout);
		goaldLayout = (LinearLayout) findViewById(R.id.goald_layout);
	    pedometerLayout = (LinearLayout) findViewById(R.id.pedometer_layout);
		
		
    	// The SettingViews are put into the three layouts before those layouts are registered as
    	// tab content.
    	addView();
		
		
		// 建立三个TabSpec

		mTabHost.addTab(mTabHost.newTabSpec(TAB_BASIC).setIndicator("tab1")
				.setContent(R.id.basic_layout));

		mTabHost.addTab(mTabHost.newTabSpec(TAB_GOALD).setIndicator("tab2")
				.setContent(R.id.goald_layout));		
		
		mTabHost.addTab(mTabHost.newTabSpec(TAB_PEDOMETER).setIndicator("tab3")
				.setContent(R.id.pedometer_layout));
	
	
		// 取得RadioGroup並設定onClick Listener
		radioGroup = (RadioGroup) findViewById(R.id.setting_radiogroup);
		// Each radio id maps to one tab tag, one visible underline and exactly one true flag among
		// base, daygoal and vcode.
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			  @Override
	           public void onCheckedChanged(RadioGroup group, int checkedId) {
	           	// 改變SelectedTab
	               switch (checkedId) {
	               // 基本設定TabSpec
	               case R.id.radio_basic:
	               	mTabHost.setCurrentTabByTag(TAB_BASIC);
	                   // 變色view
	                   underBasic.setVisibility(View.VISIBLE);
	                   underGoal.setVisibility(View.INVISIBLE);
	                   underDevice.setVisibility(View.INVISIBLE);
	                   YHApplication.base = true;
	                   YHApplication.daygoal = false;
	                   YHApplication.vcode = false;
	                   break;
	               case R.id.radio_goald:
	               	mTabHost.setCurrentTabByTag(TAB_GOALD);
	               	underBasic.setVisibility(View.INVISIBLE);
	                   underGoal.setVisibility(View.VISIBLE);
	                   underDevice.setVisibility(View.INVISIBLE);
	                   YHApplication.base = false;
	                   YHApplication.daygoal = true;
	                   YHApplication.vcode = false;
	                    
	                   break;
	                   
	               case R.id.radio_pedometer:
	                 
	               	mTabHost.setCurrentTabByTag(TAB_PEDOMETER);
	               	underBasic.setVisibility(View.INVISIBLE);
	                underGoal.setVisibility(View.INVISIBLE);
	                underDevice.setVisibility(View.VISIBLE);
	                YHApplication.base = false;
	                YHApplication.daygoal = false;
	            	YHApplication.vcode = true;

	                   break;
	                   	                   
	               default:
	                   break;
	               }
	            }
	         });
				
	
	}

	
	/**
	 * The basic and goal views are kept in fields because the reset button calls their save
	 * methods.
	 */
	private void addView() {

		mBSettingBasicView = new SettingView(this, BASIC_TYPE);
		basicLayout.addView(mBSettingBasicView);	
		mGSettingBasicView = new SettingView(this, GOAL_TYPE);
		goaldLayout.addView(mGSettingBasicView);
		mPSettingBasicView = new SettingView(this, PEDOMETER);
		pedometerLayout.addView(mPSettingBasicView);			
	}
	
	/**
	 * Checking radiobase makes the RadioGroup fire its change listener when the state changes,
	 * which also sets base to true and clears the other flags.
	 */
	public static void gotoBaseView() {
			mTabHost.setCurrentTabByTag(TAB_BASIC);
        	underBasic.setVisibility(View.VISIBLE);
            underGoal.setVisibility(View.INVISIBLE);
            underDevice.setVisibility(View.INVISIBLE);
            radiobase.setChecked(true);
	}

	@Override
	protected void onDestroy() {
		
		super.onDestroy();
		
		// Unbinding, unregistering and stopping undo the three steps of initView; stopService is
		// needed because the service was also started, not only bound.
		getApplicationContext().unbindService(mServiceConnection);
		try {
			// unregisterReceiver throws if the receiver is not registered, so the exception is
			// swallowed here.
			getApplicationContext().unregisterReceiver(deviceStateListener);
		    }catch (Exception e){
		
		} // catch
	    getApplicationContext().stopService(new Intent(SettingActivity.this, YHService.class));
	
	}
	
	private ServiceConnection mServiceConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className,
				IBinder rawBinder) {
			// The service is published both statically here and on YHApplication. mDeviceListHandler
			// receives the scan results and timeouts handled below.
			hservice = ((YHService.LocalBinder) rawBinder).getService();
			YHApplication.mService =  hservice;
			hservice.setActivityHandler(mHandler);
			hservice.setDeviceListHandler(mDeviceListHandler);
			
		}

		// Only the static hservice is cleared; YHApplication.mService keeps its earlier reference.
		public void onServiceDisconnected(ComponentName classname) {
			hservice = null;
		}
	};
	
	/**
	 * Built on the main thread at field initialisation; message 5 carries one scanned device and
	 * message 30 signals a scan timeout.
	 */
	public Handler mDeviceListHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			// 扫描到设备
			case 5:
				Bundle data = msg.getData();
				// The scanned device arrives as a Parcelable under EXTRA_DEVICE in the message
				// bundle.
				final BluetoothDevice device = data.getParcelable(BluetoothDevice.EXTRA_DEVICE);
				runOnUiThread(new Runnable() {
					
					
					@Override
					public void run() {
						System.out.println("验证码");
						// The saved code comes from the "code" preferences; if none was saved it
						// is the empty string.
						SharedPreferences prefs = YHApplication.getInstance().getSharedPreferences("code", 0);
						String cd = prefs.getString("code", "");
						System.out.println(cd+"cd0000000000000000000");
						System.out.println(YHApplication.bind+"seting");
						YHApplication.code = cd;
						System.out.println(YHApplication.code + "/"
								+ device.getAddress().replaceAll(":", "").trim()
								.toLowerCase() + "我的");
// The address is normalised before comparing, e.g. "AA:BB:CC:DD:EE:FF" becomes "aabbccddeeff" and,
// compared ignoring case, matches a saved code of "AABBCCDDEEFF".
if(device.getAddress().replaceAll(":", "").trim().toLowerCase()
								.equalsIgnoreCase(YHApplication.code)){
									System.out.println(YHApplication.code
											+ device.getAddress() + "我的进来l");
									// The scan is stopped before connecting, and the device and
									// ready state are stored on YHApplication for the other
									// screens.
									hservice.mBleController.scan(false);
									YHApplication.mService.mBleController.connect(device, false);
									YHApplication.mDevice = device;
									YHApplication.mState = STATE_READY;
									SharedPreferences	 isFrist = YHApplication
											.getInstance()
											.getSharedPreferences("isFrist",
													0);
									// clear() first empties the isFrist file, so after the commit
									// it holds only isFrist set to false.
									isFrist.edit()
											.clear()
											.putBoolean("isFrist", false)
											.commit();
									isConnection = true;
									if (SettingView.progressDialog != null) {
										SettingView.progressDialog
												.dismiss();
									}
									if (HomePageActivity.progressDialog != null) {
										HomePageActivity.progressDialog
												.dismiss();
										HomePageActivity.searchBt
												.setBackground(getResources().getDrawable(R.drawable.bluetooth_pressed));
									}
									Toast.makeText(
											getApplicationContext(),
											YHApplication
													.getInstance()
													.getResources()
													.getString(
															R.string.set_BingingSuccess),
											Toast.LENGTH_SHORT)
											.show();
									// Setting bind last makes the pending 8-second check in
									// connectPomtor do nothing.
									YHApplication.bind =true;
				}	
					}
				});
				break;
				
				// 超时
				case 30:
					hservice.mBleController.scan(false);
					System.out.println("超时了+1");
					YHApplication.bind = false;
				
					if(SettingView.progressDialog != null){
					SettingView.progressDialog.dismiss();
					}
				if(HomePageActivity.progressDialog != null)
				{
					HomePageActivity.progressDialog.dismiss();
				}
				
				if(HomePageActivity.searchBt != null){
					HomePageActivity.searchBt
						.setBackground(getResources()
								.getDrawable(R.drawable.bluetooth_default));
					Toast.makeText(
							YHApplication.getInstance(),
							YHApplication
									.getInstance()
									.getResources()
									.getString(
											R.string.no_ble_devices),
							Toast.LENGTH_SHORT).show();
					
				} else
				Toast.makeText(
						YHApplication.getInstance(),
						YHApplication
								.getInstance()
								.getResources()
								.getString(
										R.string.no_ble_devices),
						Toast.LENGTH_SHORT).show();
				
				break;
				
				
			default:
				super.handleMessage(msg);
				break;
			}

		};
	};
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {

		case REQUEST_SELECT_DEVICE:
			// 返回选中设备的地址
			if (resultCode == Activity.RESULT_OK && data != null) {
				
				if (hservice != null) {
					// The chosen address is turned into a BluetoothDevice through the default
					// adapter, then connected without auto-connect.
					String deviceAddress = data
							.getStringExtra(BluetoothDevice.EXTRA_DEVICE);
					BluetoothDevice mDevice = BluetoothAdapter
							.getDefaultAdapter().getRemoteDevice(deviceAddress);
					hservice.mBleController.connect(mDevice, false);
					YHApplication.mDevice = mDevice;

					// 绑定成功后，保存本次连接的设备MAC到SP
					SharedPreferences userInfo = getSharedPreferences(
							"bluetooth_info", 0);

					// The address is stored under bluetooth_device in bluetooth_info so a later
					// session can find it.
					userInfo.edit()
							.putString("bluetooth_device",
									mDevice.getAddress()).commit();

					Toast.makeText(
							this,
							YHApplication.getInstance().getResources()
									.getString(R.string.set_BingingSuccess),
							Toast.LENGTH_LONG).show();
					// The service is published on YHApplication only if nothing was published yet.
					if (YHApplication.mService == null) {
						YHApplication.mService = hservice;
					}
					YHApplication.mState = STATE_READY;
					isConnection = true;
				}// service != null
			}// resultCode == Activity.RESULT_OK

			break;

		// 选择拍照和相册
		case 11:
			// Request 11 returns a picked image, which is passed straight to a crop activity under
			// request 13.
			if (data == null) {
				break;
			}
			// The crop asks for a square of 300 by 300. return-data puts the bitmap into the "data"
			// extra, which setPicToView reads when request 13 returns.
			Intent in = new Intent("com.android.camera.action.CROP");
			in.setDataAndType(data.getData(), "image/*");
			in.putExtra("crop", "true");
			in.putExtra("aspectX", 1);
			in.putExtra("aspectY", 1);
			in.putExtra("outputX", 300);
			in.putExtra("outputY", 300);
			in.putExtra("return-data", true);
			in.putExtra("noFaceDetection", true);
			in.putExtra("scale", true);
			in.putExtra("scaleUpIfNeeded", true);
			startActivityForResult(in, 13);

			break;

		// 裁剪
		case 13:
			// Only a non-null crop result is applied; a cancelled crop is ignored.
			if (data != null) {
				setPicToView(data);
			}
			break;
			
		default:
			break;

		}
	}
	
	// 添加照片
	private void setPicToView(Intent picdata) {

		// The cropped bitmap is read from the "data" extra; with no extras, nothing is shown or
		// stored.
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			photo = extras.getParcelable("data");

			drawable = new BitmapDrawable(photo);

			// 在此处把photo保存至数据库
		    imagebtn.setBackgroundDrawable(drawable);	
		    ByteArrayOutputStream os = new ByteArrayOutputStream();
		    // PNG is lossless, so the quality value of 100 has no effect on the output bytes.
		    photo.compress(Bitmap.CompressFormat.PNG, 100, os);
		    //获取当前时间
		    Calendar ca = Calendar.getInstance();
		    // The timestamp splits on "/" into six fields, year to second; only the first three,
		    // year, month and day, are stored.
		    SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd/HH/mm/ss"); 
		    String st = sdf.format(ca.getTime()); 
		    String [] str = st.split("/");
		    SharedPreferences userInfo = getSharedPreferences("user_info", 0);
			// Each key is written through its own editor and commit, so the three values are saved
			// one at a time.
			userInfo.edit().putString("personalYear", str[0]).commit();
			userInfo.edit().putString("personalMonth", str[1]).commit();
			userInfo.edit().putString("personalDay", str[2]).commit();

	         DBBitmapHelper dbHelper = new DBBitmapHelper(this);
	         SQLiteDatabase db = dbHelper.getWritableDatabase();
	         // The UPDATE changes only rows whose name matches the fixed name given; if no such
	         // row exists, nothing is stored.
	         db.execSQL("update bitmaptbl set year=?,month=?,day=?,obj=? where name=?", new Object[]{str[0],str[1],str[2],os.toByteArray(),"Jack"});
	         db.close();
	    
			
		}

	}
	

	
	
	}
