/*
 * Runs the measurement screen: it receives device callbacks as MainAct's measure listener, shows
 * them on ViewPager2 pages and collects rows for saving. onCreate puts the stand page first, and
 * deviceModelName then adds or removes the flicker page (MeasureFFrg) depending on whether the
 * space-stripped model is "HPL-200F". It also looks up that model's unit and display name in a
 * SQLite file in the cache directory. realData and frequencyValue forward readings to the page
 * callbacks, and after the first frequency reading that follows a model change they also append
 * XlsBean and FBean rows. The save, open and reset buttons act only while the start box is
 * unchecked, and a save reporting an empty message clears everything.
 */
package com.example.hpl_200x.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteClosable;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.viewpager2.widget.ViewPager2;

import com.example.hpgs_bluetooth.bind.HpgsBluetoothSingle;
import com.example.hpgs_bluetooth.common.Constant;
import com.example.hpl_200x.R;
import com.example.hpl_200x.activity.MainAct;
import com.example.hpl_200x.adapter.MeasureViewPageAda;
import com.example.hpl_200x.base.BaseFragment;
import com.example.hpl_200x.bean.FBean;
import com.example.hpl_200x.bean.XlsBean;
import com.example.hpl_200x.dialog.CustomDialog;
import com.example.hpl_200x.dialog.XlsDialog;
import com.example.hpl_200x.interfaze.MeasureFFrgInterface;
import com.example.hpl_200x.interfaze.MeasureInterface;
import com.example.hpl_200x.interfaze.MeasureStandInterface;

import app.ui.view.listener.EmptyCheckedListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

/**
 * 测量界面 Fragment
 */
public class MeasureFrg extends BaseFragment implements MeasureInterface {

    public static final int DEFAULT_ITEM = 0;

    private TextView sn;    // 序列号

    private TextView deviceName;    /* label 当前连接的设备名称 */

    private ProgressBar progressBar;    // 连接进度

    private ViewPager2 viewPager;      //测量配置管理器
    private MeasureViewPageAda viewPageAda = null;   //填充viewPager的适配器
    private MeasureStandFrg standFrg = null;       //稳定值Fragment
    private MeasureFFrg fFrg = null;      //闪测量Fragment


    private ArrayList<BaseFragment> fragments = null;     //第一层Fragment
    /**
     * Reset to false by each model change; the first frequencyValue afterwards only sets it true,
     * and only from then on are frequency and stand rows stored.
     */
    private boolean isCrashDate = false;    //是否是好数据（瘸腿数据）
    /**
     * Counts realData calls made while a stand callback is registered; clear sets it back to 0.
     */
    private int number = 0;    //稳定值数量
    private ArrayList<XlsBean> xls = new ArrayList<>(100000);   //保存Excel表对象
    private ArrayList<FBean> fBeans = new ArrayList<>(100000);  //频闪保存对象
    private String measureUnit = "";          //测量单位

    private TextView open;    // 展开配置设备
    private TextView saveBtn;  /*保存数据到表格，并生成图表。*/
    private TextView reset;    //清空 数据和图表

    /**
     * Checked means measuring is running; open, reset and save all refuse with a toast while it is
     * checked.
     */
    private CheckBox startBtn;     /*开始测量*/

    private CompoundButton.OnCheckedChangeListener changeListener = EmptyCheckedListener.INSTANCE;  /*开始测量按钮点击事件*/

    private CustomDialog.CustomSureListen clearDialogListen = this::clear;   /*删除数据表格监听接口*/

    private XlsDialog xlsDialog = null;      /*保存文件名字对话框*/

    /**
     * Saves with the unit last stored by unit(), then closes the dialog.
     */
    private XlsDialog.XlsDialogSureOnClick xlsDialogSureOnClick = fileName ->{
        saveData2File(fileName,measureUnit);
        if (xlsDialog != null){
            xlsDialog.dismiss();
        }
    };    /*保存数据表格按钮确认点击监听*/

    private View.OnClickListener clickListener = v -> {

        switch (v.getId()){
            case R.id.open:
                //打开表格
                if (startBtn.isChecked()){
                    showToast(getStr(R.string.please_stop_measure));
                    return;
                }
                startActivity(new Intent("com.example.hpl_200x.activity.XlsActivity"));
                break;
            case R.id.reset:
                //清除所有数据
                if (startBtn.isChecked()){
                    showToast(getStr(R.string.please_stop_measure));
                    return;
                }
                showClearDialog();
                break;
            case R.id.saveBtn:
                if (startBtn.isChecked()){
                    showToast(getStr(R.string.please_stop_measure));
                    return;
                }
                // The dialog is built once and reused on later saves.
                if (xlsDialog == null) {
                    xlsDialog = new XlsDialog(Objects.requireNonNull(getActivity()), InputType.TYPE_CLASS_TEXT,
                            getStr(R.string.save));
                    xlsDialog.xlsSureListener(xlsDialogSureOnClick);
                }
                xlsDialog.show();
                break;
            default:
                break;
        }
    };              /*保存数据到表格，并生成图表点击监听*/

