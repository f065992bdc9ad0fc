/*
 * Holds a map grid header and its cell bytes, built either from a ByteBuffer or from an Android
 * Parcel. The buffer layout is three ints, two int sizes and five floats (bounds and resolution),
 * followed by sizeX * sizeY map bytes. writeToParcel and the Parcel constructor copy the same
 * parsed fields in one matching order. Width, height and the final and center coordinates are
 * app-set fields that neither path fills, so they are 0 after either construction.
 */
package com.mivevo.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class MapHeadInfo implements Serializable, Parcelable {

    int mMapHeadId;
    int mMapValid;
    int mMapType;
    int mSizeX;
    int mSizeY;
    float mMinX;
    float mMinY;
    float mMaxX;
    float mMaxY;
    float mResolution;
    byte[] mMap;

    private int mheght;
    private int mwidth;
    public MapHeadInfo(ByteBuffer buffer) {
        mMapHeadId = buffer.getInt();
        mMapValid = buffer.getInt();
        mMapType = buffer.getInt();


        mSizeX = buffer.getInt();
        mSizeY = buffer.getInt();
        mMinX = buffer.getFloat();
        mMinY = buffer.getFloat();
        mMaxX = buffer.getFloat();
        mMaxY = buffer.getFloat();
        mResolution = buffer.getFloat();
        // Computed as a long so that a large product cannot wrap. For example, 50000 x 50000 is
        // 2,500,000,000, beyond int range, and the remaining-bytes check then catches it.
        long mapSize = (long) mSizeX * mSizeY;
        // Rejects negative sizes, and grids larger than the bytes left, before allocating. For
        // example, a 100 x 80 grid needs 8000 bytes after the 40-byte header.
        if (mSizeX < 0 || mSizeY < 0 || mapSize > buffer.remaining()) {
            throw new BufferUnderflowException();
        }
        mMap = new byte[(int) mapSize];
        buffer.get(mMap, 0, mMap.length);

    }

    public int getHeght() {
        return mheght;
    }

    public byte[] getMap() {
        return mMap;
    }

    public int getMapHeadId() {
        return mMapHeadId;
    }

    public int getMapType() {
        return mMapType;
    }

    public int getMapValid() {
        return mMapValid;
    }

    public float getMaxX() {
        return mMaxX;
    }

    public float getMaxY() {
        return mMaxY;
    }

    public float getMinX() {
        return mMinX;
    }

    public float getMinY() {
        return mMinY;
    }

    public float getResolution() {
        return mResolution;
    }

    public int getSizeX() {
        return mSizeX;
    }

    public int getSizeY() {
        return mSizeY;
    }

    public int getWidth() {
        return mwidth;
    }

    public void setHeght(int mheght) {
        this.mheght = mheght;
    }

    public void setWidth(int mwidth) {
        this.mwidth = mwidth;
    }






    @Override
    public String toString() {
        return "MapHeadInfo{" +
                "mMapHeadId=" + mMapHeadId +
                ", mMapValid=" + mMapValid +
                ", mMapType=" + mMapType +
                ", mSizeX=" + mSizeX +
                ", mSizeY=" + mSizeY +
                ", mMinX=" + mMinX +
                ", mMinY=" + mMinY +
                ", mMaxX=" + mMaxX +
                ", mMaxY=" + mMaxY +

                ", mResolution=" + mResolution +
                '}';
    }
    public int finalX;
    public int finalY;

    public int center_x;
    public int center_y;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mMapHeadId);
        dest.writeInt(this.mMapValid);
        dest.writeInt(this.mMapType);
        dest.writeInt(this.mSizeX);
        dest.writeInt(this.mSizeY);
        dest.writeFloat(this.mMinX);
        dest.writeFloat(this.mMinY);
        dest.writeFloat(this.mMaxX);
        dest.writeFloat(this.mMaxY);
        dest.writeFloat(this.mResolution);
        dest.writeByteArray(this.mMap);
    }

    protected MapHeadInfo(Parcel in) {
        this.mMapHeadId = in.readInt();
        this.mMapValid = in.readInt();
        this.mMapType = in.readInt();
        this.mSizeX = in.readInt();
        this.mSizeY = in.readInt();
        this.mMinX = in.readFloat();
        this.mMinY = in.readFloat();
        this.mMaxX = in.readFloat();
        this.mMaxY = in.readFloat();
        this.mResolution = in.readFloat();
        this.mMap = in.createByteArray();
    }

    /**
     * Android looks up this static field named CREATOR to rebuild instances from a Parcel.
     */
    public static final Creator<MapHeadInfo> CREATOR = new MapHeadInfoCreator();
}
