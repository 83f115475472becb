/*
 * Handles the agree button of the registration dialog that MainClickListener shows for a
 * well-formed local number. It sends message 1055 with Integer 1 as its obj to the network
 * monitor's handler, then logs a type-3 registration history record.
 */
package com.example.pmyihang;

import android.content.DialogInterface;

import com.example.database.SysLogDao;
import com.example.model.HistoryRecord;

import java.util.Date;

class RegisterConfirmListener  implements android.content.DialogInterface.OnClickListener{

  final MainClickListener mainListener;

  RegisterConfirmListener(MainClickListener mainListener){
    super();
    this.mainListener = mainListener;

  }
  @Override
  public void onClick(DialogInterface dialog, int which) {
  CMainActivity.networkMonitor.getNetHandler().sendMessage(
          CMainActivity.networkMonitor.getNetHandler().obtainMessage(1055,
                  Integer.valueOf(1)));
  //记录注册日志
  SysLogDao.insert(new HistoryRecord(-1, new Date(System.currentTimeMillis()),
          3, "注册", 0,
          "注册"));
  }

}
