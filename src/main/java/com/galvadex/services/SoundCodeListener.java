/*
 * Callbacks for a detected id array, an initialisation failure and an unavailable service.
 */
package com.galvadex.services;

public interface SoundCodeListener {

    void detectedId(long[] id);

    void initFailed();

    void serviceUnavailable();
}
