/*
 * Callback that MySlipSwitch fires on release only when the checked state changed.
 */
package com.m1905.gyt.adapter;

public interface SwitchListener {
	public void onStateChanged(boolean state);
}
