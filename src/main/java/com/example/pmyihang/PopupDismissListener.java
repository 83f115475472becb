/*
 * When the popup this listener is attached to is dismissed, it sends message 1024 to the network
 * monitor's handler.
 */
package com.example.pmyihang;

import android.widget.PopupWindow;

class PopupDismissListener implements PopupWindow.OnDismissListener{

  final MainActivityHandler owner;

  PopupDismissListener(MainActivityHandler owner){
    super();
    this.owner = owner;
  }

  @Override
  public void onDismiss() {
    CMainActivity.networkMonitor.getNetHandler().sendEmptyMessage(1024);
  }
}
