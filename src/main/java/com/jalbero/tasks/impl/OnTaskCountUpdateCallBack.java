/*
 * Callback notified of an install by package name, or a general update.
 */
package com.jalbero.tasks.impl;

public interface OnTaskCountUpdateCallBack {

    public void install(String packageName);

    public void update();

}
