package com.minenia.utlib.android;

public interface ResultCallback {
    /**
     * Receives the response text together with a flag for whether the request succeeded.
     */
    void onResult(String response, boolean success);
}
