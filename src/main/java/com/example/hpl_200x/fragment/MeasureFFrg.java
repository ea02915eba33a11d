package com.example.hpl_200x.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.example.hpgs_bluetooth.common.Constant;
import com.example.hpl_200x.R;
import com.example.hpl_200x.base.BaseFragment;
import com.example.hpl_200x.interfaze.MeasureFFrgInterface;

import app.ui.view.listener.MeasureFFrgSwitchListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 闪数值 Fragment
 */
public class MeasureFFrg extends BaseFragment implements MeasureFFrgInterface {

    private ImageView switchP;    //切换按钮
    private TextView frequency;    //频率
    private TextView cycle;   //周期
    private TextView depth;    //深度
    private TextView flicker;     //闪烁值
    private TextView scintillation;   //频闪值

    private FragmentManager manager = null;  //Fragment 管理器
    private GrapFrag grapFrag = null;  //图表 Fragment

    /**
     * One wave frame holds 798 samples, matching the chart's x range of 0 to 797.
     */
    private List<Float> fBuffer = new ArrayList<>(798);   //波数据缓存
    private List<List<Float>> waveBuffer = Collections.synchronizedList(new ArrayList<>(1));  //波形缓存
    private final Handler uiHandler = new Handler(Looper.getMainLooper());  //图表在主线程绘制

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        manager = getChildFragmentManager();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = getView(inflater, container, R.layout.frag_f);
        switchP = v.findViewById(R.id.switch_i);
        switchP.setOnClickListener(new MeasureFFrgSwitchListener(this));
        initView(v);
        return v;
    }

    private void initView(View v) {
        frequency = v.findViewById(R.id.rate_i);
        cycle = v.findViewById(R.id.cycle_i);
        depth = v.findViewById(R.id.deep_i);
        flicker = v.findViewById(R.id.flicker_i);
        scintillation = v.findViewById(R.id.scintillation_i);
        // The chart is a child fragment declared in the layout, so the child manager from onCreate
        // must be used and the fragment exists only after inflation.
        grapFrag = (GrapFrag) manager.findFragmentById(R.id.grapFrag_I);
        MeasureFrg parentFragment = (MeasureFrg) getParentFragment();
        // Registers with the parent so measurement callbacks reach this fragment; the parent must
        // be a MeasureFrg.
        parentFragment.setfFrgInterface(this);
        grapFrag.setFXStyle();
        // Starts the refresh thread on the first view creation only; a Thread cannot be started
        // twice, and a recreated view keeps the running one.
        if (grapThread.getState() == Thread.State.NEW) grapThread.start();
    }

    /**
     * 清除曲线图表Fragment数据图形
     */
    public void clear() {
        if (grapFrag != null){
            grapFrag.clear();
        }
        if (frequency != null) frequency.setText("");
        if (cycle != null) cycle.setText("");
        if (depth != null) depth.setText("");
        if (flicker != null) flicker.setText("");
        if (scintillation != null) scintillation.setText("");

    }

    @Override
    public void stroboscopicValue(float f, float w, float fl, float scin) {
        getActivity().runOnUiThread(() -> {

            String frequency = floatData(f, Constant.TEN);
            // Period in milliseconds from a frequency in Hz: 50 Hz gives 1 / 50 * 1000 = 20.00; a
            // frequency of 0 gives Infinity.
            String cycle = floatData(1 / f * 1000, Constant.HUNDRED);
            String wave = floatData(w, Constant.TEN);
            String flicker = floatData(fl, Constant.TEN);
            String scintillation = floatData(scin, Constant.THOUSAND);
            this.frequency.setText(frequency);
            this.cycle.setText(cycle);
            this.depth.setText(wave+"%");
            this.flicker.setText(flicker+"%");
            this.scintillation.setText(scintillation+"%");
        });
    }

    @Override
    public synchronized void waveValue(float f) {
        // Samples are collected until 798 are held; the 799th call hands the full buffer to the
        // thread and starts the next buffer. Once onDestroy has released the buffers, samples are
        // ignored.
        if (fBuffer == null) return;
        if (fBuffer.size() < 798){
            fBuffer.add(f);
            return;
        }
        // This runs on the callback thread while grapThread reads and removes entries, so
        // waveBuffer is a synchronized list.
        waveBuffer.add(fBuffer);

        fBuffer = new ArrayList<>(798);
        fBuffer.add(f);
    }

    /**
     * 波形图表刷新线程
     */
    private final Thread grapThread = new Thread() {
        @Override
        public void run() {
            super.run();
            while (!this.isInterrupted()){
                // Busy-polls without sleeping, and each buffer is removed, then plotted on the main
                // thread, in arrival order. onDestroy may release the list at any time.
                List<List<Float>> waves = waveBuffer;
                if (waves == null) continue;
                List<Float> wave;
                synchronized (waves) {
                    wave = waves.isEmpty() ? null : waves.remove(0);
                }
                if (wave != null) uiHandler.post(() -> grapFrag.addFEntry(wave));
            }
        }
    };

    @Override
    public void onDestroy() {
        // interrupt only sets the flag; the loop exits at its next check, so one buffer may still
        // be handed to the chart.
        grapThread.interrupt();
        // Held like waveValue, so a sample arriving now finds the buffers either whole or gone.
        synchronized (this) {
            if (fBuffer != null || waveBuffer != null){
                fBuffer.clear();
                fBuffer = null;
                waveBuffer.clear();
                waveBuffer = null;
            }
        }
        super.onDestroy();
    }
}
