/*
 * Main screen with three tabs, Bluetooth, measurement and settings, kept as fragments in one frame
 * and shown or hidden on tab change. Device events from the Bluetooth singleton reach
 * connectState, which forwards them to measureInterface and, for live data, to setInterface; the
 * fragments set both. A receiver picks a device to pair when a scan result broadcast arrives, and
 * it starts a query when Bluetooth turns on. The last connected name and address are cached so a
 * later scan prefers that device, and isDestroy stops new queries once the activity is gone.
 */
package com.example.hpl_200x.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.example.hpgs_bluetooth.BluetoothConnectState;
import com.example.hpgs_bluetooth.bind.HpgsBluetoothSingle;
import com.example.hpgs_bluetooth.common.Constant;
import com.example.hpl_200x.R;
import com.example.hpl_200x.base.BaseActivity;
import com.example.hpl_200x.base.BaseFragment;
import com.example.hpl_200x.dialog.CustomDialog;
import com.example.hpl_200x.fragment.BluetoothFrg;
import com.example.hpl_200x.fragment.MeasureFrg;
import com.example.hpl_200x.fragment.SettingFrg;
import com.example.hpl_200x.interfaze.MeasureInterface;
import com.example.hpl_200x.interfaze.SetInterface;

import app.ui.activity.listener.CalibrationTask;

public class MainAct extends BaseActivity implements ViewTreeObserver.OnGlobalLayoutListener {
  /**
   * connectState uses this without null checks, so its callbacks assume the measure fragment has
   * registered.
   */
  public MeasureInterface measureInterface = null; //量測界面的interface
  private SetInterface setInterface = null; //設定界面的interface
  private FragmentManager fragmentManager;
  private RadioGroup radioGroup;
  private RadioButton measureRadio;
  private BaseFragment settingFrag;
  private BaseFragment measureFrag;
  private BaseFragment bluetoothFrag;
  public String connectedDeviceBuffer = ""; //針對已配對成功的進行緩存
  public String connectedDeviceMac = ""; //連線裝置
  public float calibrationValue;
  public float coefficientValue;
  
  /**
   * Last scan result; isHaveBuffer casts each element to BluetoothDevice.
   */
  public Object[] devices;
  private TextView reset;
  
  private View rootView;
  /**
   * True before onCreate and after onDestroy; only while it is false does a lost connection start
   * a new query.
   */
  private boolean isDestroy = true; //是否處於正在離開APP(當主頁在onDestroy時，true)
  
