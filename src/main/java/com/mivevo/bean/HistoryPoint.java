/*
 * Holds one history point read from a ByteBuffer as a type byte followed by float x and float y, 9
 * bytes in all, in the buffer's byte order.
 */
package com.mivevo.bean;

import java.nio.ByteBuffer;

public class HistoryPoint {
    byte type;
    float x;

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public byte getType() {
        return type;
    }

    float y;
    public HistoryPoint(ByteBuffer buffer){
        type = buffer.get();
        x = buffer.getFloat();
        y = buffer.getFloat();
    }



}
