package com.mivevo.log;

import java.util.Random;

/**
 * Utils method to generate an id.
 */
public class IdGenerator {

    /**
     * Method to generate a random int
     *
     * @return the id that is generated
     */
    public static int generateRandomId() {
        Random r = new Random();
        long now = System.currentTimeMillis();
        // A random value from 0 to 255 goes into bits 16 to 23. The low 16 bits come from the
        // clock and are sign-extended by the short cast.
        int last16BitsOfTime = r.nextInt((int) Math.pow(2, 8)) << 16;
        int first16BitsOfTime = (short) now;
        int id = last16BitsOfTime | first16BitsOfTime;
        RobotLog.info("MapUtils", "getRandomId : " + Math.abs(id));
        // Example: low time bits 0x8000 become -32768, whose sign extension sets bits 16 to 31.
        // The random bits are lost and 32768 is returned.
        if (id < 0) { // the sign-extended time bits can make the id negative
            return Math.abs(id);
        } else {
            return id;
        }
    }

}