  private BroadcastReceiver receiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      // With no cached address the strongest device is paired; with one, isHaveBuffer pairs the
      // cached device if the scan found it, and otherwise the strongest is paired.
      if(Constant.STOP_BLUETOOTH_SCAN_DEVICES.equals(action)) { //當前正在掃描模式
        devices = (Object[]) intent.getSerializableExtra("devices"); //藍牙設備
        String strong = intent.getStringExtra("strong"); //搜尋到強度最強
        if(connectedDeviceMac.isEmpty()) { //目前沒有連接過
          HpgsBluetoothSingle.hpgsBluetoothSingle().checkDeviceToPairing(strong);
        } else { //曾經連接過
          if(!isHaveBuffer(devices)) { //如果搜尋中沒有緩存的裝置就進行配對
            HpgsBluetoothSingle.hpgsBluetoothSingle().checkDeviceToPairing(strong);
          }
        }
      }
      if(BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
        int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
        switch(blueState) {
          case BluetoothAdapter.STATE_ON: //蓝牙已開启
            // Turning Bluetooth on starts a query and passes the same action that this receiver
            // filters on.
            HpgsBluetoothSingle.hpgsBluetoothSingle().getBluetoothDevices(Constant.STOP_BLUETOOTH_SCAN_DEVICES);
            break;
          // Off and every other state are ignored.
          case BluetoothAdapter.STATE_OFF: //蓝牙已关闭
          default: //其他状态
        }
      }
    }
  };
  
  //切换Tab檢測
  private final RadioGroup.OnCheckedChangeListener changeListener = (group, checkId) -> {
    FragmentTransaction transaction = fragmentManager.beginTransaction();
    // Hides every fragment made so far, then adds the chosen one on its first visit or shows it
    // again; fragments are never replaced, so their state survives tab switches.
    hide(transaction);
    switch(checkId) {
      case R.id.bluetooth_tabs: { //藍牙界面
        if(bluetoothFrag == null) {
          bluetoothFrag = new BluetoothFrg();
          transaction.add(R.id.mainFrame, bluetoothFrag);
        } else {
          transaction.show(bluetoothFrag);
        }
        break;
      }
      case R.id.measure_tabs: { //檢測界面
        if(measureFrag == null) {
          measureFrag = new MeasureFrg();
          transaction.add(R.id.mainFrame, measureFrag);
        } else {
          transaction.show(measureFrag);
        }
        break;
      }
      case R.id.set_tabs: { //設定界面
        if(settingFrag == null) {
          settingFrag = new SettingFrg();
          transaction.add(R.id.mainFrame, settingFrag);
        } else {
          transaction.show(settingFrag);
        }
        break;
      }
    }
    transaction.commit();
  };
  
  private BluetoothConnectState.Stub connectState = new BluetoothConnectState.Stub() {
    
    @Override
    public void frequencyValue(float frequency, float waveDepth, float flickerDepth, float scintillation) {
      measureInterface.frequencyValue(frequency, waveDepth, flickerDepth, scintillation);
    }
    
    @Override
    public void realValue(float power, double exposure, int sequence, int ad) {
      measureInterface.realData(power, exposure, sequence);
      // The measure screen gets power, exposure and sequence; only the settings screen gets the ad
      // reading, and only once it has registered.
      if(setInterface != null)
        //通讯数据和实时测量一致
        setInterface.setRealData(power, ad);
    }
    
    @Override
    public void calibrationCallBack(float calibrationValue) {
      // Kept in a public field; nothing on screen changes here.
      MainAct.this.calibrationValue = calibrationValue;
    }
    
    // The value of K is unused; its arrival alone tells the measure screen that the device is
    // ready.
    @Override
    public void readCalibrationK(float K) {
      //检查设备是否可以执行校正
      measureInterface.preRequire(true);
    }
    
    // The zero-point, voltage and shutdown callbacks are accepted and do nothing here.
    @Override
    public void readZeroPointValue(float zeroPavlue) {
    
    }
    
    @Override
    public void readVoltageCallBack(float voltage) {
    
    }
    
    @Override
    public void readShutDownCallBack(byte first, byte second) {
    
    }
    
    @Override
    public void coefficientCallBack(float coefficient) {
      MainAct.this.coefficientValue = coefficient;
    }
    
    @Override
    public void pNotificationState(boolean isServiceDiscovered) {
      measureInterface.pNotificationState(isServiceDiscovered);
      if(isServiceDiscovered) { //服務發現成功
        new Thread(new CalibrationTask(MainAct.this)).start();
      }
    }
    
    @Override
    public void connectCurState(int stateCode, String status, String connectedDevice, String connectedDeviceMac) {
      //0、-1 為連接狀態，1 為設備型號，2 為設備編號
      if(stateCode == Constant.STATE || stateCode == Constant.FALSE) {
        // Success needs both the success status and a non-empty device name; a success status with
        // an empty name goes to the else branch and, since it matches neither failure status, is
        // only reported.
        if(status.equals(Constant.CONNECT_SUCCESS) && !connectedDevice.isEmpty()) { //连接成功
          MainAct.this.connectedDeviceBuffer = connectedDevice;
          MainAct.this.connectedDeviceMac = connectedDeviceMac;
          measureInterface.deviceConnectState(status, connectedDevice); //返回连接
        } else { //连接异常
          // Only NEAR_NO_DEVICE and CONNECT_FAILS lead to a fresh query, and only while isDestroy
          // is false; CONNECT_FAILS also clears the measure data first.
          if(!status.equals(Constant.NEAR_NO_DEVICE) && !status.equals(Constant.CONNECT_FAILS)) {
            measureInterface.deviceConnectState(status, connectedDevice); //返回连接异常状态码
          } else {
            measureInterface.deviceConnectState(status, connectedDevice); //返回连接异常状态码
            if(status.equals(Constant.CONNECT_FAILS)) measureInterface.breakBlueConnectClearData();
            //只要断开连接就去查询
            if(!isDestroy)
              //當目前是Main時
              HpgsBluetoothSingle.hpgsBluetoothSingle().getBluetoothDevices(Constant.STOP_BLUETOOTH_SCAN_DEVICES); //查询连接设备
          }
        }
      }
      //读取设备型号
      if(stateCode == Constant.READ_MODEL) {
        // For the model and serial codes the value travels in status.
        measureInterface.deviceModelName(status);
      }
      //读取设备编号
      if(stateCode == Constant.READ_SN) {
        measureInterface.deviceSnNUm(status);
      }
    }
    
    @Override
    public void waveForm(float value) {
      measureInterface.waveValue(value);
    }
    
  };
  
  //隱藏界面
  private void hide(FragmentTransaction transaction) {
    if(measureFrag != null)
      transaction.hide(measureFrag);
    if(bluetoothFrag != null)
      transaction.hide(bluetoothFrag);
    if(settingFrag != null)
      transaction.hide(settingFrag);
  }
  
  //初始化控制項
  private void initView() {
    fragmentManager = getSupportFragmentManager();
    radioGroup = findViewById(R.id.main_tabs);
    measureRadio = findViewById(R.id.measure_tabs);
    radioGroup.setOnCheckedChangeListener(changeListener);
    // Checking the radio fires changeListener, which was registered just before, so the measure
    // fragment is created at startup.
    measureRadio.setChecked(true); //會先進Measure界面
  }
  
  //是否緩存裝置
  private boolean isHaveBuffer(Object[] devices) {
    // Compares each device address with connectedDeviceMac. On the first match it pairs with that
    // value and returns true.
    for(Object device : devices) {
      // Every element must be a BluetoothDevice; an empty array returns false, so the caller pairs
      // the strongest device.
      BluetoothDevice blueDevice = (BluetoothDevice) device;
      if(blueDevice.getAddress().equals(connectedDeviceMac)) {
        HpgsBluetoothSingle.hpgsBluetoothSingle().checkDeviceToPairing(connectedDeviceMac);
        return true;
      }
    }
    return false;
  }
  
  //注冊廣播
  private void registerBroadcast() {
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction(Constant.STOP_BLUETOOTH_SCAN_DEVICES);
    intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
    registerReceiver(receiver, intentFilter);
  }
  
  //跳轉至測量Tab
  public void jumpToMeasure() {
    ((MeasureFrg) measureFrag).clear(); //清空所有資料
    // Relies on measureFrag existing, which startup guarantees; if the measure tab is already
    // checked, setChecked changes nothing and no listener fires, so only the clear takes effect.
    measureRadio.setChecked(true);
  }
  
  @Override
  public void onBackPressed() {
    // A back press asks for confirmation instead of leaving; confirming runs listener, which
    // finishes the activity.
    showSignOutDialog();
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The screen stays on while this activity lives; onDestroy clears the flag.
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);
    rootView = findViewById(android.R.id.content);
    rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    // Set before the receiver and the connection listener are registered, so disconnect callbacks
    // can start queries.
    isDestroy = false;
    registerBroadcast();
    HpgsBluetoothSingle.hpgsBluetoothSingle().setBlueConnectListener(connectState); //接收连接状态
    initView();
  }
  
  @Override
  public void onDestroy() {
    // Unregistering first and then setting isDestroy keep scan broadcasts and disconnect callbacks
    // from starting queries while the singleton closes.
    unregisterReceiver(receiver);
    isDestroy = true;
    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    HpgsBluetoothSingle.hpgsBluetoothSingle().close();
    super.onDestroy();
  }
  
  @Override
  public void onGlobalLayout() {
    // Compares the window's root height with the content height in pixels; for example, a root of
    // 2000 and content of 1200 differ by 800, which is above 500, so settings is told the keyboard
    // is up.
    if(rootView.getRootView().getHeight() - rootView.getHeight() > 500) { //軟體鍵盤拉起
      if(setInterface != null)
        setInterface.inputIsShow(true);
    } else {
      if(setInterface != null)
        setInterface.inputIsShow(false);
    }
  }
  
  //設定Measure界面回調Interface
  public void setMeasureListener(MeasureInterface measureInterface) {
    this.measureInterface = measureInterface;
    // Registering the measure screen also starts a device query, so results arrive once something
    // can receive connection states.
    HpgsBluetoothSingle.hpgsBluetoothSingle().getBluetoothDevices(Constant.STOP_BLUETOOTH_SCAN_DEVICES);
  }
  
  //設定Set界面回調Interface
  public void settingListener(SetInterface setInterface) {
    this.setInterface = setInterface;
  }
  
  /*
   * 顯示回主選單Dialog
   * */
  private final CustomDialog.CustomSureListen listener = () -> finish();
  
  public void showSignOutDialog() {
    showAlertDialog(this, listener, getStr(R.string.app_finish));
  }
  
  
}
