/*
 * Parcel creator for MapHeadInfo: it rebuilds an instance through the package-visible Parcel
 * constructor and allocates typed arrays.
 */
package com.mivevo.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class MapHeadInfoCreator implements Parcelable.Creator<MapHeadInfo> {
    @Override
    public MapHeadInfo createFromParcel(Parcel source) {
        return new MapHeadInfo(source);
    }

    @Override
    public MapHeadInfo[] newArray(int size) {
        return new MapHeadInfo[size];
    }
}
