/*
 * Declares static native entry points into a library that is loaded once when the class
 * initialises. The library name comes from SoundCodeSettings.forceStop, so that class initialises
 * first.
 */
package com.galvadex.services;

public class Receiver {

    static {
        System.loadLibrary(SoundCodeSettings.forceStop(""));
    }

    public static native int soundCodeCoreOpen(int rate, int modem, int depth, int size, float delay);

    public static native int soundCodeCoreReset(int rate, int modem, int depth, float delay);

    public static native int soundCodeCoreClose();

    public static native int soundCodeCoreReceiver(byte[] bytes);

    public static native long[] soundCodeCoreCheck();
}
