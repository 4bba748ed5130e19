/*
 * Callback receiving an integer result, or an error message string.
 */
package com.jalbero.tasks.impl;

public interface OnResultCallback {

    public void onResult(int result);

    public void onError(String message);

}
