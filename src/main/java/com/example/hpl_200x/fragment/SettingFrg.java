/*
 * Settings screen that wires each row of fragment_setting to a dialog or an action. It persists
 * the upper and lower limits and the alarm-tips flag through DataStoreCore, and announces each
 * change with a broadcast on Constant.VALUE_P_LIMIT. Dialogs are built on first click and reused
 * afterward, with their confirm callbacks held in fields. The fragment registers itself with
 * MainAct as the SetInterface, so the activity can push live power/AD values and input visibility
 * into the calibration dialog. The debug password typed into a dialog is checked on a background
 * thread against a table in a SQLite file in the cache directory, and a match starts a debug
 * activity.
 */
package com.example.hpl_200x.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.example.hpgs_bluetooth.common.Constant;
import com.example.hpl_200x.R;
import com.example.hpl_200x.activity.MainAct;
import com.example.hpl_200x.base.BaseFragment;
import com.example.hpl_200x.dialog.CustomDialog;
import com.example.hpl_200x.dialog.SetDialog;
import com.example.hpl_200x.dialog.XlsDialog;
import com.example.hpl_200x.interfaze.SetInterface;
import com.example.hpl_200x.utils.DataStoreCore;

import app.ui.fragment.callback.DebugCursorFactory;
import app.ui.fragment.callback.DefaultSaveIntervalListener;
import app.ui.fragment.callback.DefaultSureListener;
import app.ui.fragment.callback.PasswordErrorRunnable;
import app.ui.fragment.callback.RestoreFactoryClickListener;
import app.ui.fragment.callback.SettingLongClickListener;

import java.io.File;

/**
 * 设置
 */
public class SettingFrg extends BaseFragment implements SetInterface {

    public static final int defaultType = 0x0;

    /**
     * 时间间隔
     */
    private ConstraintLayout autoSaveInterval;
    /**
     * 上下限
     */
    private ConstraintLayout upLine, lowerLine;
    private TextView upValue, lowerValue;
    /**
     * 零值
     */
    private ConstraintLayout zero;
    /**
     * 标定
     */
    private ConstraintLayout calibration;
    private ConstraintLayout restoreFactory;
    /**
     * 数据倒出
     */
    private ConstraintLayout readData;
    /**
     * debug
     */
    private ConstraintLayout debugging;
    /**
     * 退出登录
     */
    private ConstraintLayout signOut;
    private SwitchCompat autoSaveBtn;
    private SwitchCompat alarmTips;
    /**
     * 语言设置
     */
    private ConstraintLayout languageSet;
    /**
     * 对话框
     */
    private XlsDialog upDialog = null;
    private XlsDialog lowerDialog = null;
    private XlsDialog debugDialog = null;
    private XlsDialog saveInterval = null;
    private SetDialog setDialog = null;

    private void initView(View view) {
        autoSaveInterval = view.findViewById(R.id.autoSaveInterval);
        upLine = view.findViewById(R.id.upLineValue);
        lowerLine = view.findViewById(R.id.loweLineValue);
        upValue = view.findViewById(R.id.upValue);
        lowerValue = view.findViewById(R.id.lowerValue);
        zero = view.findViewById(R.id.zeroValue);
        calibration = view.findViewById(R.id.calibration);
        restoreFactory = view.findViewById(R.id.restoreFactory);
        autoSaveBtn = view.findViewById(R.id.autoSaveBtn);
        debugging = view.findViewById(R.id.debugging);
        alarmTips = view.findViewById(R.id.alarmTips);
        readData = view.findViewById(R.id.readData);
        signOut = view.findViewById(R.id.signOut);
        languageSet = view.findViewById(R.id.languageSet);
        debugging.setOnLongClickListener(longClickListener);
        // The cast requires the host activity to be MainAct; settingListener hands it this
        // fragment so setRealData and inputIsShow can be called from there.
        MainAct act = (MainAct) getActivity();
        act.settingListener(this);
        upLine.setOnClickListener(clickListener);
        lowerLine.setOnClickListener(clickListener);
        zero.setOnClickListener(clickListener);
        calibration.setOnClickListener(clickListener);
        restoreFactory.setOnClickListener(clickListener);
        languageSet.setOnClickListener(clickListener);
        // Both switches share one listener, but it acts only on the alarmTips id, so toggling
        // autoSaveBtn stores and broadcasts nothing here.
        autoSaveBtn.setOnCheckedChangeListener(autoSaveSwitch);
        alarmTips.setOnCheckedChangeListener(autoSaveSwitch);
        autoSaveInterval.setOnClickListener(clickListener);
        readData.setOnClickListener(clickListener);
        signOut.setOnClickListener(clickListener);
        // 赋值
        String upStr = DataStoreCore.instance(getActivity()).readDataStore(Constant.UPPER_LIMIT);
        String lowStr = DataStoreCore.instance(getActivity()).readDataStore(Constant.LOWER_LIMIT);
        boolean tips = DataStoreCore.instance(getActivity()).readBooleanStore(Constant.ALARM_TIPS);
        upValue.setText(upStr);
        lowerValue.setText(lowStr);
        // The checked-change listener is already attached, so restoring a stored true fires
        // autoSaveSwitch, which saves the flag again and sends a type 2 broadcast; a stored false
        // leaves the switch unchanged and fires nothing.
        alarmTips.setChecked(tips);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = getView(inflater, container, R.layout.fragment_setting);
        initView(view);
        return view;
    }

