/*
 * Displays live light measurements: the P reading, exposure E, running max/min/average and elapsed
 * time. It receives them through DataFragInterface callbacks, registering itself with the parent
 * MeasureStandFrg. Callbacks may arrive off the UI thread, so readRealData and dataUnit post their
 * view work through runOnUiThread. Upper and lower limits and an alarm flag are loaded from
 * DataStoreCore when the view is created and later updated by VALUE_P_LIMIT broadcasts. A reading
 * outside the limits turns the P text to the warning colour and, once the sound has loaded and the
 * alarm is on, plays it; clearView blanks the fields and resets the max/min seed.
 */
package com.example.hpl_200x.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.SoundPool;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.example.hpgs_bluetooth.common.Constant;
import com.example.hpl_200x.R;
import com.example.hpl_200x.base.BaseFragment;
import com.example.hpl_200x.interfaze.DataFragInterface;
import com.example.hpl_200x.utils.DataStoreCore;

public class DataFrag extends BaseFragment implements DataFragInterface {
    TextView pValue, eValue, maxValue, minValue, avgValue, secValue, pUnit, eUnit, maxText, minText, avgText, secText;
    private SoundPool soundPool = null;
    private static final String KLUX = "klx";
    private static final String LUX = "lx";
    /**
     * Last unit received; lx and klx trigger automatic scaling, and any other unit is shown
     * unchanged.
     */
    private String currentUnit = "";
    /**
     * Running extremes since the last clearView; they hold valid values only once init is true.
     */
    private float maxVar, minVar;
    private boolean init = false;
    private String timeValue;
    /**
     * Zero in both means no limits, and pTextShowColor then leaves the colour unchanged.
     */
    private float upValue, lowerValue;
    private boolean alarmVoice;


