/*
 * Holds update information: whether an update exists, whether it is forced, and a URL. It can be
 * passed in a Parcel. writeToParcel, readFromParcel and the Parcel constructor all handle the
 * three fields in the same order: update_open, is_force, update_url.
 */
package com.jaldezo.overseassdk.engine.user;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @ClassName: UpdateBean
 * @Description: 升级返回的bean
 */
public class UpdateBean implements Parcelable {

    private int update_open;//0没有更新，1有更新
    private int is_force;//1强更，2非强更
    private String update_url;//渠道url

    /**
     * 更新配置
     *
     * @return
     */
    public int getUpdate_open() {
        return update_open;
    }

    public void setUpdate_open(int update_open) {
        this.update_open = update_open;
    }

    public int getIs_force() {
        return is_force;
    }

    public void setIs_force(int is_force) {
        this.is_force = is_force;
    }

    public String getUpdate_url() {
        return update_url;
    }

    public void setUpdate_url(String update_url) {
        this.update_url = update_url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads must follow this exact order. Both leading fields are plain ints, so swapping them
     * would silently exchange update_open and is_force when read back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.update_open);
        dest.writeInt(this.is_force);
        dest.writeString(this.update_url);
    }

    /**
     * Fills an existing instance from a Parcel positioned at data written by writeToParcel,
     * matching the protected constructor step for step.
     */
    public void readFromParcel(Parcel source) {
        this.update_open = source.readInt();
        this.is_force = source.readInt();
        this.update_url = source.readString();
    }

    public UpdateBean() {
    }

    protected UpdateBean(Parcel in) {
        this.update_open = in.readInt();
        this.is_force = in.readInt();
        this.update_url = in.readString();
    }

    /**
     * Android uses this to rebuild instances. newArray only allocates an array of nulls.
     */
    public static final Parcelable.Creator<UpdateBean> CREATOR = new Parcelable.Creator<UpdateBean>() {
        @Override
        public UpdateBean createFromParcel(Parcel source) {
            return new UpdateBean(source);
        }

        @Override
        public UpdateBean[] newArray(int size) {
            return new UpdateBean[size];
        }
    };
}
