/*
 * Debug screen for the connected device: buttons ask the Bluetooth singleton to read or write the
 * model and serial number, and the model and serial answers come back through debugAidl, which
 * posts them onto the two text views. A switch hands temperature-fitting changes to its listener.
 * A password change runs from the dialog's confirm action through verifyPassword into
 * modifyPasswordVoid, which updates a SQLite file in the cache directory and reports through
 * handler; success closes the screen. onCreate must build the handler before any password check
 * can send to it.
 */
package com.example.hpl_200x.activity;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteClosable;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.example.hpgs_bluetooth.DebugAidl;
import com.example.hpgs_bluetooth.bind.HpgsBluetoothSingle;
import com.example.hpgs_bluetooth.common.Constant;
import com.example.hpl_200x.R;
import com.example.hpl_200x.base.BaseActivity;
import com.example.hpl_200x.dialog.XlsDialog;

import app.ui.activity.listener.DebugCloseListener;
import app.ui.activity.listener.DebugSaveListener;
import app.ui.activity.listener.TemperateCheckListener;
import app.ui.activity.listener.TextUpdater;

import java.io.File;

public class DebugAct extends BaseActivity {
  private ConstraintLayout modifyPassword;
  private Button readModelBtn; //讀取機型
  private Button readSnBtn; //讀取機種編號
  private Button writeModelBtn; //修改機型
  private Button writeSnBtn; //修改機種編號
  private TextView readModelTxt; //機型
  private TextView readSnTxt; //機種編號
  private Button readTemFitBtn; //讀取溫度補正資訊
  private EditText model; //機型
  private ImageButton back; //返回
  private EditText sn; //機種編號
  private Switch temperateFitting; //溫度補正
  private XlsDialog modifyPasswordDialog; //修改密碼dialog
  private Handler handler;
  public static final int STATUS_OK = 0x00; //代表密碼已寫入資料庫
  /**
   * Confirm action of the password dialog; it is built with this activity during field
   * initialisation, before onCreate runs.
   */
  @SuppressLint("NewApi")
  private XlsDialog.XlsDialogSureOnClick debugDialogOnClick = new DebugSaveListener(this);
  
  //View.OnClickListener
  private View.OnClickListener onClickListener = v -> {
    switch(v.getId()) {
      case R.id.debug_mod:{ //修改密碼
        // The dialog is built on the first tap and reused, so the confirm listener is attached
        // only once.
        if(modifyPasswordDialog == null) { //修改密碼的Dialog通知
          modifyPasswordDialog = new XlsDialog(DebugAct.this, InputType.TYPE_CLASS_TEXT, getStr(R.string.app_input_two_level_password));
          modifyPasswordDialog.xlsSureListener(debugDialogOnClick);
        }
        modifyPasswordDialog.show();
        break;
      }
      case R.id.read_debug_model: { //讀取機型
        HpgsBluetoothSingle.hpgsBluetoothSingle().readDeviceModel();
        break;
      }
      case R.id.read_debug_sn: { //讀取機種編號
        HpgsBluetoothSingle.hpgsBluetoothSingle().readDeviceSn();
        break;
      }
      case R.id.write_model: { //修改機型
        String model = DebugAct.this.model.getText().toString();
        // Only an empty field is refused; whitespace such as "  " is not empty and is sent to the
        // device as it is.
        if(!model.isEmpty()) {
          HpgsBluetoothSingle.hpgsBluetoothSingle().modifyDeviceModel(model);
        } else {
          showToast(getStr(R.string.app_model_value));
        }
        break;
      }
      case R.id.write_sn: { //修改機種編號
        String sn = DebugAct.this.sn.getText().toString();
        if(!sn.isEmpty()) {
          HpgsBluetoothSingle.hpgsBluetoothSingle().modifyDeviceSn(sn);
        } else {
          showToast(getStr(R.string.app_sn_value));
        }
        break;
      }
      case R.id.read_temperate_fit: { //讀取溫度補正資訊
        HpgsBluetoothSingle.hpgsBluetoothSingle().readTemperateFittingData();
        break;
      }
    }
  };
  
  /**
   * Receives replies to the read requests; they may arrive off the main thread, so each goes
   * through showInformation.
   */
  private DebugAidl.Stub debugAidl = new DebugAidl.Stub() {
    @Override
    public void debugReadDeviceModel(String model) {
      showInformation(model, readModelTxt);
    }
    
    @Override
    public void debugReadDeviceSn(String sn) {
      showInformation(sn, readSnTxt);
    }
    
  };
  
  private CompoundButton.OnCheckedChangeListener temperateFittingListener = TemperateCheckListener.INSTANCE;
  
