/*
 * Carries one measurement row (sequence number, irradiance, exposure, measurement time, and
 * max/min/average as strings) and implements Parcelable so it can be passed between Android
 * components. writeToParcel and the Parcel constructor must handle the fields in the same order
 * and types, or values end up in the wrong fields.
 */
package com.example.hpl_200x.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class XlsBean implements Parcelable {

    //序号
    public float num;
    //辐照度
    public float p;
    //曝光量
    public double e;
    //测量时间
    public float t;
    //最大值
    public String max;
    //最小值
    public String min;
    //平均值
    public String avg;


    public XlsBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the Parcel constructor exactly: float, float, double, float, then
        // three strings.
        dest.writeFloat(num);
        dest.writeFloat(p);
        dest.writeDouble(e);
        dest.writeFloat(t);
        dest.writeString(max);
        dest.writeString(min);
        dest.writeString(avg);

    }

    public XlsBean(Parcel in) {
        this.num = in.readFloat();
        this.p = in.readFloat();
        this.e = in.readDouble();
        this.t = in.readFloat();
        this.max = in.readString();
        this.min = in.readString();
        this.avg = in.readString();
    }

    /**
     * The Parcelable contract looks up this static field to rebuild instances, and it delegates to
     * the Parcel constructor.
     */
    public static final Parcelable.Creator<XlsBean> CREATOR = new Parcelable.Creator<XlsBean>() {
        // 从Parcel梳理中创建X对象
        @Override
        public XlsBean createFromParcel(Parcel source) {
            return new XlsBean(source);
        }

        @Override
        public XlsBean[] newArray(int size) {
            return new XlsBean[size];
        }
    };


}
