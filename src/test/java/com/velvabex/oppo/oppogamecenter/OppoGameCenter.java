package com.velvabex.oppo.oppogamecenter;

import android.content.Context;

/**
 * The OPPO module as a test supplies it: present only where a test says so, and otherwise failing
 * like a missing module.
 */
public class OppoGameCenter {
    public static boolean available;
    /**
     * Counts jumps that succeeded. A test that sets available resets it with it.
     */
    public static int jumps;

    /**
     * Never fails; only jumpLeisureSubject checks available.
     */
    public static void init(Context context) {
    }

    public static void jumpLeisureSubject() {
        if (!available) throw new IllegalStateException("no OPPO module");
        jumps++;
    }
}
