/*
 * Callback with one no-argument method, signalling that asynchronous work has completed.
 */
package com.renterel.listner;

public interface AsyncTaskCompleteListener {
    public void onTaskComplete();
}
