/*
 * Mutable holder for one special area: an id, a type, a coordinate count and a fixed array of up
 * to ten x,y pairs. It only stores and prints values and does no parsing of its own.
 */
package com.mivevo.bean;

import java.io.Serializable;
import java.util.Arrays;

//特殊区域数据信息
public class AreaByteInfo implements Serializable {
    int id;
    //类型
    int type;
    //坐标个数
    int count;
    //x1,y1, x2,y2, x3,y3, x4,y4, x5,y5 ... x10,y10
    float[] point = new float[20];

    public int getCount() {
        return count;
    }

    public int getId() {
        return id;
    }

    public float[] getPoint() {
        return point;
    }

    public int getType() {
        return type;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Replaces the array reference, so the default 20-slot array is dropped and the new array's
     * length is not checked against count.
     */
    public void setPoint(float[] point) {
        this.point = point;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "AreaByteInfo{" +
                "id=" + id +
                ", type=" + type +
                ", count=" + count +
                ", point=" + Arrays.toString(point) +
                '}';
    }
}
