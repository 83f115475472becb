package com.baidu.navisdk.ui.routeguide.subview;

/**
 * Actions of the route-guide sub views that the navigator carries out.
 */
public interface ISubViewListener {

	public void onExitDialogConfirm();

	/**
	 * In BNavigatorSubViewListener both exit callbacks end guidance.
	 */
	public void onExitDialogTimeOut();

	public void onMenuSelectedRoutePlan();

	public void onMenuSelectedRouteDetail();
}
