/*
 * Turns numeric message codes, mostly sent from the Bluetooth pedometer side, into updates of
 * shared static state in YHApplication, TransmitData and the home and setting screens. Payloads
 * arrive in the message Bundle under fixed keys, such as HOME_TIMES, SETTING_GOALD and
 * GET_USER_INFO. Most view updates are wrapped in a Runnable and posted back onto this same
 * handler's queue, so they run after the current message. The step goal set by code 7 is the
 * divisor that code 4 uses for its progress ring, and codes 18 to 23 each call the next
 * HomePageActivity info request in turn.
 */
package com.solmeLia.lib.tools;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.NorneTo.R;
import com.solmeLia.lib.bluetooth.TransmitData;
import com.solmeLia.lib.bluetooth.YHService;
import com.solmeLia.ui.activity.HomePageActivity;
import com.solmeLia.ui.activity.SettingActivity;
import com.solmeLia.ui.view.HomeRoundView;
import com.solmeLia.ui.view.RoundView;
import com.solmeLia.ui.view.SettingView;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class YHHandler extends Handler{
   private static final  String TAG="YHHandler";
   /**
    * Kept only to look up string resources for the toasts in codes 2, 5 and 6.
    */
   private  Context context;
   public YHHandler(Context context) {
	this.context=context;
}
   /**
    * Registered from outside this class; code 8 reads it without a null check, so it must be set
    * before user info arrives.
    */
   public static LinearLayout mUserInfoLinearLayout;
   /**
    * May be null; code 7 then stores the goal but skips filling the edit box.
    */
   public static LinearLayout mGoaldLinearLayout;
   @Override
   public void handleMessage(Message msg) {
	   super.handleMessage(msg);
	// Codes 15 to 17 and 30 have no case here and fall to the default branch.
	switch (msg.what) {
	case 1:
		Log.d(TAG,"mHandler.HRP_CONNECT_MSG");
		// Connection state code 20 marks a link; code 2 replaces it with 21 and code 3 with 10.
		YHApplication.mState=20;
		if(HomePageActivity.searchBt!=null){
			HomePageActivity.searchBt.setBackground(YHApplication.getInstance().getResources().getDrawable(R.drawable.bluetooth_pressed));
		}
		break;
	case 2:
		Log.e(TAG,"mHandler.HRP_DISCONNECT_MSG");
		YHApplication.mState=21;
		Toast.makeText(YHApplication.getInstance(), context.getResources().getString(R.string.Lianjiedunkai), Toast.LENGTH_SHORT).show();
		if(HomePageActivity.searchBt!=null){
			HomePageActivity.searchBt.setBackground(YHApplication.getInstance().getResources().getDrawable(R.drawable.bluetooth_default));
		}
		// Clears the binding, toast and device fields so the next connection starts from an empty
		// state.
		YHApplication.bind=false;
		YHApplication.isTost=false;
		YHApplication.closeLoadingProgress();
		YHApplication.mDevice=null;
		// The extra home page call runs only when DisconnFlag is false, that is, when it has not
		// been set before the link dropped.
		if(!YHApplication.DisconnFlag){
		
		HomePageActivity.instance.duankail2();
		
		}
		break;

	case 3:
		Log.d(TAG,"mHandler.HRP_READY_MSG");
		post(new Runnable() {

			@Override
			public void run() {
				if(YHApplication.mService!=null){
					// Once the device is ready, it first asks the pedometer for its target step
					// count, and the reply comes back later as code 7.
					YHApplication.mService.mBleController.writeDataToPedometer(YHService.YH_SERVICE, YHService.YH_SEND_UUID, TransmitData.GET_TARGET_NUMBER_OF__STEPS);
				}
				YHApplication.mState=10;
				if(YHApplication.mDevice==null){
					return;
				}else{
					String device=YHApplication.mDevice.getAddress();
					// Comparing addresses case-insensitively means a reconnect to the stored
					// device saves nothing.
					if(YHApplication.deviceAddrass.equalsIgnoreCase(device)){
						return;
					}else{
						// A different device overwrites the stored address and resets the stored
						// "date" entry, so the data saved for the old device is not reused.
						SaveDataBase.saveUserInfo(YHApplication.getInstance(),"deviceAddrass",device);
						YHApplication.deviceAddrass=device;
						SaveDataBase.saveUserInfo(YHApplication.getInstance(),"date","2013-07-14");
						Log.v(TAG,"deviceAddrass == "+device+"  deviceName == "+YHApplication.mDevice.getName());
					}
				}
			}

		});

		break;
	case 4:
		Log.v(TAG, "mHandler.HRP_VALUE_MSG");

		// Expected order is steps, calories, distance and time in seconds, all as strings.
		final ArrayList<String> homeDatas=msg.getData().getStringArrayList("HOME_TIMES");
		post(new Runnable() {

			@Override
			public void run() {
				TextView sportStepsTV=(TextView) YHApplication.dataLayout.findViewById(R.id.textView2);//步数
				TextView sportCalorieTV=(TextView) YHApplication.dataLayout.findViewById(R.id.textView4);//卡路里
				TextView sportMileageTV=(TextView) YHApplication.dataLayout.findViewById(R.id.textView6);//千米数里
				TextView sportTimeTV=(TextView) YHApplication.dataLayout.findViewById(R.id.textView8);//运动时间
				// Fewer than three entries skips the whole update, including the goal ring.
				if(homeDatas==null||homeDatas.size()<3){
					return;
				}else{
					try {
						if(homeDatas.get(0)!=null)
						sportStepsTV.setText(homeDatas.get(0));//当前步数
					} catch (Exception e) {
						Log.e(TAG,e.toString());
					}
					try {
						if(homeDatas.get(1)!=null){
							DecimalFormat df=new DecimalFormat("#.#");
							// The raw value is treated as hundredths, so "1234" becomes 12.34 and
							// the "#.#" pattern shows "12.3".
							sportCalorieTV.setText(String.valueOf(df.format((Float.valueOf(homeDatas.get(1))/100))));
						}
					} catch (Exception e) {
						Log.e(TAG,e.toString());
					}
					try {
						// 换算千米数单位
						if(homeDatas.get(2)!=null)
						sportMileageTV.setText(String.valueOf(Math.round(Float.valueOf(homeDatas.get(2)) / 1000 * 1000) / 100.0).trim());//换算距离
					} catch (Exception e) {
						Log.e(TAG,e.toString());
					}
					try {
						// 换算时间时分单位
						if(homeDatas.get(3)!=null){
							// For 125 seconds this gives minute "2" and seconds "5", which the
							// padding below turns into "02:05".
							String minute = String.valueOf(Integer.valueOf(homeDatas.get(3)) / 60);// 时间分
							String seconds = String.valueOf(Integer.valueOf(homeDatas.get(3)) % 60);// 时间秒
							
							if (minute.length() == 1) {
								minute = "0" + minute;
							}
							if (seconds.length() == 1) {
								seconds = "0" + seconds;
							}
							sportTimeTV.setText(minute + ":" + seconds);
							}
					} catch (Exception e) {
						Log.e(TAG,e.toString());
					}
					// A missing or non-numeric first entry ends this runnable before the goal ring is
					// updated.
					int dex;
					try {
						dex =Integer.valueOf(homeDatas.get(0));
					} catch (Exception e) {
						Log.e(TAG,e.toString());
						return;
					}
					
					// A goal of 0 would divide by zero below, so it falls back to 10000 steps.
					if(TransmitData.setDataGoald==0){
						TransmitData.setDataGoald=10000;
					}
					// Integer percentage, for example 4500 steps against 10000 gives 45.
					YHApplication.goaldData=(dex*100)/TransmitData.setDataGoald;
					// The ring is redrawn only when the step count has grown by more than 10 since
					// the last drawing, which limits how many views are added.
					if(dex>YHApplication.cursorSteps+10){
						YHApplication.cursorSteps=dex;
					
						// A percentage of 0 or above 100 draws nothing, though cursorSteps has
						// already moved forward.
						if(YHApplication.goaldData==0||YHApplication.goaldData>100){
						}else{
							if(YHApplication.firstRound){
								// The fourth argument is 0 for the first ring drawn and 1 for
								// every later one; each drawing adds a new view to the layout.
								RoundView view=new HomeRoundView(YHApplication.getInstance(), null, YHApplication.dataGoaldLayout, 0, YHApplication.goaldData);
								YHApplication.firstRound=false;
								YHApplication.dataGoaldLayout.addView(view);
							}else{
								RoundView view=new HomeRoundView(YHApplication.getInstance(), null, YHApplication.dataGoaldLayout, 1, YHApplication.goaldData);
								YHApplication.dataGoaldLayout.addView(view);
							}
						}
					}
				}
			}

		});
		break;
	case 5:
		Bundle data=msg.getData();
		// NO_FOUND of 0 is the signal for the "no devices" toast below.
		final BluetoothDevice device=data.getParcelable(BluetoothDevice.EXTRA_DEVICE);
		final int foundDevice= data.getInt("NO_FOUND");
		YHApplication.yhDevice=device.getAddress();
		// Scanning stops before connecting, and the device is fetched again from the default
		// adapter by its address.
		YHApplication.mService.mBleController.scan(false);
		YHApplication.mDevice=BluetoothAdapter.getDefaultAdapter().getRemoteDevice(device.getAddress());
		YHApplication.mService.mBleController.connect(YHApplication.mDevice, false);
		post(new Runnable() {

			@Override
			public void run() {
				// 防止多个设备重复添加到链表
				boolean deviceFound = false;
				// Devices are matched by address, so a second report of the same pedometer is not
				// added to the list twice.
				for (BluetoothDevice listDev : YHApplication.deviceList) {
					if (listDev.getAddress().equals(device.getAddress())) {
						deviceFound = true;
						break;
					}
				}
				if (!deviceFound) {
					YHApplication.deviceList.add(device);
				}
				if (foundDevice == 0) {
					Toast.makeText(YHApplication.getInstance(), context.getResources().getString(R.string.no_ble_devices), Toast.LENGTH_SHORT).show();
				}
			}

		});
		break;
	case 6:
		final int goaldDatas=msg.getData().getInt("HOME_GOALD",0);
		post(new Runnable() {

			@Override
			public void run() {
				try {
					// Values from 101 to 199 end the loading indicator, and values above 200 show
					// the pedometer's date; exactly 100 or 200 does nothing.
					if(goaldDatas>100&&goaldDatas<200){
						YHApplication.closeLoadingProgress();
					}else if(goaldDatas>200){
							Toast.makeText(YHApplication.getInstance(), context.getResources().getString(R.string.bluetooth_updateDataNow) + ":" + YHApplication.mPedoMeter.year + "." + YHApplication.mPedoMeter.month + "." + context.getResources().getString(R.string.month) + YHApplication.mPedoMeter.day + context.getResources().getString(R.string.day), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					Log.e(TAG, e.toString());
				}
			}

		});
		break;
	case 7:
		final ArrayList<String> dataGoaldArray=msg.getData().getStringArrayList("SETTING_GOALD");
		post(new Runnable() {

			@Override
			public void run() {
				if(dataGoaldArray!=null&&dataGoaldArray.get(0)!=null){
					// This becomes the divisor for the goal percentage in code 4.
					TransmitData.setDataGoald=Integer.valueOf(dataGoaldArray.get(0));
				
					if(mGoaldLinearLayout!=null){
						EditText et=(EditText) mGoaldLinearLayout.findViewById(R.id.goald_textView);
						et.setText(dataGoaldArray.get(0));
					}
				}
			}
			
		});
		break;
	case 8:
		final String[] dataUserInfoArray=msg.getData().getStringArray("GET_USER_INFO");
		post(new Runnable() {

			@Override
			public void run() {
				// More than five entries are required, although only indices 0 to 4 are read.
				if(dataUserInfoArray!=null&&dataUserInfoArray.length>5){
				EditText editText_height = (EditText) mUserInfoLinearLayout.findViewById(R.id.height_editText);// 升高  cm
				EditText editText_weight = (EditText) mUserInfoLinearLayout.findViewById(R.id.weight_editText);// 体重  千克
				EditText editText_length = (EditText) mUserInfoLinearLayout.findViewById(R.id.length_editText);// 步长
				EditText editText_age = (EditText) mUserInfoLinearLayout.findViewById(R.id.age_editText);// 年龄
				Button bt_male = (Button) mUserInfoLinearLayout.findViewById(R.id.setting_male_bt);
				Button bt_female = (Button) mUserInfoLinearLayout.findViewById(R.id.setting_female_bt);
				// Each field has its own try block, so one failing field does not stop the rest
				// from being filled.
				try {
					if(dataUserInfoArray[2]!=null){
						editText_height.setText(dataUserInfoArray[2]);
					}
				} catch (Exception e) {
					Log.e(TAG,e.toString());
				}
				try {
					if(dataUserInfoArray[3]!=null){
						editText_weight.setText(dataUserInfoArray[3]);
					}
				} catch (Exception e) {
					Log.e(TAG,e.toString());
				}
				try {
					if(dataUserInfoArray[4]!=null){
						editText_length.setText(dataUserInfoArray[4]);
					}
				} catch (Exception e) {
					Log.e(TAG,e.toString());
				}
				try {
					if(dataUserInfoArray[1]!=null){
						editText_age.setText(dataUserInfoArray[1]);
					}
				} catch (Exception e) {
					Log.e(TAG,e.toString());
				}
				
				
				// Index 0 selects the gender buttons: 0 gives setting_male and female_pressed, and
				// any other number gives male_pressed and setting_female.
				if (Integer.valueOf(dataUserInfoArray[0]) == 0) {
					bt_male.setBackgroundResource(R.drawable.setting_male);
					bt_female.setBackgroundResource(R.drawable.female_pressed);
				} else {
					bt_male.setBackgroundResource(R.drawable.male_pressed);
					bt_female.setBackgroundResource(R.drawable.setting_female);
				}
			}
			}
			
		});
		break;
	case 9:
		// The settings progress dialog is dismissed before the basic data is saved.
		if (SettingActivity.progressDialog != null) {
			SettingActivity.progressDialog.dismiss();
		}
		SettingView.saveBasicdataTosql();
		break;
	case 10:
		HomePageActivity.getOneInfo();
		break;
	case 11:
		Toast.makeText(YHApplication.getInstance(), YHApplication.getInstance().getResources().getString(R.string.set_nameSuccess), Toast.LENGTH_SHORT).show();
		break;
	case 12:
		Toast.makeText(YHApplication.getInstance(), YHApplication.getInstance().getResources().getString(R.string.set_stepSuccess), Toast.LENGTH_SHORT).show();
		break;
	case 13:
		Toast.makeText(YHApplication.getInstance(), YHApplication.getInstance().getResources().getString(R.string.set_remindSuccess), Toast.LENGTH_SHORT).show();
		break;
	case 14:
		Toast.makeText(YHApplication.getInstance(), YHApplication.getInstance().getResources().getString(R.string.set_clockSuccess), Toast.LENGTH_SHORT).show();
		break;

	// Codes 18 to 23 form a sequence of requests, each starting the next getXInfo call, and code
	// 18 also refreshes today's data on the home page.
	case 18:
		Log.e("TAG", "================YH_SET_ONE==========================");
		HomePageActivity.setHomeTodayData();
		HomePageActivity.getTwoInfo();
		break;
	case 19:

		HomePageActivity.getThreeInfo();
		break;
	case 20:

		HomePageActivity.getFourInfo();
		break;
	case 21:

		HomePageActivity.getFiveInfo();
		break;
	case 22:

		HomePageActivity.getSixInfo();
		break;
	case 23:

		HomePageActivity.getSevenInfo();
		break;
	// Shows the same toast and cancels the same timer as code 28, but keeps the cancelled timer
	// reference, which code 28 sets to null.
	case 24:
		Toast.makeText(YHApplication.getInstance(), YHApplication.getInstance().getResources().getString(R.string.bluetooth_updateDataYC), Toast.LENGTH_SHORT).show();
		YHApplication.closeLoadingProgress();
		if(YHApplication.syncTimer!=null){
			YHApplication.syncTimer.cancel();
		}
		break;
	case 25:
		HomePageActivity.setdataBase();
		break;
	case 26:// 获取当天信息
		HomePageActivity.getTodayInfo();
		break;
	case 27:
		Toast.makeText(YHApplication.getInstance(), YHApplication.getInstance().getResources().getString(R.string.save_informationSuccess), Toast.LENGTH_SHORT).show();
		break;
	case 28:
		Toast.makeText(YHApplication.getInstance(), YHApplication.getInstance().getResources().getString(R.string.bluetooth_updateDataYC), Toast.LENGTH_SHORT).show();
		YHApplication.closeLoadingProgress();
		if(YHApplication.syncTimer !=null){
			YHApplication.syncTimer.cancel();
			 YHApplication.syncTimer =null;
		}
		break;
	case 29:
		// Refreshes today's figures on the home page and then hides the loading indicator.
		HomePageActivity.setHomeTodayData();
		
		YHApplication.closeLoadingProgress();
		
		break;
	case 31:
		// Sync failure: the indicator is hidden before the failure toast is shown.
		YHApplication.closeLoadingProgress();
		Toast.makeText(YHApplication.getInstance(), YHApplication.getInstance().getResources().getString(R.string.TBFail), Toast.LENGTH_SHORT).show();
		break;
	case 32:
		YHApplication.closeLoadingProgress();
		break;
	case 33:
		HomePageActivity.setHomeTodayData();
		if (HomePageActivity.progressDialog != null) {
			HomePageActivity.progressDialog.dismiss();
		}
		break;
	default:
		// Handler's base implementation is called a second time here, on top of the call at the
		// start of the method.
		super.handleMessage(msg);
		break;
	}
	}
	

	/**
	 * Builds a year-month-day string from YHApplication.mPedoMeter and adds the update-done text
	 * to it; no case in handleMessage calls this method.
	 */
	public void showTime() {
		
		Toast.makeText(YHApplication.getInstance(), YHApplication.mPedoMeter.year + "-" + YHApplication.mPedoMeter.month + "-" + YHApplication.mPedoMeter.day + YHApplication.getInstance().getResources().getString(R.string.bluetooth_updateDataYC), Toast.LENGTH_SHORT).show();
	}
}
