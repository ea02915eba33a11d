/*
 * Draws one blue cubic line series on an MPAndroidChart LineChart and offers three ways to fill
 * it. initView, run from onCreateView, puts an empty LineData on the chart and styles both axes,
 * so every later call has data to add to. Data set index 0 is created by whichever fill method
 * runs first. addEntry appends one live point and scrolls to keep a window of 20, addFEntry
 * replaces the contents with a whole wave list, and setArray appends table rows. setFXStyle and
 * resetX switch the X axis between the wave layout and the default label count.
 */
package com.example.hpl_200x.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.example.hpl_200x.R;
import com.example.hpl_200x.base.BaseFragment;
import com.example.hpl_200x.bean.XlsBean;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import app.ui.view.listener.XAxisLabelFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * 绘制线性图表frg
 */
public  class GrapFrag extends BaseFragment {

    private LineChart lineChart; //曲线图表

    /**
     * Builds an empty, unlabelled set in the given RGB colour; isCirL true also fills the area
     * under the line in that colour and prints each point's value, false draws the bare line.
     * Every caller passes 30,133,251, with addFEntry choosing false and the other fill methods
     * true.
     */
    private LineDataSet createLineDataSet(int r,int g,int b,boolean isCirL) {
        LineDataSet l = new LineDataSet(null, "");
        l.setMode(LineDataSet.Mode.CUBIC_BEZIER);  //线模式为圆滑曲线（默认折线）
        l.setDrawCircles(false); //不显示圆点
        l.setColor(Color.rgb(r, g, b)); //线颜色
        l.setLineWidth(2f);   //线宽
        l.setHighlightEnabled(false);//点击后是否显示十字交叉线
        if (isCirL) {
            l.setFillColor(Color.rgb(r, g, b));
        }
        l.setDrawFilled(isCirL);//设置禁用范围背景填充
        l.setDrawValues(isCirL);  //是否在点上绘制Value(点上显示数值)

        return l;
    }

    private void initView(View v) {
        lineChart = v.findViewById(R.id.chart);
        LineData data = new LineData();
        lineChart.setData(data);
        // Caps vertical pinch zoom at five times.
        lineChart.getViewPortHandler().setMaximumScaleY(5f);
        xStyle();
        yStyle();
    }

    /**
     * Granularity 1 keeps X labels on whole steps, and the custom formatter receives this fragment
     * to produce label text.
     */
    private void xStyle() {
        XAxis xAxis = lineChart.getXAxis();
        //X轴显示位置(默认顶部)
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setGranularity(1f);
        xAxis.setLabelCount(10);
        xAxis.setAxisMinimum(1f);
        //X轴自定义坐标
        xAxis.setValueFormatter(new XAxisLabelFormatter(this));
    }

    private void yStyle() {
        YAxis yAxisL = lineChart.getAxisLeft();//获取左侧Y轴
        YAxis yAxisR = lineChart.getAxisRight();//获取右侧Y轴
        yAxisR.setEnabled(false);//右边Y轴线是否显示
        yAxisL.setAxisMinimum(0f);//设置Y轴左侧最小值
    }

    /**
     * Synchronized with addFEntry on the fragment, so a live point and a wave refill cannot
     * interleave their writes to set 0.
     */
    public synchronized void addEntry(float Xdata, float Ydata, double exposure) {
        //绘制CurveData
        LineData parseLineData = lineChart.getLineData();
        if (parseLineData != null) {

            LineDataSet set0 = (LineDataSet) parseLineData.getDataSetByIndex(0);
            if (set0 == null) {
                // creation of null parseLineData set is only necessary once
                parseLineData.addDataSet(createLineDataSet(30, 133, 251, true));
            }
            parseLineData.addEntry(new Entry(Xdata, Ydata), 0);
            parseLineData.notifyDataChanged();
            // A point at X 0 or below is stored but does not trigger a redraw or scroll.
            if (Xdata > 0) {
                // let the chart know it's data has changed
                lineChart.notifyDataSetChanged();
                // limit the number of visible entries
                lineChart.setVisibleXRangeMaximum(20);
                // Scrolls so the newest 20 points stay visible, e.g. with 35 entries the view's
                // left edge moves to X 15, showing 15 to 35.
                lineChart.moveViewToX(parseLineData.getEntryCount() - 20);
            }
        }
    }

    public synchronized void addFEntry(List<Float> floats) {
        // Empties the chart first, so each call shows only the given list, and set 0 is looked up
        // again afterwards.
        clear();
        //绘制CurveData
        LineData parseLineData = lineChart.getLineData();
        if (parseLineData != null) {
            LineDataSet set0 = (LineDataSet) parseLineData.getDataSetByIndex(0);
            if (set0 == null) {
                // creation of null parseLineData set is only necessary once
                parseLineData.addDataSet(createLineDataSet(30, 133, 251, false));
            }
            for (int i = 0; i < floats.size(); i++) {
                Float aFloat = floats.get(i);
                parseLineData.addEntry(new Entry(i, aFloat), 0);
                // Refreshes only at indexes 797, 1594 and so on; a 798-value list has its last
                // index at 797, so the whole wave is drawn in one pass. A shorter list never
                // reaches this refresh inside the loop.
                if (i % 797 == 0 && i != 0) {
                    // let the chart know it's data has changed
                    parseLineData.notifyDataChanged();
                    lineChart.notifyDataSetChanged();
                    lineChart.invalidate();
                }
            }
        }
    }

    public void clear() {
        // Removes the values; the next fill method recreates set 0 if it is gone.
        lineChart.clearValues();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = getView(inflater, container, R.layout.fragment_grap);
        initView(v);
        return v;
    }

    /**
     * 复位横坐标到10个点
     */
    public void resetX() {
        // Restores only the label count; the axis maximum and formatter set by setFXStyle stay in
        // place.
        lineChart.getXAxis().setLabelCount(10);
    }

    /**
     * Appends to whatever is already plotted, using the row index as X and each bean's p field as
     * Y.
     */
    public void setArray(ArrayList<XlsBean> beans) {
        LineData lineData = lineChart.getLineData();
        if (lineData != null) {
            LineDataSet set0 = (LineDataSet) lineData.getDataSetByIndex(0);
            if (set0 == null) {
                // creation of null parseLineData set is only necessary once
                lineData.addDataSet(createLineDataSet(30, 133, 251, true));
            }
            for (int i = 0; i < beans.size(); i++) {
                float lux = beans.get(i).p;
                lineData.addEntry(new Entry(i, lux), 0);
                lineData.notifyDataChanged();
            }
            // let the chart know it's data has changed
            lineChart.notifyDataSetChanged();
            // The chart is told of the change once, after all rows have been added.
            lineChart.invalidate();
        }
    }

    public void setFXStyle(){
        XAxis x = lineChart.getXAxis();
        x.setLabelCount(10);
        // 797 is the last index of a 798-sample wave, because addFEntry plots indexes 0 to 797.
        x.setAxisMaximum(797);
        x.setValueFormatter(null);  //传null 就会显示原本的值，不使用我原先自定义的格式化方法
        YAxis y = lineChart.getAxisLeft();
        y.setLabelCount(10);
    }
}
