/*
 * Builds one of three settings screens as a LinearLayout, picked by the type passed to the
 * constructor: personal data (gender, height, weight, stride), a daily step goal, or a
 * twelve-character pedometer code used for binding. On the personal screen, tapping a field
 * enables it and shows a 0–300 number wheel; OK copies the wheel value into that field and into
 * the shared unitDate array. Values move between the userInfo and daygoal SQLite tables, the
 * YHApplication.myUser object and the pedometer, which is reached over Bluetooth through
 * TransmitData commands. Several fields are static, so the static save method and later views read
 * what the last personal screen set up.
 */
package com.solmeLia.ui.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.NorneTo.R;
import com.solmeLia.lib.bluetooth.TransmitData;
import com.solmeLia.lib.bluetooth.YHService;
import com.solmeLia.lib.classes.UserBase;
import com.solmeLia.lib.tools.CustomProgressDialog;
import com.solmeLia.lib.tools.DBDayGoalHelper;
import com.solmeLia.lib.tools.DBUserHelper;
import com.solmeLia.lib.tools.TosAdapterView;
import com.solmeLia.lib.tools.TosGallery;
import com.solmeLia.lib.tools.WheelView;
import com.solmeLia.lib.tools.YHApplication;
import com.solmeLia.lib.tools.YHHandler;
import com.solmeLia.ui.activity.HomePageActivity;
import com.solmeLia.ui.activity.SettingActivity;

/**
 * Implements OnClickListener once for every button and field on all three layouts; onClick
 * dispatches on the view id, so ids from a layout that was not inflated simply never arrive.
 */
public class SettingView extends LinearLayout implements View.OnClickListener {
    private static final String TAG = "SettingView";
    private static final int BASIC_TYPE = 0;
    private static final int GOAL_TYPE = 1;
    /**
     * Chosen screen: BASIC_TYPE, GOAL_TYPE or PEDOMETER. Any other value makes initView inflate
     * nothing.
     */
    private int mType = -1;
    /**
     * Public and static so the binding dialog shown in onClick can be reached from outside this
     * view after the connection attempt starts.
     */
    public static CustomProgressDialog progressDialog;
    /**
     * Gender picked on the personal screen. It is static because the static saveBasicdataTosql
     * writes it as "0" for male and "1" for female.
     */
    private static boolean isMale;
    private Button maleBt, femaleBt;
    private Button getGoald;
    private Button mBtnOk;
    private Button mBtnCancel;
    private Button mBtnl;
    private Button mBtnr;

    /**
     * Height, weight and stride fields are static for the same reason: saveBasicdataTosql reads
     * their text without an instance, so it needs a personal screen to have been built first.
     */
    private static TextView heightEt;
    private static TextView weightEt;
    private static TextView lengthEt;
    private EditText goaldEt;
    private Button setGoaldBt;
    private Context mContext;
    private Button reset, bing;
    private EditText setIdEt;
    /**
     * 计步器
     */
    private static final int PEDOMETER = 2;
    private EditText timeEt;
    public CharSequence previousText;
    public String s1;
    public String s2;
    public String s3;
    public String s4;
    /**
     * Shared values: index 0 is height, 1 is weight and 2 is stride. When isEnunit is set they are
     * converted to centimetres and kilograms, with 0.5 added so that cutting at "." rounds.
     */
    private static float[] unitDate = new float[3];
    TableRow row;
    View setHeight;
    View setStride;
    View setWeight;
    TextView htv, wtv, stv;
    private WheelView cWheelView;

    private TosAdapterView.OnItemSelectedListener cListener;
    /**
     * Wheel entries, filled with 0..300 so that an entry's position equals its value.
     */
    private int mData[] = new int[301];
    View layout;
    /**
     * Wheel position drawn highlighted by NumberAdapter.
     */
    int mPosition;
    /**
     * Last value picked on the wheel, as text. It starts as "0", and OK refuses "0", so a field
     * cannot be confirmed before something non-zero is picked.
     */
    static String wheelSrc = "0";
    public static BluetoothAdapter mBtAdapter = null;

    /**
     * Stores the context and type before initView, because initView inflates and wires the layout
     * that the type selects.
     */
    public SettingView(Context context, int type) {
        super(context);
        mContext = context;
        mType = type;
        initView();
    }

    /**
     * Asks the pedometer for its stored user data. If there is no service or no live connection
     * nothing is sent and nothing is reported.
     */
    public static void getUserinfoFromPedometer() {
        if (YHApplication.mService != null && YHApplication.isBluetoothConnection) {
            YHApplication.mService.mBleController.writeDataToPedometer(YHService.YH_SET_USER_SERVICE, YHService.YH_USERC_UUID, TransmitData.GET_USER_INFO);
        }
    }

