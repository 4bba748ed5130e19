/*
 * Callback pair notified when a host screen resumes or pauses.
 */
package com.jalbero.tasks.impl;

public interface OnActivityActiveListener {

    public void onResume();

    public void onPause();

}
