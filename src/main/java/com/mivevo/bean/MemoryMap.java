/*
 * Wraps one map stored in device memory. The ByteBuffer constructor reads an int id, an int length
 * and exactly that many raw bytes, leaving the buffer at the next entry. The MapHeadInfo,
 * CleanPlanInfo, name, room set and bitmaps are not read there and stay null until callers set
 * them. A second constructor takes only an id and a length. A Parcel constructor reads the id,
 * length, data, bitmap and name in that order.
 */
package com.mivevo.bean;

import android.graphics.Bitmap;
import android.os.Parcel;

import java.io.Serializable;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Set;

/**
 * 用于解析内存中地图数据
 */
public class MemoryMap implements Serializable {
    private int mMapId; // 该地图头名称
    private int mMapLength;// 该地图所在内存中的长度
    private byte[] mMapData;// 该地图数据
    private String mMapName;    //地图名字
    private Bitmap mBitmap; //描述文件绘制的地图图片
    private Bitmap textBitmap;  //文字上的图标
    private MapHeadInfo mapHeadInfo;
    private CleanPlanInfo cleanPlanInfo;
    private Set<Byte> mRoomSet;


    public MemoryMap(ByteBuffer buffer){
        mMapId = buffer.getInt();
        mMapLength = buffer.getInt();
        // Checks the length against the bytes left before allocating, so a negative or oversized
        // length throws instead of over-reading. For example, a length of 500 with 300 bytes left
        // throws.
        if (mMapLength < 0 || mMapLength > buffer.remaining()) {
            throw new BufferUnderflowException();
        }
        mMapData = new byte[mMapLength];
        buffer.get(mMapData, 0, mMapLength);
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public CleanPlanInfo getCleanPlanInfo() {
        return cleanPlanInfo;
    }

    public MapHeadInfo getMapHeadInfo() {
        return mapHeadInfo;
    }

    public String getMapName() {
        return mMapName;
    }

    public Bitmap getTextBitmap() {
        return textBitmap;
    }

    /**
     * Reads the same field as getBitmap; setBitmap and setmBitmap likewise write one shared field.
     */
    public Bitmap getmBitmap() {
        return mBitmap;
    }

    public byte[] getmMapData() {
        return mMapData;
    }

    public int getmMapId() {
        return mMapId;
    }

    public int getmMapLength() {
        return mMapLength;
    }

    public Set<Byte> getmRoomSet() {
        return mRoomSet;
    }

    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    public void setCleanPlanInfo(CleanPlanInfo cleanPlanInfo) {
        this.cleanPlanInfo = cleanPlanInfo;
    }

    public void setMapHeadInfo(MapHeadInfo mapHeadInfo) {
        this.mapHeadInfo = mapHeadInfo;
    }

    public void setMapName(String mapName) {
        mMapName = mapName;
    }

    public void setTextBitmap(Bitmap textBitmap) {
        this.textBitmap = textBitmap;
    }

    public void setmBitmap(Bitmap mBitmap) {
        this.mBitmap = mBitmap;
    }

    public void setmMapData(byte[] mMapData) {
        this.mMapData = mMapData;
    }

    public void setmMapId(int mMapId) {
        this.mMapId = mMapId;
    }

    /**
     * Does not resize mMapData, so the stored length and the data can disagree after this call.
     */
    public void setmMapLength(int mMapLength) {
        this.mMapLength = mMapLength;
    }

    public void setmRoomSet(Set<Byte> mRoomSet) {
        this.mRoomSet = mRoomSet;
    }

    @Override
    public String toString() {
        return "{" +
                "mMapId=" + mMapId +
                ", mMapName=" + mMapName +
                ", mMapLength=" + mMapLength +
                ", mBitmap=" + mBitmap +
                '}';
    }


    /**
     * Leaves mMapData null; only the length number is stored.
     */
    public MemoryMap(int mMapId, int mMapLength) {
        this.mMapId = mMapId;
        this.mMapLength = mMapLength;
    }

    protected MemoryMap(Parcel in) {
        this.mMapId = in.readInt();
        this.mMapLength = in.readInt();
        this.mMapData = in.createByteArray();
        this.mBitmap = in.readParcelable(Bitmap.class.getClassLoader());
        this.mMapName = in.readString();
    }
}