    /**
     * 初始化界面
     */
    private void initView() {
        // Each case inflates its own layout into this view and looks up only the widgets that
        // layout contains. Methods that touch widgets of another screen must not be called on this
        // instance.
        switch (mType) {
        case BASIC_TYPE:
            // The personal screen fills its fields from the wheel, so the soft keyboard is kept
            // hidden when the window opens.
            View.inflate(mContext, R.layout.setting_basic_view, this);
            ((Activity) mContext).getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            row = (TableRow) findViewById(R.id.tableRow1);
            maleBt = (Button) findViewById(R.id.setting_male_bt);
            maleBt.setOnClickListener(this);
            femaleBt = (Button) findViewById(R.id.setting_female_bt);
            femaleBt.setOnClickListener(this);
            mBtnOk = (Button) findViewById(R.id.btnok);
            mBtnOk.setOnClickListener(this);
            mBtnCancel = (Button) findViewById(R.id.cancelbt);
            mBtnCancel.setOnClickListener(this);
            heightEt = (TextView) findViewById(R.id.height_editText);
            heightEt.setOnClickListener(this);
            weightEt = (TextView) findViewById(R.id.weight_editText);
            weightEt.setOnClickListener(this);
            lengthEt = (TextView) findViewById(R.id.length_editText);
            lengthEt.setOnClickListener(this);
            htv = (TextView) findViewById(R.id.height_Text);
            wtv = (TextView) findViewById(R.id.weight_text);
            stv = (TextView) findViewById(R.id.length_text);
            setHeight = findViewById(R.id.setHeight);
            setWeight = findViewById(R.id.setWeight);
            setWeight.setOnClickListener(this);
            setStride = findViewById(R.id.setStride);
            setStride.setOnClickListener(this);
            layout = findViewById(R.id.choose);
            cWheelView = (WheelView) findViewById(R.id.my_wheelview);

            setHeight.setOnClickListener(this);

            // Order matters: getBasicdataTosql loads the stored row into myUser and unitDate, and
            // getBasicData then displays myUser. isMale=false is only a default that the load
            // overwrites.
            initWheelView();
            isMale = false;
            getBasicdataTosql();
            getBasicData();
            break;
        case GOAL_TYPE:
            View.inflate(mContext, R.layout.setting_goal_view, this);
            getGoald = (Button) findViewById(R.id.get_daily_goald);
            getGoald.setOnClickListener(this);
            goaldEt = (EditText) findViewById(R.id.goald_textView);
            // A comma decimal separator is turned into "." so the cut below works. Example:
            // "10000,0" becomes "10000.0" and is shown as "10000". A value with no "." is shown as
            // it is.
            if (YHApplication.setDaygoal != null
                    && YHApplication.setDaygoal.contains(",")) {
                YHApplication.setDaygoal = YHApplication.setDaygoal.replace(",",
                        ".");
            }
            if (YHApplication.setDaygoal != null
                    && YHApplication.setDaygoal.indexOf(".") != -1) {
                goaldEt.setText(YHApplication.setDaygoal.subSequence(0,
                        YHApplication.setDaygoal.indexOf(".")));
            } else {
                goaldEt.setText(YHApplication.setDaygoal);
            }
            break;
        case PEDOMETER:
            View.inflate(mContext, R.layout.setting_pedometer_view, this);
            timeEt = (EditText) findViewById(R.id.setting_pedometer_set_time);

            // Shows the saved code, or twelve '?' placeholders when none has been saved yet.
            String cd = YHApplication.getInstance()
                    .getSharedPreferences("code", Context.MODE_PRIVATE)
                    .getString("code", "????????????");
            timeEt.setText(cd);
            timeEt.addTextChangedListener(new TextWatcher() {
                // Keeps the field at exactly twelve characters: the characters typed so far,
                // followed by '?' padding.
                @Override
                public void onTextChanged(CharSequence s, int start,
                        int count, int before) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                        int count, int before) {
                    // Captured before every change so afterTextChanged can tell whether its
                    // rewrite would change anything.
                    previousText = s;// 输入前预存文本内容
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // 输入后执行此方法
                    int size;
                    // Strips the padding and places the cursor after the real characters, before
                    // any padding is added back.
                    String ss = s.toString().replace("?", "").trim();
                    timeEt.setSelection(ss.length());

                    // Twelve or fewer real characters: pad with '?' back to twelve. Example:
                    // typing "A" into the placeholder gives "A???????????" after stripping and
                    // padding. setText runs this watcher again, and it is skipped when the padded
                    // text equals the text captured before the edit.
                    if ((size = 12 - ss.length()) >= 0) {// pad with '?' up to
                                                         // 12 characters
                        for (int i = 0; i < size; i++) {
                            ss = ss + "?";
                        }
                        if (!ss.equals(previousText.toString()))
                            timeEt.setText(ss);
                    } else {
                        // More than twelve real characters: the character just before the cursor,
                        // the one just typed, is deleted. Example: typing a thirteenth character
                        // removes it again.
                        int sq = timeEt.getSelectionStart();
                        s.delete(sq - 1, sq);
                        System.out.println(s.toString());
                        if (!s.equals(previousText.toString()))
                            timeEt.setText(s);
                    }

                }
            });

            reset = (Button) findViewById(R.id.pedometer_reseting);
            bing = (Button) findViewById(R.id.pedometer_binging);
            reset.setOnClickListener(this);
            bing.setOnClickListener(this);
            break;
        }
    }

    /**
     * The enabled field is the one the wheel edits; OK and cancel in onClick look at isEnabled to
     * find it. The field row is hidden and the wheel panel shown until OK restores them.
     */
    public void chooseHeight() {

        heightEt.setEnabled(true);
        weightEt.setEnabled(false);
        lengthEt.setEnabled(false);
        heightEt.setTextColor(Color.BLACK);
        weightEt.setTextColor(Color.GRAY);
        lengthEt.setTextColor(Color.GRAY);
        row.setVisibility(View.GONE);
        layout.setVisibility(View.VISIBLE);
    }

    /**
     * Same as chooseHeight, but enables weight as the wheel target.
     */
    public void chooseWeight() {
        heightEt.setEnabled(false);
        weightEt.setEnabled(true);
        lengthEt.setEnabled(false);
        heightEt.setTextColor(Color.GRAY);
        weightEt.setTextColor(Color.BLACK);
        lengthEt.setTextColor(Color.GRAY);
        row.setVisibility(View.GONE);
        layout.setVisibility(View.VISIBLE);
    }

    /**
     * Same as chooseHeight, but enables stride as the wheel target.
     */
    public void chooseStride() {
        heightEt.setEnabled(false);
        weightEt.setEnabled(false);
        lengthEt.setEnabled(true);
        lengthEt.setTextColor(Color.BLACK);
        heightEt.setTextColor(Color.GRAY);
        weightEt.setTextColor(Color.GRAY);
        row.setVisibility(View.GONE);
        layout.setVisibility(View.VISIBLE);
    }

    /**
     * Because mData[i]==i, the selected position is itself the picked number. notifyDataSetChanged
     * redraws the entries so that the new mPosition is highlighted. setScrollCycle lets the wheel
     * wrap from 300 back to 0.
     */
    private void initWheelView() {
        final NumberAdapter adapter = new NumberAdapter();
        for (int i = 0; i <= 300; i++) {
            mData[i] = i;
        }

        cWheelView = (WheelView) findViewById(R.id.my_wheelview);
        cListener = new TosAdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(TosAdapterView<?> parent, View view,
                    int position, long id) {
                wheelSrc = "" + cWheelView.getSelectedItemPosition();
                mPosition = position;
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onNothingSelected(TosAdapterView<?> parent) {

            }
        };
        cWheelView.setOnItemSelectedListener(cListener);
        cWheelView.setAdapter(adapter);
        cWheelView.setScrollCycle(true);
    }

    /**
     * Parses the three fields into the shared unitDate array and returns that same array, so
     * callers see later changes to it. An empty field falls back to 70, 132 or 24. Non-numeric
     * text is not caught.
     */
    public float[] getUnitDate() {
        unitDate[0] = Float.parseFloat((heightEt.getText().toString()
                .equals("")) ? "70" : heightEt.getText().toString());
        unitDate[1] = Float.parseFloat((weightEt.getText().toString()
                .equals("")) ? "132" : weightEt.getText().toString());
        unitDate[2] = Float.parseFloat((lengthEt.getText().toString()
                .equals("")) ? "24" : lengthEt.getText().toString());

        Log.v("src", unitDate[0] + "");

        Log.v("src", unitDate[1] + "");

        Log.v("src", unitDate[2] + "");
        return unitDate;

    }

    /**
     * Only acts while the height label reads "in". It writes the raw unitDate values into the
     * fields, e.g. "178.3".
     */
    public void unitChangeTostrand() {
        if (htv.getText().toString().equalsIgnoreCase("in")) {
            heightEt.setText(unitDate[0] + "");
            weightEt.setText(unitDate[1] + "");
            lengthEt.setText(unitDate[2] + "");
        }

    }

    /**
     * Only acts while the label reads "cm". Each value is scaled, then cut one digit after ".".
     * Example: 178.3*0.394 = 70.25…, shown as "70.2"; weight 60.296 gives 133.25…, shown as
     * "133.2".
     */
    public void unitChangeToEnglish() {
        if (htv.getText().toString().equalsIgnoreCase("cm")) {
            String strHeight = String.valueOf(unitDate[0] * 0.394);// 1cm=0.394inch
                                                                   // 1kg=2.21lb
            String strWeight = String.valueOf(unitDate[1] * 2 + unitDate[1]
                    * 0.21);
            String strLength = String.valueOf(unitDate[2] * 0.394);
            heightEt.setText(strHeight.substring(0,
                    strHeight.indexOf(".") + 2));
            weightEt.setText(strWeight.substring(0,
                    strWeight.indexOf(".") + 2));
            lengthEt.setText(strLength.substring(0,
                    strLength.indexOf(".") + 2));

        }
    }

    /**
     * Shows each unitDate value cut to one decimal while the label reads "cm". Any exception turns
     * into the person_message toast and leaves the fields partly updated.
     */
    public void setEnglishDate() {
        try {
            if (htv.getText().toString().equalsIgnoreCase("cm")) {
                heightEt.setText(String.valueOf(unitDate[0]).substring(
                        0,
                        String.valueOf(unitDate[0]).indexOf(".") + 2));
                weightEt.setText(String.valueOf(unitDate[1]).substring(
                        0,
                        String.valueOf(unitDate[1]).indexOf(".") + 2));
                lengthEt.setText(String.valueOf(unitDate[2]).substring(
                        0,
                        String.valueOf(unitDate[2]).indexOf(".") + 2));
            }
        } catch (Exception e) {
            Toast.makeText(
                    mContext,
                    mContext.getResources().getString(R.string.person_message),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Cuts each value at "." to show whole numbers. Example: 178.3 becomes "178".
     */
    public void setIntdate() {
        heightEt.setText(String.valueOf(unitDate[0]).substring(0,
                String.valueOf(unitDate[0]).indexOf(".")));
        weightEt.setText(String.valueOf(unitDate[1]).substring(0,
                String.valueOf(unitDate[1]).indexOf(".")));
        lengthEt.setText(String.valueOf(unitDate[2]).substring(0,
                String.valueOf(unitDate[2]).indexOf(".")));
    }

    /**
     * Requires all three fields to be non-empty; otherwise only a toast is shown. The field text
     * goes to myUser, while the pedometer gets the whole numbers from unitDate.
     */
    public void saveBasicdata() {
        if ((heightEt.getText().toString().length() != 0)
                && (weightEt.getText().toString().length() != 0)
                && (lengthEt.getText().toString().length() != 0)) {
            YHApplication.myUser.weight = weightEt.getText().toString();
            YHApplication.myUser.height = heightEt.getText().toString();
            YHApplication.myUser.strideLength = lengthEt.getText().toString();
            // The list is positional: weight, height, stride, gender flag, then unit flag. It is
            // cleared first so repeated saves do not append.
            TransmitData.userInfo.clear();
            TransmitData.userInfo.add(String.valueOf(unitDate[1]).substring(0,
                    String.valueOf(unitDate[1]).indexOf(".")));// 体重
            TransmitData.userInfo.add(String.valueOf(unitDate[0]).substring(0,
                    String.valueOf(unitDate[0]).indexOf(".")));// 身高
            TransmitData.userInfo.add(String.valueOf(unitDate[2]).substring(0,
                    String.valueOf(unitDate[2]).indexOf(".")));// 步长
            if (isMale) {
                TransmitData.userInfo.add("0");// male
            } else {
                TransmitData.userInfo.add("1");// female
            }

            if (YHApplication.isEnunit) {
                TransmitData.userInfo.add("1");// set inch
                YHApplication.myUser.unit = "1";

            } else {
                TransmitData.userInfo.add("1");// set kg
            }
            // The list is only sent when a service exists and is connected. Otherwise it stays
            // built in TransmitData.userInfo, but nothing is written.
            if (YHApplication.mService != null && YHApplication.isBluetoothConnection) {
                YHApplication.mService.mBleController.writeDataToPedometer(YHService.YH_SET_USER_SERVICE, YHService.YH_USERC_UUID, TransmitData.SET_USER_INFO);
            }
        } else {
            Toast.makeText(mContext,
                    getResources().getString(R.string.set_personalNull),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 获取步数设置
     */
    private void getStepsGoald() {

        // Publishes the goal layout in a static YHHandler field before asking the pedometer for
        // its target steps.
        YHHandler.mGoaldLinearLayout = (LinearLayout) findViewById(R.id.get_set_goald);
        if (YHApplication.mService != null && YHApplication.isBluetoothConnection) {

            YHApplication.mService.mBleController.writeDataToPedometer(YHService.YH_SERVICE, YHService.YH_SEND_UUID, TransmitData.GET_TARGET_NUMBER_OF__STEPS);

        }
    }

    /**
     * 设置步数
     */
    private void setStepsGoald() {

        if (YHApplication.mService != null && YHApplication.isBluetoothConnection) {

            YHApplication.mService.mBleController.writeDataToPedometer(YHService.YH_SERVICE, YHService.YH_SEND_UUID, TransmitData.SET_TARGET_NUMBER_OF__STEPS);

        }
    }

    /**
     * The UPDATE has no WHERE clause, so it rewrites every userInfo row with myUser's values and
     * YHApplication.unit.
     */
    public void updateBasicdata() {
        DBUserHelper dbHelp = new DBUserHelper(mContext);
        SQLiteDatabase db = dbHelp.getWritableDatabase();

        db.execSQL(
                "update userInfo set gender=?,height=?,weight=?,stride=?,unit=?",
                new Object[] { YHApplication.myUser.sex,
                        YHApplication.myUser.height,
                        YHApplication.myUser.weight,
                        YHApplication.myUser.strideLength, YHApplication.unit });
        db.close();

    }

    /**
     * Rejects exactly "0" or an empty field. Any other text replaces the single daygoal row and
     * becomes YHApplication.goal.
     */
    public void saveDaygoal() {
        DBDayGoalHelper dbHelp = new DBDayGoalHelper(mContext);
        SQLiteDatabase db = dbHelp.getWritableDatabase();

        if ((goaldEt.getText().toString().equalsIgnoreCase("0"))
                || (goaldEt.getText().toString().equalsIgnoreCase(""))) {

            Toast.makeText(mContext,
                    getResources().getString(R.string.value_zero),
                    Toast.LENGTH_SHORT).show();
            db.close();
        } else {
            if (goaldEt.getText().toString() != null
                    && !goaldEt.getText().toString().equalsIgnoreCase("0")) {
                // Delete then insert keeps at most one goal row.
                db.execSQL("delete from daygoal");
                db.execSQL("insert into daygoal(daygoal) values(?)",
                        new Object[] { goaldEt.getText().toString() });
                db.close();
                Toast.makeText(
                        mContext,
                        getResources().getString(R.string.set_stepSuccess),
                        Toast.LENGTH_SHORT).show();
            }

            // A value that parses to zero but passed the text check falls back to 10000. Example:
            // "00" is stored in the table, yet goal becomes 10000. setDaygoal ends up like
            // "8000.0", which the goal screen later cuts back to "8000".
            YHApplication.goal = Double.parseDouble(goaldEt.getText()
                    .toString());
            if (YHApplication.goal == 0) {
                YHApplication.goal = 10000;
            }
            YHApplication.setDaygoal = String.valueOf(YHApplication.goal);
        }
    }

    /**
     * 保存基本的数据到本地数据库
     */
    public static void saveBasicdataTosql() {
        // Clears userInfo and inserts one row from the current field text and isMale, with
        // isFristLogin "false" and unit "1". The success toast is shown after the insert is
        // attempted.
        DBUserHelper dbHelp = new DBUserHelper(YHApplication.getInstance());
        SQLiteDatabase db = dbHelp.getWritableDatabase();
        String strHeight = heightEt.getText().toString();
        String strWeight = weightEt.getText().toString();
        String strLength = lengthEt.getText().toString();
        db.execSQL("delete  from userInfo");
        if (strHeight != null && strWeight != null && strLength != null) {

            db.execSQL(
                    "insert into userInfo(gender,height,weight,stride,isFristLogin,unit) values(?,?,?,?,?,?)",
                    new Object[] { isMale ? "0" : "1", strHeight,
                            strWeight, strLength, "false", "1" });
            db.close();
        }

        Toast.makeText(
                YHApplication.getInstance(),
                YHApplication.getInstance().getResources()
                        .getString(R.string.save_informationSuccess),
                Toast.LENGTH_SHORT).show();
    }

    /**
     * Reads the last userInfo row by column position (0–3 and 5), so it depends on the table's
     * column order. If the table is empty, every value stays null: gender then counts as female
     * and the 70/132/24 defaults feed unitDate.
     */
    public void getBasicdataTosql() {
        Cursor cursor = null;
        String gender = null, height = null, weight = null, stride = null, unit = null;
        DBUserHelper dbHelp = new DBUserHelper(mContext);
        SQLiteDatabase db = dbHelp.getWritableDatabase();

        cursor = db.rawQuery("select * from userInfo", null);
        if (cursor.moveToLast()) {
            gender = cursor.getString(0);
            height = cursor.getString(1);
            weight = cursor.getString(2);
            stride = cursor.getString(3);
            unit = cursor.getString(5);
        }
        cursor.close();
        db.close();

        // Anything but "0", including null, is stored as female ("1").
        if (gender != null && gender.equals("0")) {
            YHApplication.myUser.sex = "0";
            isMale = true;
        } else {
            YHApplication.myUser.sex = "1";
            isMale = false;
        }
        YHApplication.myUser.height = height;
        YHApplication.myUser.weight = weight;
        YHApplication.myUser.strideLength = stride;
        YHApplication.myUser.unit = unit;

        // The stored values are in the shown unit: with isEnunit they are read as inches and
        // pounds and converted to cm and kg, else they are cm and kg already. The +0.5 makes the
        // later truncation at "." round to the nearest whole. Example: the 70 default gives
        // 70*2.54+0.5 = 178.3, shown as 178. Weight 132 gives 132*0.453+0.5 = 60.296, shown as 60.
        unitDate[0] = (float) (Float.parseFloat((height != null && !height
                .equals("")) ? height : "70") * (YHApplication.isEnunit ? 2.54 : 1) + 0.5);
        unitDate[1] = (float) (Float.parseFloat((weight != null && !weight
                .equals("")) ? weight : "132") * (YHApplication.isEnunit ? 0.453 : 1) + 0.5);
        unitDate[2] = (float) (Float.parseFloat((stride != null && !stride
                .equals("")) ? stride : "24") * (YHApplication.isEnunit ? 2.54 : 1) + 0.5);

    }

    /**
     * Publishes the personal layout in a static YHHandler field. It then shows myUser's values cut
     * at ".", e.g. "178.0" becomes "178".
     */
    private void getBasicData() {

        YHHandler.mUserInfoLinearLayout = (LinearLayout) findViewById(R.id.basic_info_layout);
        UserBase user = YHApplication.myUser;
        if (user != null) {
            /***************** 显示基本个人信息 ****************/
            TextView etHeight = (TextView) findViewById(R.id.height_editText);
            TextView etWeight = (TextView) findViewById(R.id.weight_editText);
            TextView etLength = (TextView) findViewById(R.id.length_editText);

            Button maleBt = (Button) findViewById(R.id.setting_male_bt);
            Button femaleBt = (Button) findViewById(R.id.setting_female_bt);
            // A value with no "." makes substring throw, and the catch then shows the text
            // unchanged. Example: "178" throws and is shown as "178". A null value shows the
            // 70/132/24 default.
            try {
                etHeight.setText((user.height == null) ? ("70") : user.height
                        .substring(0, user.height.indexOf(".")));
                etWeight.setText((user.weight == null) ? ("132") : user.weight
                        .substring(0, user.weight.indexOf(".")));
                etLength.setText((user.strideLength == null) ? ("24")
                        : user.strideLength.substring(0,
                                user.strideLength.indexOf(".")));

            } catch (Exception e) {
                etHeight.setText((user.height == null) ? ("70") : user.height);
                etWeight.setText((user.weight == null) ? ("132") : user.weight);
                etLength.setText((user.strideLength == null) ? ("24")
                        : user.strideLength);
            }

            // Imperial mode only switches the unit labels. The numbers shown are whatever myUser
            // holds.
            if (YHApplication.isEnunit) {
                htv.setText("in");
                wtv.setText("lb");
                stv.setText("in");
                YHApplication.isEnunit = true;
            }
            // Sets the button images from the stored gender. isMale was set from the same row in
            // getBasicdataTosql.
            if (user.sex != null && user.sex.equals("0")) {
                maleBt.setBackgroundResource(R.drawable.male_pressed1);
                femaleBt.setBackgroundResource(R.drawable.female_unpressed1);
            } else {
                maleBt.setBackgroundResource(R.drawable.male_unpressed1);
                femaleBt.setBackgroundResource(R.drawable.female_pressed1);
            }

        }
    }

    @Override
    public void onClick(View v) {

        // Gender taps only change the images and isMale. Nothing is saved until saveBasicdata or
        // saveBasicdataTosql runs.
        switch (v.getId()) {
        case R.id.setting_female_bt:
            maleBt.setBackgroundResource(R.drawable.male_unpressed1);
            femaleBt.setBackgroundResource(R.drawable.female_pressed1);
            isMale = false;

            break;
        case R.id.setting_male_bt:
            maleBt.setBackgroundResource(R.drawable.male_pressed1);
            femaleBt.setBackgroundResource(R.drawable.female_unpressed1);

            isMale = true;

            break;
        case R.id.height_editText:
            chooseHeight();
            break;
        case R.id.weight_editText:
            chooseWeight();
            break;
        case R.id.length_editText:

            chooseStride();
            break;

        case R.id.cancelbt:
            Log.v("src", "why");
            // Clears the field the wheel is editing. If neither height nor weight is enabled,
            // stride is cleared.
            if (heightEt.isEnabled()) {

                heightEt.setText("");
            } else if (weightEt.isEnabled()) {
                weightEt.setText("");
            } else {
                lengthEt.setText("");
            }

            break;
        // Copies wheelSrc into the enabled field and its unitDate slot. In imperial mode the value
        // is converted to metric with +0.5 so later truncation rounds. Example: 70 in becomes
        // 70*2.54+0.5 = 178.3, later sent as 178.
        case R.id.btnok:
            if (heightEt.isEnabled()) {

                Log.v("src", heightEt.isEnabled() + "h");

                // wheelSrc "0" means the wheel is on 0, or nothing has been picked since it was
                // last reset. A zero value is rejected.
                if (wheelSrc.equals("0")) {
                    Toast.makeText(
                            mContext,
                            mContext.getResources().getString(R.string.value_zero),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                // wheelSrc is never empty here, so the "175" fallback below is not reached from
                // the wheel.
                heightEt.setText(wheelSrc);
                unitDate[0] = Float.parseFloat((heightEt.getText().toString()
                        .equals("")) ? "175" : heightEt.getText().toString());
                if (YHApplication.isEnunit) {

                    unitDate[0] = (float) (unitDate[0] * 2.54 + 0.5);

                }

            } else if (weightEt.isEnabled()) {
                if (wheelSrc.equals("0")) {
                    Toast.makeText(
                            mContext,
                            mContext.getResources().getString(R.string.value_zero),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                weightEt.setText(wheelSrc);
                unitDate[1] = Float.parseFloat((weightEt
                        .getText().toString().equals("")) ? "65" : weightEt
                        .getText().toString());
                if (YHApplication.isEnunit) {
                    // Example: 150 lb becomes 150*0.454+0.5 = 68.6, later truncated to 68.
                    unitDate[1] = (float) (unitDate[1] * 0.454 + 0.5);

                }
                Log.v("src", weightEt.isEnabled() + "w");
            } else {
                if (wheelSrc.equals("0")) {
                    Toast.makeText(
                            mContext,
                            mContext.getResources().getString(R.string.value_zero),
                            Toast.LENGTH_SHORT).show();
                    return;
                }

                lengthEt.setText(wheelSrc);
                unitDate[2] = Float.parseFloat((lengthEt.getText().toString()
                        .equals("")) ? "60" : lengthEt.getText().toString());
                if (YHApplication.isEnunit) {

                    unitDate[2] = (float) (unitDate[2] * 2.54 + 0.5);
                }
            }
            // Brings the field row back and hides the wheel panel. An early return for a zero
            // value leaves the wheel open.
            row.setVisibility(View.VISIBLE);
            layout.setVisibility(View.INVISIBLE);

            break;
        case R.id.get_daily_goald:
            getStepsGoald();
            break;
        case R.id.setHeight:
            chooseHeight();

            break;
        case R.id.setWeight:
            Log.v("ss", "1111");

            chooseWeight();
            break;
        case R.id.setStride:

            chooseStride();
            break;
        case R.id.pedometer_reseting:
            // Resets the code to twelve '?' placeholders. The watcher keeps this text, since it
            // already has twelve characters.
            timeEt.setText("????????????");
            break;
        case R.id.pedometer_binging:
            // Binding needs Bluetooth on and a complete code. Any remaining '?' means fewer than
            // twelve characters were entered.
            mBtAdapter = BluetoothAdapter.getDefaultAdapter();
            if (!mBtAdapter.isEnabled()) {
                Toast.makeText(
                        mContext,
                        mContext.getResources().getString(
                                R.string.BluetoothNotOpen), Toast.LENGTH_SHORT)
                        .show();
                return;
            }
            YHApplication.code = timeEt.getText().toString();
            if (YHApplication.code.contains("?")) {
                Toast.makeText(
                        mContext,
                        mContext.getResources().getString(R.string.setting_rvc),
                        Toast.LENGTH_SHORT).show();
                return;
            }
            SharedPreferences code = YHApplication.getInstance()
                    .getSharedPreferences("code", Context.MODE_PRIVATE);
            // The saved code replaces everything in the "code" preferences. It is read back when
            // the pedometer screen is built.
            code.edit().clear().putString("code", YHApplication.code).commit();
            progressDialog = CustomProgressDialog.createDialog(mContext)
                    .setMessage(
                            mContext.getResources().getString(
                                    R.string.connect_aim));

            // The dialog stays open after this method returns; it lives in the static
            // progressDialog.
            progressDialog.show();

            YHApplication.currentTime = (int) System.currentTimeMillis();

            YHApplication.isTost = true;
            YHApplication.bind = false;
            // An existing connection is dropped first: scanning stops, the current device is
            // disconnected, and the home screen's Bluetooth button returns to its default image
            // before the new connection starts.
            if (YHApplication.mService != null && YHApplication.mDevice != null) {
                YHApplication.mService.mBleController.scan(false);
                YHApplication.mService.mBleController.disconnect(YHApplication.mDevice);
                if (HomePageActivity.searchBt != null)
                    HomePageActivity.searchBt
                            .setBackground(getResources()
                                    .getDrawable(R.drawable.bluetooth_default));

            }
            SettingActivity.connectPomtor();

            break;
        }
    }

    private int getWordCount(String s) {
        int length = 0;
        for (int i = 0; i < s.length(); i++) {
            int codePoint = Character.codePointAt(s, i);
            if (codePoint >= 0 && codePoint <= 255)
                length++;
            else
                length += 2;

        }
        return length;
    }

    private void showDialog() {
        new AlertDialog.Builder(mContext)
                .setTitle(R.string.popu_title)
                .setMessage(R.string.popu_message)
                .setPositiveButton(R.string.popup_yes,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {

                                byte[] clearBuf = new byte[16];
                                clearBuf[0] = TransmitData.SET_CLEAR_DATA;
                                byte sum = clearBuf[0];
                                clearBuf[1] = 0x1e;
                                for (int i = 1; i < clearBuf.length - 1; i++) {
                                    sum += clearBuf[i];
                                }
                                clearBuf[15] = (byte) (sum & 0xff);
                                if (YHApplication.mService != null) {
                                    YHApplication.mService.mBleController.writeDataToPedometer(YHService.YH_SERVICE, YHService.YH_SEND_UUID, clearBuf);
                                }
                                Log.v("======", "" + SettingActivity.clearDay);
                            }
                        }).setNegativeButton(R.string.popup_no, null).show();

    }

    /**
     * Draws each wheel entry as a centred TextView showing mData at that position. getItem and
     * getItemId carry no data.
     */
    private class NumberAdapter extends BaseAdapter {
        int mHeight = 30;

        public NumberAdapter() {
            // Density is cast to int before multiplying. Example: density 2.75 gives 2*30 = 60.
            mHeight = (int) getResources().getDisplayMetrics().density
                    * mHeight;
        }

        @Override
        public int getCount() {
            return (mData != null) ? mData.length : 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView,
                ViewGroup parent) {

            // A recycled view is reused; only a new one is created and sized.
            if (convertView == null) {
                convertView = new TextView(mContext);
                convertView.setLayoutParams(new TosGallery.LayoutParams(
                        TosGallery.LayoutParams.WRAP_CONTENT,
                        TosGallery.LayoutParams.WRAP_CONTENT));
                ((TextView) convertView).setGravity(Gravity.CENTER);
            }
            String text = String.valueOf(mData[position]);
            TextView txtView = (convertView instanceof TextView) ? (TextView) convertView
                    : null;
            if (txtView == null)
                txtView = (TextView) convertView;
            txtView.setText(text);
            // The selected entry is drawn larger and black and the others smaller and grey. This
            // is why onItemSelected calls notifyDataSetChanged.
            if (mPosition == position) {
                txtView.setTextSize(15);

                txtView.setTextColor(Color.BLACK);
            } else {
                txtView.setTextSize(10);

                txtView.setTextColor(Color.GRAY);
            }
            return convertView;
        }
    }

}
