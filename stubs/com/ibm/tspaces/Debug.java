/*
 * Stand-in for the tuple-space client library (see README, stubs/): not the original product.
 */
package com.ibm.tspaces;

/** The library's debug log: prints to standard error while it is on. */
public class Debug {
    private static boolean sDebugOn;

    public static void setDebugOn(boolean on) {
        sDebugOn = on;
    }

    public static void out(int level, Exception e) {
        if (sDebugOn) {
            System.err.println("Debug(" + level + "): " + e);
        }
    }
}