    private BroadcastReceiver limitReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Constant.VALUE_P_LIMIT)) {
                // The type extra selects the setting: 0 is the upper limit, 1 the lower limit, 2
                // the alarm sound flag; other values are ignored. An empty limit string keeps the
                // previous value.
                int type = intent.getIntExtra("type", -1);
                switch (type) {
                    case 0:
                        String upper = intent.getStringExtra("value");
                        if (!upper.isEmpty()) {
                            upValue = Float.parseFloat(upper);
                        }
                        break;
                    case 1:
                        String lower = intent.getStringExtra("value");
                        if (!lower.isEmpty()) {
                            lowerValue = Float.parseFloat(lower);
                        }
                        break;
                    case 2:
                        alarmVoice = intent.getBooleanExtra("value", false);
                        break;
                }

            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = getView(inflater, container, R.layout.data_fragment);
        initView(view);
        registerLimitReceiver();
        initPLimit();
        return view;
    }

    private void registerLimitReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constant.VALUE_P_LIMIT);
        getActivity().registerReceiver(limitReceiver, filter);
    }

    @Override
    public void valueUnit(String value) {
        dataUnit(value);
    }

    public void dataUnit(String unit) {
        // Stored at once so the next pChangeUnit and eChangeUnit calls use the new unit, while the
        // label update is posted to the UI thread.
        currentUnit = unit;
        getActivity().runOnUiThread(() -> {
            pUnit.setText(currentUnit);
        });
    }

    @SuppressLint("NewApi")
    private void initView(View view) {
        pValue = view.findViewById(R.id.value_p);
        pUnit = view.findViewById(R.id.unit_p);
        eValue = view.findViewById(R.id.value_e);
        eUnit = view.findViewById(R.id.unit_e);
        maxText = view.findViewById(R.id.max_text);
        maxValue = view.findViewById(R.id.value_max);
        minText = view.findViewById(R.id.min_text);
        minValue = view.findViewById(R.id.value_min);
        avgText = view.findViewById(R.id.avg_text);
        avgValue = view.findViewById(R.id.value_avg);
        secText = view.findViewById(R.id.sec_text);
        secValue = view.findViewById(R.id.value_sec);
        maxText.setText(Html.fromHtml(Constant.MAX_TEXT));
        minText.setText(Html.fromHtml(Constant.MIN_TEXT));
        avgText.setText(Html.fromHtml(Constant.AVG_TEXT));
        secText.setText(Html.fromHtml(Constant.SEC_TEXT));
        // Allows a single stream. Loading is asynchronous, so loadIsComplete gates playback until
        // the completion callback fires.
        soundPool = new SoundPool.Builder().setMaxStreams(1).build();
        soundPool.setOnLoadCompleteListener(loadComplete);
        soundPool.load(getActivity(), R.raw.warn, 1);
        ((MeasureStandFrg) getParentFragment()).setDataFragInterface(this);
    }

    private boolean loadIsComplete = false;

    private SoundPool.OnLoadCompleteListener loadComplete = (pool, sampleId, status) -> {
        loadIsComplete = true;
    };

    public void clearView() {
        pUnit.setText("");
        pValue.setText("");
        eUnit.setText("");
        eValue.setText("");
        maxValue.setText("");
        minValue.setText("");
        avgValue.setText("");
        secValue.setText("");
        init = false;
    }

    @Override
    public void readRealData(float pData, double eData, float sData) {
        FragmentActivity activity = getActivity();
        // Colour, P, E, max/min/avg and time are all updated in one UI-thread task, so a reading
        // is never shown half-applied.
        activity.runOnUiThread(() -> {
            pTextShowColor(pData);
            String pShowValue = pChangeUnit(pData);
            pValue.setText(pShowValue);
            String eShowValue = eChangeUnit(eData);
            eValue.setText(eShowValue);
            maxMinAvg(pData);
            timeUnit(sData);
        });

    }

    private void pTextShowColor(float pData) {
        // Example: upper 1000 and lower 0 still enable checking, because upper is nonzero. A
        // reading of 1200 turns the text to the warning colour, and 500 turns it back.
        if (upValue != 0 || lowerValue != 0) {
            if (pData > upValue || pData < lowerValue) {
                pValue.setTextColor(getResources().getColor(R.color.dynamic_value_warn_color));
                if (soundPool != null) {
                    if (loadIsComplete && alarmVoice) {
                        // Plays at full volume on both channels, with priority 0, no loop and
                        // normal rate.
                        soundPool.play(1, 1.f, 1.f, 0, 0, 1.f);
                    }
                }
            } else {
                pValue.setTextColor(getResources().getColor(R.color.dynamic_value_color));
            }
        }
    }

    private void initPLimit() {
        String upper = DataStoreCore.instance(getActivity()).readDataStore(Constant.UPPER_LIMIT);
        String lower = DataStoreCore.instance(getActivity()).readDataStore(Constant.LOWER_LIMIT);
        alarmVoice = DataStoreCore.instance(getActivity()).readBooleanStore(Constant.ALARM_TIPS);
        // Limits apply only if both are stored; otherwise the fields keep their current values.
        if (!upper.isEmpty() && !lower.isEmpty()) {
            upValue = Float.parseFloat(upper);
            lowerValue = Float.parseFloat(lower);
        }
    }


    private String pChangeUnit(float pData) {
        String pShowValue;
        // For lux units, readings above 10000 switch to klx. For example, 25000 lx is shown as 25
        // with the THOUSAND pattern and unit klx, while 9000 stays 9000 lx with the HUNDRED
        // pattern.
        if (currentUnit.equals(LUX) || currentUnit.equals(KLUX)) {
            if (pData > 10000) {
                pData = pData / 1000;
                pShowValue = floatData(pData, Constant.THOUSAND);
                pUnit.setText(KLUX);
            } else {
                pShowValue = floatData(pData, Constant.HUNDRED);
                pUnit.setText(LUX);
            }
        } else {
            pShowValue = floatData(pData, Constant.HUNDRED);
            pUnit.setText(currentUnit);
        }
        return pShowValue;
    }

    private String eChangeUnit(double eData) {
        String eShowValue;
        // Uses the same threshold and scaling as pChangeUnit, with *s appended to the unit because
        // this is an exposure.
        if (currentUnit.equals(LUX) || currentUnit.equals(KLUX)) {
            if (eData > 10000) {
                eData = eData / 1000;
                eShowValue = doubleData(eData, Constant.THOUSAND);
                eUnit.setText(KLUX + "*s");
            } else {
                eShowValue = doubleData(eData, Constant.HUNDRED);
                eUnit.setText(LUX + "*s");
            }
        } else {
            eShowValue = doubleData(eData, Constant.HUNDRED);
            eUnit.setText(currentUnit + "*s");
        }
        return eShowValue;
    }

    @SuppressLint("SetTextI18n")
    private void maxMinAvg(float pData) {
        // Zero readings are skipped, so they never pull the minimum down to zero or seed max/min.
        if (pData != 0) {
            // The first nonzero reading seeds both max and min; init stays true until clearView
            // resets it.
            initMaxMin(pData);
            maxVar = Math.max(maxVar, pData);
            String maxShowValue = floatData(maxVar, Constant.HUNDRED);
            maxValue.setText(maxShowValue);
            minVar = Math.min(minVar, pData);
            String minShowValue = floatData(minVar, Constant.HUNDRED);
            minValue.setText(minShowValue);
            // The average is the midpoint of max and min, not a mean of all readings: max 300 and
            // min 100 give 200.
            float v = (maxVar + minVar) / 2;
            String avgShowValue = floatData(v, Constant.HUNDRED);
            avgValue.setText(avgShowValue);
        }
    }

    private void initMaxMin(float pValue) {
        // Seeds once per init cycle, so the first reading becomes both extremes instead of
        // comparing against the default zero.
        if (!init) {
            minVar = pValue;
            maxVar = pValue;
            init = true;
        }
    }

    /**
     * Times over 10000 s are shown in minutes, and over 10000 minutes in hours. For example, 12000
     * s becomes "200.0m"; the value is not rounded.
     */
    private void timeUnit(float time) {
        if (time > 10000) {
            time = time / 60;
            if (time > 10000) {
                time = time / 60;
                timeValue = time + "h";
            } else {
                timeValue = time + "m";
            }
        } else {
            timeValue = time + "s";
        }
        secValue.setText(timeValue);
    }

    @Override
    public void onDestroy() {
        // Releases the receiver registered in onCreateView and the sound pool created in initView.
        getActivity().unregisterReceiver(limitReceiver);
        if (soundPool != null) {
            soundPool.release();
        }
        super.onDestroy();
    }
}
