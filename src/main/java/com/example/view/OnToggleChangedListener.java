/*
 * The callback a toggle button calls after a release changes its state, passing the new off flag.
 */
package com.example.view;

public interface OnToggleChangedListener
{
	/** 状态改变要进行的动作 */
	public abstract void onToggleChanged(CMyToggleButton toggleButton, boolean isOff);
}
