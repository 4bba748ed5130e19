/*
 * Callback signalling success without data, or failure with a message.
 */
package com.jalbero.tasks.impl;

public interface OnSucceedListener {

    public void onSucceed();

    public void onError(String message);

}