    /**
     * 自动保存间隔 listener
     */
    private XlsDialog.XlsDialogSureOnClick saveIntervalListener = DefaultSaveIntervalListener.INSTANCE;

    /**
     * 上限确认事件
     */
    private XlsDialog.XlsDialogSureOnClick upLineListener = value -> {
        // Empty input leaves the dialog open and changes nothing. Entering "50" stores "50" under
        // UPPER_LIMIT, shows it in upValue, closes the dialog and broadcasts type 0 with value
        // "50".
        if (!value.isEmpty()) {
            DataStoreCore.instance(getActivity()).saveDataStore(Constant.UPPER_LIMIT, value);
            upValue.setText(value);
            upDialog.dismiss();
            sentPValueBroadcast(0, value, false);

        }
    };

    /**
     * 下限确认事件
     */
    private XlsDialog.XlsDialogSureOnClick lowerListener = value -> {
        // Same flow as the upper limit, but the value is stored under LOWER_LIMIT and broadcast as
        // type 1.
        if (!value.isEmpty()) {
            DataStoreCore.instance(getActivity()).saveDataStore(Constant.LOWER_LIMIT, value);
            lowerValue.setText(value);
            lowerDialog.dismiss();
            sentPValueBroadcast(1, value, false);
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 零值确认监听
     */
    private CustomDialog.CustomSureListen setDialogOnClick = DefaultSureListener.INSTANCE;
    /**
     * debug
     */
    private XlsDialog.XlsDialogSureOnClick debugDialogOnClick = value -> {
        // 数据库校验密码
        new Thread(() -> verificationDebugLogin(value)).start();
        // The dialog closes at once while the password check runs on its own thread; the outcome
        // shows up later as a started activity or a PasswordErrorRunnable posted to the UI thread.
        debugDialog.dismiss();
    };

    /**
     * 恢复出厂设置
     */
    private DialogInterface.OnClickListener restoreFactorySetListener = RestoreFactoryClickListener.INSTANCE;

    /**
     * 点击事件
     */
    private View.OnClickListener clickListener = v -> {
        // Ids without a case here, such as readData, fall through and do nothing in this listener.
        switch (v.getId()) {
            case R.id.autoSaveInterval:
                // 自动保存间隔
                if (saveInterval == null) {
                    saveInterval = new XlsDialog(getActivity(), InputType.TYPE_CLASS_NUMBER, getStr(R.string.save_interval));
                    // Every confirmed value, even an empty one, is passed to saveIntervalListener,
                    // but the dialog closes only for non-empty input.
                    saveInterval.xlsSureListener(value -> {
                        saveIntervalListener.saveFileName(value);
                        if (!value.isEmpty()) saveInterval.dismiss();
                    });
                }
                saveInterval.show();
                break;
            // Confirming runs RestoreFactoryClickListener; the cancel button has no listener and
            // only dismisses the dialog.
            case R.id.restoreFactory:
                // 恢复出厂设置
                new AlertDialog.Builder(getActivity())
                        .setMessage(R.string.tips_restore_factory)
                        .setPositiveButton(R.string.sure, restoreFactorySetListener)
                        .setNegativeButton(R.string.cancel, null)
                        .show();
                break;
            case R.id.upLineValue:
                // 上限
                if (upDialog == null) {
                    upDialog = new XlsDialog(getActivity(), InputType.TYPE_CLASS_NUMBER, getStr(R.string.up_line));
                    upDialog.xlsSureListener(upLineListener);
                }
                upDialog.show();
                break;
            case R.id.loweLineValue:
                // 下限
                if (lowerDialog == null) {
                    lowerDialog = new XlsDialog(getActivity(), InputType.TYPE_CLASS_NUMBER, getStr(R.string.lower_line));
                    lowerDialog.xlsSureListener(lowerListener);
                }
                lowerDialog.show();
                break;
            case R.id.zeroValue:
                // Confirming the zero prompt goes to DefaultSureListener.
                showAlertDialog(getActivity(), setDialogOnClick, getStr(R.string.tips_zero));
                break;
            case R.id.calibration:
                // 标定
                if (setDialog == null) {
                    setDialog = new SetDialog(getActivity());
                }
                // The dialog is shown first and then filled from MainAct's current
                // coefficientValue and calibrationValue, so each opening reflects the activity's
                // latest values.
                setDialog.show();
                MainAct act = (MainAct) getActivity();
                setDialog.setCoefficient(act.coefficientValue);
                setDialog.setCalibration(act.calibrationValue);
                break;
            case R.id.languageSet:
                //  语言设置
                Intent intent = new Intent("android.settings.LOCALE_SETTINGS");
                // This action string is the platform's system language settings screen, opened as
                // a separate activity.
                getActivity().startActivity(intent);
                break;
            case R.id.signOut:
                // 退出登陆
                ((MainAct) getActivity()).showSignOutDialog();
                break;
        }
    };

    /**
     * buttonView's id selects the setting, because both switches are bound to this one listener.
     */
    private CompoundButton.OnCheckedChangeListener autoSaveSwitch = (buttonView, isChecked) -> {
        int id = buttonView.getId();
        if (id == R.id.alarmTips) {
            // 存储报警提示状态
            DataStoreCore.instance(getActivity()).saveBooleanStore(Constant.ALARM_TIPS, isChecked);
            sentPValueBroadcast(2, "", isChecked);
        }
    };

    /**
     * 发送广播值
     *
     * @param type 0 上限, 1 下限, 2 报警提示
     */
    private void sentPValueBroadcast(int type, String msg, boolean value) {
        // Receivers must read "value" according to "type": it is a String for 0 and 1 and a
        // boolean for 2. Any other type would carry only the "type" extra.
        Intent intent = new Intent(Constant.VALUE_P_LIMIT);
        intent.putExtra("type", type);
        if (type == 0 || type == 1) intent.putExtra("value", msg);
        if (type == 2) intent.putExtra("value", value);
        getActivity().sendBroadcast(intent);
    }

    /**
     * Returning false reports the long press as not consumed.
     */
    public boolean onDebugLongClick(View v) {
        if (debugDialog == null) {
            // The password variation masks the typed characters.
            debugDialog = new XlsDialog(getActivity(), InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, getStr(R.string.input_tips));
            debugDialog.xlsSureListener(debugDialogOnClick);
        }
        debugDialog.show();
        return false;
    }

    private View.OnLongClickListener longClickListener = new SettingLongClickListener(this);

    /**
     * 更新标定对话框中的实时值
     */
    @Override
    public void setRealData(float power, int ad) {
        // setDialog exists only after the calibration row has been clicked once; live values that
        // arrive before then are dropped.
        if (setDialog != null) {
            setDialog.setPValue(power, ad);
        }
    }

    @Override
    public void inputIsShow(boolean show) {
        if (setDialog != null) {
            setDialog.setInputIsShow(show);
        }
    }

    /**
     * 校验密码
     */
    public void verificationDebugLogin(String value) {
        // When the database file is absent from the cache directory, the method returns without
        // starting anything or showing an error.
        File data = new File(getActivity().getCacheDir(), Constant.SQLITE_NAME);
        if (data.exists()) {
            SQLiteDatabase db;
            // On API 27 and later the file is opened read-only, with a custom cursor factory and
            // an error handler that closes the database. Older versions open it read-write with
            // openOrCreateDatabase.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                db = SQLiteDatabase.openDatabase(data, new SQLiteDatabase.OpenParams.Builder()
                        .setCursorFactory(DebugCursorFactory.INSTANCE)
                        .setErrorHandler(SQLiteDatabase::close)
                        .addOpenFlags(SQLiteDatabase.OPEN_READONLY)
                        .build());

            } else {
                db = SQLiteDatabase.openOrCreateDatabase(data, null);
            }
            // The typed value is bound to the "?" placeholder rather than concatenated into the
            // SQL, and a match on any row counts as success.
            Cursor cursor = db.query(Constant.SQLITE_DEBUGGING_TABLE, new String[]{"id", "password"}, "password=?", new String[]{value}, null, null, null);
            cursor.moveToFirst();
            // Success is decided by the row count, not by moveToFirst's return value.
            if (cursor.getCount() > 0) {
                Intent intent = new Intent("com.example.hpl_200x.activity.activity.DebugAct");
                getActivity().startActivity(intent);
            } else {
                // This method runs off the UI thread, so the error feedback is posted to the UI
                // thread.
                getActivity().runOnUiThread(new PasswordErrorRunnable(this));
            }
            // The cursor and database are closed after either branch.
            cursor.close();
            db.close();
        }
    }
}
