package com.mivevo.log;

/**
 * Debug helper for the robot's binary packets.
 */
public final class ByteUtils {

    /**
     * Logs a packet's length and its first 32 bytes in hex.
     */
    public static void dump(byte[] bytes) {
        if (bytes == null) {
            return;
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < bytes.length && i < 32; i++) {
            builder.append(String.format("%02x ", bytes[i]));
        }
        RobotLog.debug("ByteUtils", "length : " + bytes.length + " -> " + builder);
    }
}
