/*
 * Splash screen. It plays a half-second grow-in animation and, on Android 6.0 and later, asks for
 * storage and location permissions when storage access is not granted. It then loads the daily
 * goal into YHApplication and reads the first-login flag. After five seconds it opens
 * SettingActivity on first login, or BaseViewActivity otherwise. Closing the activity before then
 * cancels that switch.
 */
package com.solmeLia.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.Toast;

import com.NorneTo.R;
import com.solmeLia.lib.tools.DBDayGoalHelper;
import com.solmeLia.lib.tools.DBUserHelper;
import com.solmeLia.lib.tools.SaveDataBase;
import com.solmeLia.lib.tools.YHApplication;

public class LoadingActivity extends Activity {

	/**
	 * Delay in milliseconds before leaving the splash.
	 */
	private static final long SPLASH_DISPLAY_LENGTH = 5000;
	private ImageView image;
	/**
	 * Static, so the value stays with the class across instances; isFristLogin() rewrites it on
	 * every onCreate before the delayed task reads it.
	 */
	private static Boolean isFristLogin = true;
	private double daygoal;
	private final Handler splash = new Handler();

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
										   int[] grantResults) {
		switch (requestCode)
		{
			case 101:
				// Only the first result, storage, decides: denying it ends the process with
				// System.exit(0), while granting it shows a toast. The location answers are not
				// checked.
				if(grantResults.length>0&&grantResults[0]==PackageManager.PERMISSION_GRANTED){
					Toast.makeText(this,"Permission request success",Toast.LENGTH_SHORT).show();
				}else{
					System.exit(0);
				}
				break;
			default:
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading_page);
		image = (ImageView) findViewById(R.id.welcome_image);
		AnimationSet animationset = new AnimationSet(true);
		// Scales the image from 0 to full size around its centre; fill-after keeps the final size
		// once the animation ends.
		ScaleAnimation animation = new ScaleAnimation(0f, 1f, 0f, 1f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		animation.setDuration(500);
		animationset.addAnimation(animation);
		animationset.setFillAfter(true);
		image.startAnimation(animationset);

		// Below API level 23 permissions are granted at install, so the request runs only on 23 or
		// later, and only when storage access is missing.
		if(Build.VERSION.SDK_INT>=23&&
				ContextCompat.checkSelfPermission(LoadingActivity.this,
						Manifest.permission.WRITE_EXTERNAL_STORAGE)!=PackageManager.PERMISSION_GRANTED){
			ActivityCompat.requestPermissions(LoadingActivity.this,
					new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
							Manifest.permission.ACCESS_FINE_LOCATION,
							Manifest.permission.ACCESS_COARSE_LOCATION},

					101);
		}

		setGoal();
		isFristLogin();
		// Set on every launch, so ActivityActivity shows distance with the 0.62 factor and the
		// R.string.in label.
		YHApplication.isEnunit = true;
		splash.postDelayed(new Runnable() {
			@Override
			public void run() {

				Intent mainIntent = new Intent(LoadingActivity.this,
						SettingActivity.class);
				// Read when the task fires, five seconds after isFristLogin() set it.
				if (isFristLogin) {
					startActivity(mainIntent);
					YHApplication.isFirst = true;
				} else {
					Intent mainIntent1 = new Intent(LoadingActivity.this,
							BaseViewActivity.class);
					startActivity(mainIntent1);
					YHApplication.isFirst = false;
				}

				// Finishing removes the splash, so back does not return to it.
				LoadingActivity.this.finish();
			}
		}, SPLASH_DISPLAY_LENGTH);
	}

	// Leaving the splash (back) drops the pending switch to the next screen.
	@Override
	protected void onDestroy() {
		splash.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	public void isFristLogin() {
		DBUserHelper dbHelp = new DBUserHelper(this);
		SQLiteDatabase db = dbHelp.getWritableDatabase();
		// The cursor is closed without being read. The first-login decision below comes only from
		// the "isFrist" preference, which counts as true when the key is absent.
		db.rawQuery("select * from userInfo", null).close();
		SharedPreferences sp = YHApplication.getInstance()
				.getSharedPreferences("isFrist", Context.MODE_PRIVATE);
		boolean isfrist = sp.getBoolean("isFrist", true);
		if (isfrist) {
			isFristLogin = true;
		} else {
			isFristLogin = false;
		}
	}

	public void setGoal() {
		String h = null;
		DBDayGoalHelper dbHelp = new DBDayGoalHelper(getBaseContext());
		SQLiteDatabase db = dbHelp.getWritableDatabase();
		Cursor cursor = db.rawQuery("select * from daygoal", null);
		// Only the first column of the first row is used; an empty table leaves h null.
		if (cursor.moveToNext()) {
			h = cursor.getString(0);
		}
		cursor.close();

		// A missing or "0" goal falls back to "10000", stored both as text and as the parsed
		// 10000.0. Text that is not a number makes parseDouble throw NumberFormatException.
		if (h == null || h.equals("0")) {
			h = "10000";
		}
		daygoal = Double.parseDouble(h);
		YHApplication.setDaygoal = h;
		YHApplication.goal = daygoal;
		System.out.println(daygoal);
	}

	/**
	 * Fills months 1 to 12 and days 1 to 30 with random records saved through SaveDataBase. It
	 * overwrites the single shared YHApplication.mPedoMeter before each save.
	 */
	public void setTestData() {
		int month = 12;
		int day = 30;
		for (int i = 1; i < month + 1; i++) {
			for (int j = 1; j < day + 1; j++) {
				int re = (int) (Math.random() * (30000));
				// Random values below a floor are raised: re (used for steps, fuel and distance)
				// under 5000 becomes 5000, calories under 1500000 become 2000000, and times under
				// 120 become 480.
				if (re < 5000) {
					re = 5000;
				}
				int ft = (int) (Math.random() * (5000000));
				if (ft < 1500000) {
					ft = 2000000;
				}
				int st = (int) (Math.random() * (720));
				if (st < 120) {
					st = 480;
				}
				YHApplication.mPedoMeter.year = 2015;
				YHApplication.mPedoMeter.month = i;
				YHApplication.mPedoMeter.day = j;
				YHApplication.mPedoMeter.steps = re;
				YHApplication.mPedoMeter.fuel = re;
				YHApplication.mPedoMeter.calories = ft;
				YHApplication.mPedoMeter.distance = re;
				YHApplication.mPedoMeter.sleepTime = st;
				YHApplication.mPedoMeter.activityTtime = st;
				// dailyGoal is steps as a percentage of daygoal: 7500 steps against 10000 gives
				// 75. It relies on setGoal having set daygoal first.
				YHApplication.mPedoMeter.dailyGoal = (int) ((re / daygoal) * 100);
				SaveDataBase.savePedometerInfo(LoadingActivity.this,
						YHApplication.mPedoMeter);

			}
		}

	}
}
