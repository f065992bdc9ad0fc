/*
 * Converts ints and floats into 4-byte little-endian arrays.
 */
package com.quadanex.cleanrobot.utils;

public class BytesUtil {
    public static byte[] intToBytes(int value) {
        // Least significant byte first: 0x12345678 gives {0x78, 0x56, 0x34, 0x12}.
        byte[] res = new byte[4];
        res[3] = (byte) ((value & 0xFF000000) >> 24);
        res[2] = (byte) ((value & 0xFF0000) >> 16);
        res[1] = (byte) ((value & 0xFF00) >> 8);
        res[0] = (byte) (value & 0xFF);
        return res;
    }

    public static byte[] floatToBytes(float value) {
        // Encodes the float's IEEE 754 bit pattern in the same byte order.
        return intToBytes(Float.floatToIntBits(value));
    }
}
