/*
 * First-run profile form: gender, measurement unit, and height, weight and stride chosen from a
 * list of the numbers 0 to 300. setHeight, setWeight and setStride each enable exactly one of the
 * three fields. Tapping a list row records its position in the static selected, and when the
 * adapter redraws that row, getView copies its number into whichever field is enabled. The OK
 * button saves the form as a userInfo row and opens BaseViewActivity; Cancel only finishes.
 */
package com.solmeLia.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.NorneTo.R;
import com.solmeLia.lib.tools.DBUserHelper;

import java.util.ArrayList;
import java.util.List;

public class FristSettingActivity extends Activity {
	ListView mList = null;
	List<String> data = new ArrayList<String>();
	MyAdapter mAdapter;
	/**
	 * Static, so the chosen row is shared by every instance and survives the activity being
	 * recreated while the process lives; -1 means no row is chosen.
	 */
	public static int selected = -1;
	public static String str ;
	boolean isMale = true;
	Button mBtnM,mBtnF,mBtnl,mBtnr;

	Button mBtnO,mBtnC;
	EditText mHedt,mWedt,mSedt;
	TextView mHtext,mWtext,mStext;
	/**
	 * Set to "1" by the left unit button (cm, kg) and "0" by the right one (in, lb). It is null
	 * until either button is tapped, and is saved as it stands.
	 */
	String unit;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.appfrist_set);
		initView();
		mBtnl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mHtext.setText("cm");
				mWtext.setText("kg");
				mStext.setText("cm");
				
				mBtnl.setBackground(getResources().getDrawable(R.drawable.rimgbtn));
				mBtnl.setTextColor(Color.WHITE);
				mBtnr.setBackground(getResources().getDrawable(R.drawable.limgbtn));
				unit = "1";
			}
		});
		mBtnr.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mHtext.setText("in");
				mWtext.setText("lb");
				mStext.setText("in");
				mBtnr.setTextColor(Color.WHITE);
				mBtnl.setBackground(getResources().getDrawable(R.drawable.unrimgbtn));
				mBtnr.setBackground(getResources().getDrawable(R.drawable.unlimgbtn));
				unit = "0";
			}
		});
		
		// Only the position is recorded here. The value reaches a field later, inside getView,
		// when the redraw reaches the selected row.
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						selected = position;
						mAdapter.notifyDataSetChanged();
					}
		});
		
		mBtnM.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mBtnF.setBackgroundResource(R.drawable.male_pressed1);
				mBtnM.setBackgroundResource(R.drawable.female_unpressed1);
				isMale = true;
			}
		});
		mBtnF.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mBtnF.setBackgroundResource(R.drawable.male_unpressed1);
				mBtnM.setBackgroundResource(R.drawable.female_pressed1);
				isMale = false;
			}
		});
		// Navigation happens whether or not saveBasicdataTosql wrote a row.
		mBtnO.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				saveBasicdataTosql();
				Intent intent = new Intent(FristSettingActivity.this,BaseViewActivity.class);
				startActivity(intent);
				finish();
			}
		});
		mBtnC.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FristSettingActivity.this.finish();
			}
		});
	}

	public void initView(){
		// Keeps the soft keyboard hidden at start and lets the window resize if the keyboard
		// appears.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);   
		mList = (ListView) findViewById(R.id.list);
		mBtnM = (Button) findViewById(R.id.setting_male_bt);
		mBtnF = (Button) findViewById(R.id.setting_female_bt);
		mBtnO = (Button) findViewById(R.id.btnok);
		mBtnC = (Button) findViewById(R.id.cancelbt);
		mBtnl = (Button) findViewById(R.id.unitsetl);
		mBtnr = (Button) findViewById(R.id.unitsetr);
		
		mHtext = (TextView)findViewById(R.id.height_Text);
		mWtext = (TextView)findViewById(R.id.weight_text);
		mStext = (TextView)findViewById(R.id.length_text);
		
		
		mHedt = (EditText)findViewById(R.id.height_editText);
		mWedt = (EditText)findViewById(R.id.weight_editText);
		mSedt = (EditText)findViewById(R.id.length_editText);
		
		// All three fields start disabled, so list picks fill nothing until one of the set methods
		// enables a field.
		mHedt.setEnabled(false);
		mWedt.setEnabled(false);
		mSedt.setEnabled(false);
		
		getData();
		mAdapter = new MyAdapter(FristSettingActivity.this, data);
		mList.setAdapter(mAdapter);
	}
	
	/*
	 * 参数设置
	 */
	public void setHeight(View v){
		Log.v("11","llll");
		// Only one field is enabled at a time, so getView writes the picked number into exactly
		// one place.
		mHedt.setEnabled(true);
		mWedt.setEnabled(false);
		mSedt.setEnabled(false);
	}
	
	/**
	 * Writes only when all three fields hold text. Gender is stored as "1" or "0", isFristLogin as
	 * the text "false", and height, weight and stride as the field text, including the padding
	 * spaces that getView adds.
	 */
	public void saveBasicdataTosql(){
		DBUserHelper dbHelp = new DBUserHelper(this);
		SQLiteDatabase db = dbHelp.getWritableDatabase();
		if(mHedt.getText().length()!=0&&mWedt.getText().length()!=0&&mSedt.getText().length()!=0){
			// Values go in as bind arguments, so the SQL text stays the same whatever the fields
			// contain.
			db.execSQL("insert into userInfo(gender,height,weight,stride,isFristLogin,unit) values(?,?,?,?,?,?)", new Object[]{
					isMale?"1":"0",mHedt.getText().toString(),mWedt.getText().toString(),mSedt.getText().toString(),"false",unit
			});
			db.close();
		}
	}
	
	public void setWeight(View v){
		Log.v("11","llll");
		mHedt.setEnabled(false);
		mWedt.setEnabled(true);
		mSedt.setEnabled(false);
	}
	
	public void setStride(View v){
		Log.v("11","llll");
		mHedt.setEnabled(false);
		mWedt.setEnabled(false);
		mSedt.setEnabled(true);
	}
	
	

	/**
	 * Appends 301 entries, "0" through "300". It is called once from initView; a second call would
	 * append them again.
	 */
	public void getData() {
		for (int i = 0; i <= 300; i++) {
			data.add("" + i);
		}
	}

	/**
	 * Keeps the row's TextView in the row's tag so recycled rows skip findViewById.
	 */
	class ViewHolder {
		public ViewHolder(TextView text) {
			super();
			this.text = text;
		}

		public TextView getText() {
			return text;
		}

		public void setText(TextView text) {
			this.text = text;
		}

		TextView text;
	}

	class MyAdapter extends BaseAdapter {
		LayoutInflater mInflater;
		Context mContext;
		int sted;
		List<String> data1;
		public MyAdapter(Context context, List<String> data) {
			data1 = data;
			this.mContext = context;
			mInflater = LayoutInflater.from(this.mContext);
		}

		@Override
		public int getCount() {
			return data1.size();
		}

		@Override
		public Object getItem(int position) {
			return data1.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Only a new row inflates the layout and attaches a holder; recycled rows already
			// carry one.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.heightset, null);
				TextView txt = (TextView) convertView.findViewById(R.id.txt);
				ViewHolder vh = new ViewHolder(txt);
				convertView.setTag(vh);
			}
			ViewHolder vh = (ViewHolder) convertView.getTag();
			vh.text.setText(data1.get(position));
			// The chosen row is drawn larger and darker, other rows smaller and grey. Because this
			// runs while drawing, the value is written again each time the selected row is
			// redrawn, into whatever field is enabled at that moment.
			if (selected == position) {
				vh.text.setTextSize(20);// 设置大小
				vh.text.setTextColor(Color.rgb(54, 54, 54));//颜色
				String src = vh.text.getText().toString();
				if(mHedt.isEnabled()){
					// A two-digit value gets a space on each side: "12" becomes " 12 ", and the
					// cursor goes to index 2, between the 1 and the 2.
					mHedt.setText(src.length()==2?" "+src+" ":src);
					mHedt.setSelection(src.length());
				}
				if(mWedt.isEnabled()){
					// One- and two-digit values get one leading and two trailing spaces, so "7"
					// becomes " 7  "; three-digit values are written without padding.
					mWedt.setText(src.length()==2?" "+src+"  ":(src.length()==1?" "+src+"  ":src));
					mWedt.setSelection(src.length());
				}
				if(mSedt.isEnabled()){
					// Uses the same padding as the weight field.
					mSedt.setText(src.length()==2?" "+src+"  ":(src.length()==1?" "+src+"  ":(src.length()==1?" "+src+"  ":src)));
					mSedt.setSelection(src.length());
				}
			} else {
				vh.text.setTextSize(14);
				vh.text.setTextColor(Color.rgb(191, 191, 191));
			}
			return convertView;
		}
	}
}
