package com.jaldezo.overseassdk.utils;

/**
 * Keeps a pay request from being sent again while the previous one is recent.
 */
public class TimeUtils {
    private static final long PAY_INTERVAL_TIME = 3000;//两次支付的最短间隔
    private static long lastPayTime;

    /**
     * True while the previous request is within PAY_INTERVAL_TIME; otherwise records now and
     * gives false.
     */
    public static synchronized boolean timeCount() {
        long now = System.currentTimeMillis();
        if (now - lastPayTime < PAY_INTERVAL_TIME) {
            return true;
        }
        lastPayTime = now;
        return false;
    }
}
