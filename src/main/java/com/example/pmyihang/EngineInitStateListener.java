/*
 * Records the navigation engine's init progress in the shared static navMode: 0 while starting, 1
 * on success and 2 on failure.
 */
package com.example.pmyihang;

import com.baidu.navisdk.BNaviEngineManager;

class EngineInitStateListener implements BNaviEngineManager.NaviEngineInitListener {

	final CMainActivity activity;

	EngineInitStateListener(CMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void engineInitFail() {
		CMainActivity.navMode = 2;
	}

	@Override
	public void engineInitStart() {
		CMainActivity.navMode = 0;
	}

	@Override
	public void engineInitSuccess() {
		CMainActivity.navMode = 1;
	}
}
