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
        // clock and are masked so they are not sign-extended.
        int randomBits = r.nextInt((int) Math.pow(2, 8)) << 16;
        int timeBits = (int) (now & 0xFFFF);
        int id = randomBits | timeBits;
        RobotLog.info("MapUtils", "getRandomId : " + Math.abs(id));
        // Example: low time bits 0x8000 stay 32768, so bits 16 to 31 keep the random value. The
        // id is never negative.
        return id;
    }

}