  //初始化Handler
  private void initHandler() {
    // Bound to the main looper, so whichever thread sends STATUS_OK or -1, the dismiss, toast and
    // finish run on the UI thread; other codes are ignored.
    handler = new Handler(getMainLooper()) {
  
      @Override
      public void handleMessage(@NonNull Message msg) {
        super.handleMessage(msg);
        switch(msg.what) {
          case STATUS_OK:
            if(modifyPasswordDialog != null) {
              modifyPasswordDialog.dismiss();
            }
            showToast(getStr(R.string.app_modify_successful)); //修改成功後關閉
            DebugAct.this.finish();
            break;
          // In the shown code only verifyPassword sends -1, for an empty password.
          case -1:
            showToast(getStr(R.string.app_modify_fail));
            break;
          default:
            break;
        }
      }
    };
  }
  
  //初始化控制項
  private void initView() {
    modifyPassword = findViewById(R.id.debug_mod);
    readModelBtn = findViewById(R.id.read_debug_model);
    readSnBtn = findViewById(R.id.read_debug_sn);
    writeModelBtn = findViewById(R.id.write_model);
    writeSnBtn = findViewById(R.id.write_sn);
    readModelTxt = findViewById(R.id.debug_model_txt);
    readSnTxt = findViewById(R.id.debug_sn_txt);
    readTemFitBtn = findViewById(R.id.read_temperate_fit);
    model = findViewById(R.id.write_model_txt);
    back = findViewById(R.id.debug_back);
    sn = findViewById(R.id.write_sn_txt);
    temperateFitting = findViewById(R.id.temperateFitting);
    
    modifyPassword.setOnClickListener(onClickListener);
    readModelBtn.setOnClickListener(onClickListener);
    readSnBtn.setOnClickListener(onClickListener);
    writeModelBtn.setOnClickListener(onClickListener);
    writeSnBtn.setOnClickListener(onClickListener);
    readTemFitBtn.setOnClickListener(onClickListener);
    temperateFitting.setOnCheckedChangeListener(temperateFittingListener);
    back.setOnClickListener(new DebugCloseListener(this));
    
  }
  
  //顯示資訊(機型、機種編號)
  private void showInformation(String text, TextView view) {
    // runOnUiThread posts the TextUpdater to the UI thread, or runs it at once when the caller is
    // already there.
    runOnUiThread(new TextUpdater(view, text));
  }
  
  /*
   * 密碼非空時修改密碼，否則通知修改失敗
   * */
  public void verifyPassword(String password) {
    // password must be non-null, since isEmpty would throw on null; an empty one gives the failure
    // toast with no database access.
    if(!password.isEmpty()) {
      modifyPasswordVoid(password);
    } else {
      handler.sendEmptyMessage(-1);
    }
  }
  
  //修改密碼
  @RequiresApi(api = Build.VERSION_CODES.O_MR1)
  public void modifyPasswordVoid(String password) {
    File db = new File(getCacheDir(), Constant.SQLITE_NAME);
    // If the database file is absent nothing is sent, so the dialog stays open and no toast
    // appears.
    if(db.exists()) {
      // Opened read-write; the error handler closes the database if it reports corruption.
      SQLiteDatabase database = SQLiteDatabase.openDatabase(
          db,
          new SQLiteDatabase.OpenParams.Builder()
              .setCursorFactory(SQLiteCursor::new)
              .setErrorHandler(SQLiteClosable::close)
              .addOpenFlags(SQLiteDatabase.OPEN_READWRITE)
              .build()
      );
      // Looks up the row keyed by the second-level id; the result of moveToFirst is not checked,
      // and the row count below decides instead.
      Cursor cursor = database.query(Constant.SQLITE_DEBUGGING_TABLE, new String[]{"id", "password"}, "id='二级密码'", null, null, null, null);
      cursor.moveToFirst();
      //判斷帳號密碼是否存在
      if(cursor.getCount() > 0) { //存在
        // The current value is read so that the update's WHERE clause can require it.
        String oldPassword = cursor.getString(cursor.getColumnIndex("password"));
        //開始更新密碼
        ContentValues contentValues = new ContentValues();
        contentValues.put("password", password);
        // Only the second-level row is changed, and only while it still holds the old password.
        // Success is reported when exactly one row changed; otherwise no message is sent.
        int update = database.update(Constant.SQLITE_DEBUGGING_TABLE, contentValues, "id = ? AND password = ?", new String[]{"二级密码", oldPassword});
        if(update == 1) handler.sendEmptyMessage(STATUS_OK);
      }
      // The cursor and the database are closed whether or not the row was found.
      cursor.close();
      database.close();
    }
  }
  
  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    // Views and listeners come first, then the handler, then the singleton gets debugAidl, so
    // replies have somewhere to land.
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_debug);
    initView();
    initHandler();
    HpgsBluetoothSingle.hpgsBluetoothSingle().setDebugInterface(debugAidl);
  }
  
  @Override
  public void onDestroy() {
    // Unchecking a checked switch fires temperateFittingListener, so fitting is turned off by the
    // same path as a user toggle; an unchecked switch fires nothing.
    temperateFitting.setChecked(false); //將溫度補正設為關閉
    HpgsBluetoothSingle.hpgsBluetoothSingle().debugOnDestroy();
    if(debugAidl != null) debugAidl = null;
    super.onDestroy();
  }
}
