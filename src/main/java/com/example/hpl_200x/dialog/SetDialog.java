/*
 * Lets the user enter a calibration value and a coefficient and send each to the shared Bluetooth
 * singleton, while also showing live P and AD readings. Readings arrive through setPValue, which
 * posts a message from a short-lived thread to a main-looper Handler, so the EditTexts are only
 * touched on the UI thread. Unless inputIsShow is set, each reading also recomputes the
 * coefficient as the stored calibration value divided by the reading. Views are bound in onCreate,
 * so the setters and getters that touch them must be called after it.
 */
package com.example.hpl_200x.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.example.hpgs_bluetooth.bind.HpgsBluetoothSingle;
import com.example.hpgs_bluetooth.common.Constant;
import com.example.hpl_200x.R;

import java.text.DecimalFormat;

public class SetDialog extends Dialog {
    private EditText calibrationEdit, coefficientEdit, setPEdit, setADEdit;
    private Button calibrationBtn, coefficientBtn;
    private float calibrationValue;
    /**
     * When true, incoming readings still update P and AD but leave the coefficient field as the
     * user typed it.
     */
    private boolean inputIsShow = false;
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // msg.obj holds the boxed float P value and msg.arg1 the integer AD value, as
                    // packed by setPValue.
                    setPEdit.setText(msg.obj + "");
                    setADEdit.setText(msg.arg1 + "");
                    if (!inputIsShow) {
                        kLogic((float) msg.obj);
                    }
                    break;
            }
        }
    };

    public SetDialog(@NonNull Context context) {
        super(context);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_dialog);
        initDialog();
    }

    private void initDialog() {
        coefficientEdit = findViewById(R.id.ed_edit);
        calibrationEdit = findViewById(R.id.ed_calibration);
        setPEdit = findViewById(R.id.ed_set_P);
        setADEdit = findViewById(R.id.ed_set_AD);
        coefficientBtn = findViewById(R.id.coefficient);
        calibrationBtn = findViewById(R.id.coefficient_cancel);
        coefficientBtn.setOnClickListener(listener);
        calibrationBtn.setOnClickListener(listener);
    }

    /**
     * Created lazily and reused; applyPattern runs on every call, so callers can pass a different
     * pattern each time.
     */
    private DecimalFormat decimalFormat = null;

    public String floatData(float data, String pattern) {
        if (decimalFormat == null) {
            decimalFormat = new DecimalFormat();
        }
        decimalFormat.applyPattern(pattern);
        return decimalFormat.format(data);
    }

    private View.OnClickListener listener = view -> {
        switch (view.getId()) {
            // The view with id coefficient_cancel sends the calibration. Empty input is ignored.
            // The parsed number is also kept as the numerator that kLogic uses.
            case R.id.coefficient_cancel:
                if (!calibrationEdit.getText().toString().isEmpty()) {
                    float calibrationNum = Float.parseFloat(calibrationEdit.getText().toString());
                    HpgsBluetoothSingle.hpgsBluetoothSingle().setCalibration(calibrationNum);
                    calibrationValue = calibrationNum;
                }
                break;
            case R.id.coefficient:
                if (!coefficientEdit.getText().toString().isEmpty()) {
                    float coefficient = Float.parseFloat(coefficientEdit.getText().toString());
                    HpgsBluetoothSingle.hpgsBluetoothSingle().setCoefficient(coefficient);
                }
                break;
        }
    };

    public String calibrationValue() {
        return calibrationEdit.getText().toString();
    }

    public String coefficientValue() {
        return coefficientEdit.getText().toString();
    }

    public void setCoefficient(float coefficient) {
        coefficientEdit.setText(coefficient + "");
    }

    public void setCalibration(float calibration) {
        // Keeps the numeric value for kLogic as well as showing it, so later readings derive the
        // coefficient from it.
        calibrationValue = calibration;
        calibrationEdit.setText(calibration + "");
    }

    public void setInputIsShow(boolean inputIsShow) {
        this.inputIsShow = inputIsShow;
    }

    public void setADValue(String ad) {
        setADEdit.setText(ad);
    }

    public void setPValue(float value, int ad) {
        // sendMessage queues onto the main looper, so the view updates run on the UI thread
        // whichever thread calls this.
        new Thread(() -> {
            Message msg = new Message();
            msg.what = 0;
            msg.obj = value;
            msg.arg1 = ad;
            handler.sendMessage(msg);
        }).start();
    }

    private void kLogic(float value) {
        // Example: a calibration of 500 and a reading of 250 give k = 2.0, which is formatted with
        // the HUNDRED pattern before display.
        float k = calibrationValue / value;
        String kValue = floatData(k, Constant.HUNDRED);
        coefficientEdit.setText(kValue);
    }
}
