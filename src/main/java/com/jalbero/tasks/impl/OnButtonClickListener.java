/*
 * Single-method callback fired when a button is clicked.
 */
package com.jalbero.tasks.impl;

public interface OnButtonClickListener {
    public void onButtonClick();
}