    private MeasureStandInterface standInterface = null;    //稳定值单位变更接口

    /**
     * Registered by the flicker page through setfFrgInterface and dropped when that page is
     * removed.
     */
    private MeasureFFrgInterface fFrgInterface = null;       //闪数值Fragment回调


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list is sized for the two possible pages: stand at index 0 and flicker at index 1.
        if (fragments == null){
            fragments = new ArrayList<>(2);
        }
        if (standFrg == null){
            standFrg = new MeasureStandFrg();
        }
        fragments.add(standFrg);
        if (viewPageAda == null) {
            viewPageAda = new MeasureViewPageAda(this);
        }
        viewPageAda.setFragments(fragments);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v= getView(inflater, container, R.layout.frag_measure);
        initWidget(v);
        return v;
    }


    @SuppressLint("NewApi")
    private void initWidget(View v) {
        sn = v.findViewById(R.id.sn);
        viewPager = v.findViewById(R.id.viewPage);
        viewPager.setAdapter(viewPageAda);
        viewPager.setUserInputEnabled(false);    //禁止左右滑动
        deviceName = v.findViewById(R.id.deviceName);
        progressBar = v.findViewById(R.id.reconnect_progress);
        open = v.findViewById(R.id.open);
        saveBtn = v.findViewById(R.id.saveBtn);
        reset = v.findViewById(R.id.reset);

        assert getActivity() != null;
        MainAct activity = (MainAct) getActivity();
        activity.setMeasureListener(this);

        startBtn = v.findViewById(R.id.start);
        startBtn.setOnCheckedChangeListener(changeListener);
        // Starts checked, so the screen opens in the measuring state and the buttons refuse until
        // the user unchecks it.
        startBtn.setChecked(true);

        //设置点击事件
        saveBtn.setOnClickListener(clickListener);
        open.setOnClickListener(clickListener);
        reset.setOnClickListener(clickListener);
    }

    @Override
    public void deviceSnNUm(String sn) {

    }

    @Override
    public void deviceConnectState(String status, String name) {
        // The serial-number view is the one that shows the connection text.
        connectState(sn, status,name);
    }

    @RequiresApi(api = Build.VERSION_CODES.O_MR1)
    @Override
    public void deviceModelName(String name) {
        // Removes all spaces, e.g. "HPL-200 F" becomes "HPL-200F".
        String m = name.replaceAll(" +", "");
        assert getActivity() != null;
        // Page changes run on the UI thread, while the database lookup below runs on the calling
        // thread.
        getActivity().runOnUiThread(() -> refreshViewPage(m));
        // Drops the first seven characters: "HPL-200F" gives "F", and "HPL-200" gives "", which
        // maps to Constant.A. A name shorter than seven characters makes substring throw.
        String mode = m.substring(7);
        isCrashDate = false;
        if (mode.isEmpty()) {
            information(Constant.A);
        } else if (mode.contains("UV")) {
            information("UV");
        }else if (mode.contains("L2") || mode.contains("L1")){
            information("L");
        }else {
            information(mode);
        }
    }

    @Override
    public void preRequire(boolean state) {

    }

    @Override
    public void pNotificationState(boolean state) {

    }


    @Override
    public void frequencyValue(float frequency, float waveDepth, float flickerDepth, float scintillation) {
        // Cycle is 1000 divided by frequency, e.g. 100 gives 10; a frequency of 0 gives float
        // Infinity rather than an exception.
        if (isCrashDate){
            String frequencyS = floatData(frequency, Constant.TEN);
            String cycle = floatData(1 / frequency * 1000, Constant.HUNDRED);
            String waveDepthS = floatData(waveDepth, Constant.TEN);
            String flickerDepthS = floatData(flickerDepth, Constant.TEN);
            String scintillationS = floatData(scintillation, Constant.THOUSAND);
            FBean fBean = new FBean();
            fBean.frequency = frequencyS;
            fBean.cycle = cycle;
            fBean.wave = waveDepthS + "%";
            fBean.flicker = flickerDepthS + "%";
            fBean.scintillation = scintillationS + "%";
            fBeans.add(fBean);
        }else {
            isCrashDate = true;
        }
        // The flicker page is updated whether or not the reading was stored.
        if (fFrgInterface != null){
            fFrgInterface.stroboscopicValue(frequency,waveDepth,flickerDepth,scintillation);
        }
    }

    @Override
    public void waveValue(float f) {
        if (fFrgInterface != null){
            fFrgInterface.waveValue(f);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O_MR1)
    public void information(String model) {
        // Nothing happens when the cache file is missing, so the unit and device name keep their
        // previous values.
        File f = new File(getActivity().getCacheDir(), Constant.SQLITE_NAME);
        if (f.exists()) {
            SQLiteDatabase database;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1){
                SQLiteDatabase.CursorFactory sqLiteCursor = SQLiteCursor::new;
                DatabaseErrorHandler databaseErrorHandler = SQLiteClosable::close;
                SQLiteDatabase.OpenParams openParams = new SQLiteDatabase.OpenParams.Builder()
                        .setCursorFactory(sqLiteCursor).setErrorHandler(databaseErrorHandler)
                        .addOpenFlags(SQLiteDatabase.OPEN_READONLY).build();
                // Opened read-only with a plain SQLiteCursor factory.
                database = SQLiteDatabase.openDatabase(f, openParams);
            }else {
                database = SQLiteDatabase.openOrCreateDatabase(f, null);
            }
            String sql = "model=?";
            Cursor cursor = database.query(Constant.SQLITE_DEVICE_TABLE, new String[]{"model", "unit", "zh", "en"},
                    sql,new String[]{model}, null, null,
                    null);
            // Only the first matching row is used if the model appears more than once.
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                int unit = cursor.getColumnIndex("unit");
                int zh = cursor.getColumnIndex("zh");
                int en = cursor.getColumnIndex("en");
                String unitV = cursor.getString(unit);
                String zhV = cursor.getString(zh);
                String enV = cursor.getString(en);
                // language() false selects the en column, true the zh column.
                if (!language()){
                    unit(unitV, enV);
                }else {
                    unit(unitV,zhV);
                }
            } else {
                // An unknown model clears the unit and shows the no-model text.
                unit("",getStr(R.string.no_device_model));
            }
            cursor.close();
            database.close();
        }
    }

    @Override
    public void realData(float power, double exposure, int sequence) {
        // Without a stand callback the reading is dropped and number does not advance.
        if (standInterface != null) {
            // The sequence is passed on divided by 10, e.g. 253 becomes 25.3.
            standInterface.measureStandValue(number, power, exposure, sequence / 10f);
            // The table keeps the time as shown, in seconds.
            if (isCrashDate)
                addData2Xls(number, power, exposure, sequence / 10f, standFrg.maxValue(), standFrg.minValue(), standFrg.avgValue());
            number++;
        }
    }

    @Override
    public void breakBlueConnectClearData() {
        // Called off the UI thread, so the label change and clearing are posted.
        getActivity().runOnUiThread(() ->{
            deviceName.setText(getStr(R.string.disconnect));
            clear();
        });
    }

    /**
     * 设置稳定值数值表
     *
     * @param id 序号
     * @param n  照度
     * @param ev 焦电
     * @param t  时间
     * @param max 最大值
     * @param min 最小值
     * @param avg 平均值
     */
    private void addData2Xls(float id, float n, double ev, float t, String max, String min,
                             String avg) {
        XlsBean xlsBean = new XlsBean();
        // The row number is a tenth of the count, e.g. a count of 25 is stored as 2.5.
        xlsBean.num = (float) (id * 0.1);
        xlsBean.p = n;
        xlsBean.e = ev;
        xlsBean.t = t;
        xlsBean.max = max;
        xlsBean.min = min;
        xlsBean.avg = avg;
        xls.add(xlsBean);
    }

    /**
     * 清除当先Fragment上显示的数据值。
     */
    public void clear() {
        if (standFrg != null) standFrg.clear();
        number = 0;
        // Frequency rows go with the stand rows, so a later table starts without either.
        if (xls != null && !xls.isEmpty()) {xls.clear();}
        fBeans.clear();
        if (fFrg != null) fFrg.clear();

        //清除能量环的峰值 和 突出点
        if(eneryIsClear){
            HpgsBluetoothSingle.hpgsBluetoothSingle().clearEnergyValue();
        }
    }

    /**
     * 保存数据表格到指定文件。
     *
     * @param name 文件名
     * @param unit 单位
     */
    public void saveData2File(String name,String unit){
        // An empty stand table blocks saving even when frequency rows exist.
        if (!xls.isEmpty()) {
            saveData2Xls(xls,fBeans,name,unit);
        } else showToast("数据为空");
    }

    /**
     * 保存文件成功与否。成功清空当前表数据
     * @param msg   保存路径
     */
    @Override
    @SuppressLint("NewApi")
    public void saveSuccess(String msg) {
        // Runs on the save thread.
        super.saveSuccess(msg);
        // Only an empty message clears the table; any non-empty message keeps the data. Called on
        // the save thread, so the views are cleared on the UI thread.
        if (msg.isEmpty()) {
           getActivity().runOnUiThread(this::clear);
        }
    }

    @Override
    public void onDestroy() {
        xls = null;
        super.onDestroy();
    }

    /**
     * 设备连接状态
     *
     * @param instance 设置文本
     * @param flag     状态
     */
    private void connectState(TextView instance, String flag,String deviceName) {
        // A non-empty device name takes priority over the status text, and an unknown flag leaves
        // the text unchanged.
        if (getActivity() == null) return;
        getActivity().runOnUiThread(() -> {
            if (!deviceName.isEmpty()){
                instance.setText(deviceName);
            }else {
                switch (flag) {
                    case Constant.CONNECT_SUCCESS: //已连接
                        instance.setText(getStr(R.string.have_connect));
                        break;
                    case Constant.CONNECT_FAILS: //未连接
                        instance.setText(getStr(R.string.not_connected));
                        break;
                    case Constant.NEAR_NO_DEVICE: //蓝牙未打开
                        instance.setText(getStr(R.string.blue_no_opened));
                        break;
                    case Constant.SCAN_DEVICE: //蓝牙未重连
                        instance.setText(getStr(R.string.reconnecting));
                        break;
                    default:
                        break;
                }
            }
            // Colour and progress still follow the flag even when a device name was shown.
            setConnectState(instance, flag);
        });
    }

    /**
     * 连接的设备状态
     *
     * @param v      控件
     * @param flag   状态
     */
    private void setConnectState(TextView v, String flag) {
        // Success turns the text green, hides the progress bar and re-checks start; scanning turns
        // it red and shows progress; other flags leave colour and progress as they are.
        if (flag.equals(Constant.CONNECT_SUCCESS)) {
            if (!startBtn.isChecked()) startBtn.setChecked(true);
            v.setTextColor(getResources().getColor(R.color.green));
            progressBar.setVisibility(View.GONE);
        }
        if (flag.equals(Constant.SCAN_DEVICE)) {
            v.setTextColor(getResources().getColor(R.color.red));
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    private boolean eneryIsClear = false;//清除能量环的峰值 和 突出点

    ///如果是诸如HPL-200F的激频闪的话，添加频闪值
    private void refreshViewPage(String m) {
        // A list of size 1 holds only the stand page, so the flicker page is added once however
        // often the model is reported.
        if (m.equals("HPL-200F")){
            standFrg.isShowSwitchBtn(true);
            eneryIsClear = false;

            if (fragments.size() == 1){
                if (fFrg == null){
                    fFrg = new MeasureFFrg();
                }
                fragments.add(fFrg);
                viewPageAda.setFragments(fragments);
            }
        }else {
            standFrg.isShowSwitchBtn(false);
            eneryIsClear = true;

            // Dropping both references means a fresh MeasureFFrg is built the next time an
            // HPL-200F is reported.
            if (fragments.size() > 1){
                fragments.remove(1);
                if (fFrgInterface != null){
                    fFrgInterface = null;
                }
                if (fFrg != null){
                    fFrg = null;
                }
                viewPageAda.setFragments(fragments);
            }
        }
    }

    /**
     * 运行在UI线程里
     *
     * @param textView 控件
     * @param text     传入文字写入控件
     */
    private void runOnUiThread(TextView textView, String text) {
        // Besides writing the text, this re-checks start, putting the screen back into the
        // measuring state.
        if (getActivity() == null) return;
        getActivity().runOnUiThread(() -> {
            if (!startBtn.isChecked()) startBtn.setChecked(true);
            textView.setText(text);
        });
    }

    /**
     * 指定View 写入值
     *
     * @param str  单位
     * @param code 设备名称
     */
    private void unit(String str, String code) {
        // The unit is kept for saving and passed to the stand page, while the name is shown on the
        // UI thread.
        this.measureUnit = str;
        if (standInterface != null)
            standInterface.measureStandUnit(str);
        Objects.requireNonNull(getActivity()).
                runOnUiThread(() -> deviceName.setText(code));
    }

    public void setStandInterface(MeasureStandInterface standInterface) {
        this.standInterface = standInterface;
    }

    /**
     * 设置指定Fragment 切换
     */
    public void switchFragment(int item) {
        // Jumps without animation; swiping is disabled, so this is the only way to change pages.
        viewPager.setCurrentItem(item,false);
    }

    /**
     * 清空警告框
     */
    public void showClearDialog() {
        showAlertDialog(getActivity(), clearDialogListen,getStr(R.string.clear_data));
    }

    public void setfFrgInterface(MeasureFFrgInterface fFrgInterface) {
        this.fFrgInterface = fFrgInterface;
    }
}
