package com.baidu.navisdk.ui.routeguide;

import com.baidu.navisdk.ui.routeguide.subview.ISubViewListener;

/**
 * Carries out the actions of the route-guide sub views for the navigator: quitting after the
 * quit or arrival dialog, and the route-plan / route-detail menu entries.
 */
class BNavigatorSubViewListener implements ISubViewListener {

	final BNavigator navigator;

	BNavigatorSubViewListener(BNavigator bnavigator) {
		navigator = bnavigator;
	}

	@Override
	public void onExitDialogConfirm() {
		navigator.quitNav();
	}

	/**
	 * A timeout of the exit dialog quits exactly as confirming it does.
	 */
	@Override
	public void onExitDialogTimeOut() {
		navigator.quitNav();
	}

	@Override
	public void onMenuSelectedRoutePlan() {
		// Menu choices are passed on unchanged to the navigator.
		navigator.onMenuSelectedRoutePlan();
	}

	@Override
	public void onMenuSelectedRouteDetail() {
		navigator.onMenuSelectedRouteDetail();
	}
}
