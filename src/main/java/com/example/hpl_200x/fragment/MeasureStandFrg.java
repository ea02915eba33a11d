/*
 * Hosts the stand-measurement screen: it finds the chart and data child fragments, registers
 * itself with the parent MeasureFrg, and passes each incoming reading on to both. Readings arrive
 * through measureStandValue and units through measureStandUnit. Both reach the data panel only
 * after setDataFragInterface has supplied a receiver; the chart gets readings either way. clear
 * resets both children, and the max/min/avg getters read back the text that DataFrag is showing.
 * onCreate must run before onCreateView, because the child lookups use the fragment manager
 * captured there.
 */
package com.example.hpl_200x.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.example.hpl_200x.R;
import com.example.hpl_200x.base.BaseFragment;
import com.example.hpl_200x.interfaze.DataFragInterface;
import com.example.hpl_200x.interfaze.MeasureStandInterface;

import app.ui.fragment.callback.StandClickListener;

public class MeasureStandFrg extends BaseFragment implements MeasureStandInterface {

    private DataFrag dataFrag = null;

    public GrapFrag grapFrag = null;

    /**
     * 数据更新
     */
    private DataFragInterface dataFragInterface = null;

    private ImageView switchHZ;

    private FragmentManager fragmentManager;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The child fragment manager is the one that owns the nested DataFrag and GrapFrag
        // declared in fragment_stand, so initView looks them up here rather than in the activity's
        // manager.
        fragmentManager = getChildFragmentManager();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = getView(inflater, container, R.layout.fragment_stand);
        switchHZ = view.findViewById(R.id.switchHZ);
        // StandClickListener is handed this fragment, so clicks on the switch button are resolved
        // against it.
        switchHZ.setOnClickListener(new StandClickListener(this));
        initView();
        return view;
    }

    /**
     * 初始化
     */
    private void initView() {
        // findFragmentById returns null when the layout has no such fragment; clear and
        // measureStandValue check for null, but maxValue, minValue and avgValue dereference
        // dataFrag directly and need it found.
        dataFrag = (DataFrag) fragmentManager.findFragmentById(R.id.dataFrag);
        grapFrag = (GrapFrag) fragmentManager.findFragmentById(R.id.grapFrag);
        // The cast requires the parent to be a MeasureFrg; registering here lets the parent push
        // values and units through MeasureStandInterface.
        MeasureFrg measureFrg = (MeasureFrg) getParentFragment();
        measureFrg.setStandInterface(this);
    }


    /**
     * 清除数据和图表
     */
    public void clear() {
        if (dataFrag != null) {
            dataFrag.clearView();
        }
        if (grapFrag != null) {
            // After the plot is cleared, resetX is also called so the chart's x handling starts
            // over.
            grapFrag.clear();
            grapFrag.resetX();
        }
    }


    @Override
    public void measureStandValue(float index, float power, double exposure, float time) {
        if (dataFragInterface != null) {
            dataFragInterface.readRealData(power, exposure, time);
        }
        // The chart receives each reading even when no data interface has been set.
        if (grapFrag != null) {
            grapFrag.addEntry(index, power, exposure);
        }
    }

    public String maxValue() {
        return dataFrag.maxValue.getText().toString();
    }

    public String minValue() {
        return dataFrag.minValue.getText().toString();
    }

    public String avgValue() {
        return dataFrag.avgValue.getText().toString();
    }

    /**
     * 更新单位
     */
    @Override
    public void measureStandUnit(String units) {
        if (dataFragInterface != null) {
            dataFragInterface.valueUnit(units);
        }
    }

    public void isShowSwitchBtn(boolean visibility) {
        if (visibility) {
            switchHZ.setVisibility(View.VISIBLE);
        } else {
            // GONE also removes the button's layout space, unlike INVISIBLE.
            switchHZ.setVisibility(View.GONE);
        }
    }

    public void setDataFragInterface(DataFragInterface dataFragInterface) {
        this.dataFragInterface = dataFragInterface;
    }
}
