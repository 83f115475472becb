/*
 * Runs when the user agrees in the SMS consent dialog, which appears when the local number is
 * missing or malformed. It texts the registration number, shows a progress toast, closes the
 * dialog and logs a type-3 registration record.
 */
package com.example.pmyihang;

import android.content.DialogInterface;

import com.example.database.SysLogDao;
import com.example.model.HistoryRecord;
import com.example.util.AppConfig;
import com.example.util.CommonUtil;

import java.util.Date;

/**
 * 发送注册短信
 *
 */
class RegisterSmsListener  implements android.content.DialogInterface.OnClickListener{

  final MainClickListener mainListener;

  RegisterSmsListener(MainClickListener mainListener){
    super();
    this.mainListener = mainListener;

  }
  @Override
  public void onClick(DialogInterface dialog, int which) {
    // The body joins the fixed prefix, registerCommand, deviceId and channelCode with single
    // spaces. The sent and delivery intents are null, so no send result comes back here.
    CMainActivity.smsManager.sendTextMessage(AppConfig.registerSmsNumber, null, "一键导航 " + CMainActivity.registerCommand + " " + AppConfig.deviceId + " " + AppConfig.channelCode, null, null);

    CommonUtil.showToast(mainListener.activity.getApplicationContext(), "正在注册，请稍后！", 0);
    dialog.dismiss();
    //记录注册日志
    SysLogDao.insert(new HistoryRecord(-1, new Date(System.currentTimeMillis()),
            3, "注册", 0,
            "注册"));
  }

}
