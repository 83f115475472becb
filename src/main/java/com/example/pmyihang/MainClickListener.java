/*
 * Handles clicks on the main screen's buttons and menu entries by switching on the view id. Most
 * branches first check shared static state on CMainActivity (callMonitor.callState,
 * conferManager.callMode, navMode, networkState) and AppConfig values such as simSubscriberId and
 * userId. Depending on the result, a branch shows a toast or dialog, starts another activity, or
 * sends numbered messages to the handlers owned by callMonitor, conferManager, networkMonitor or
 * mainHandler. The registration branch passes this listener to the dialog button listeners so that
 * they can reach the activity.
 */
package com.example.pmyihang;

import android.app.AlertDialog;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.example.conference.model.CalledUser;
import com.example.database.SysLogDao;
import com.example.model.HistoryRecord;
import com.example.util.AppConfig;
import com.example.util.CommonUtil;

import java.util.Date;

/**
 * Holds only the activity. Every other value it reads or writes is static on CMainActivity or
 * AppConfig.
 */
class MainClickListener  implements android.view.View.OnClickListener{

  /**
   * Supplies the contexts for toasts and dialogs and starts the other screens. RegisterSmsListener
   * reads it through this object.
   */
  final CMainActivity activity;

  MainClickListener(CMainActivity activity){
    super();
    this.activity = activity;

  }
  
	@Override
	public void onClick(View v) {
		//屏蔽掉options_panel 在点击的时候
		if(CMainActivity.menuOpen && CMainActivity.optionsPanel != null){
			CMainActivity.menuOpen = false;
			CMainActivity.optionsPanel.setVisibility(View.GONE);
		}
		switch (v.getId())
		{
			case R.id.logo://一键导航图标
				// The logo key dials the assistant number only. A null or empty number stops here
				// with an alert and nothing is dialed.
				if(AppConfig.assistantNumber == null || AppConfig.assistantNumber.equals(""))
				{
					CommonUtil.showAlertDialog(activity, "助理电话", 
							"该按键是<助理电话>按键。\r\n"
							+ "请先通过微信公众号《一键导航》，菜单操作”一键导航功能 | 我的信息”，设置<助理电话>。", true, 3000);
					break;
				}
				// A missing callMonitor is treated as state 0. It therefore reaches case 0 and
				// ends in the no-SIM toast. The default label sits between the cases, but it only
				// catches states other than 0 and 2.
				switch(CMainActivity.callMonitor != null ? CMainActivity.callMonitor.callState : 0)
				{
					case 2:
						if(CMainActivity.callMonitor != null)
						{
							CMainActivity.callMonitor.getHandler().sendEmptyMessage(1045);
						}
						break;
					default:
						CommonUtil.showToast(activity.getApplicationContext(), "正在通话中，请结束当前通话！", 0);
						break;
					case 0://就绪
						// A callMode other than -1 means talkback is active, so dialing is
						// refused. A null conferManager lets the call go ahead.
						if(CMainActivity.conferManager != null && CMainActivity.conferManager.callMode != -1)
						{
							CommonUtil.showToast(activity.getApplicationContext(), "正在对讲中，请结束当前对讲！", 0);
							break;
						}
						// The target is passed as the obj of message 1007 on the call monitor's
						// handler.
						CalledUser calledSIM = new CalledUser();
						calledSIM.number = AppConfig.assistantNumber; //设置被叫SIM IMSI 
						calledSIM.name = "私人助理"; //设置联系对象
						if(CMainActivity.callMonitor != null)
						{
							CMainActivity.callMonitor.getHandler().sendMessage(
								CMainActivity.callMonitor.getHandler().obtainMessage(1007, calledSIM));
						}
						else
						{
							CommonUtil.showToast(activity.getApplicationContext(), "检测不到SIM卡。使用 秘书/对讲/简讯 等用户功能，请插入SIM卡。", 0);
						}
						break;
				}
				break;
			case R.id.CMainActivity_BT_Dialout: //客服中心图标
				// servicePhone takes priority over assistantNumber. If servicePhone is empty and
				// the assistant number is set, the assistant is dialed under the service-centre
				// name. If both are empty, the alert is shown and the break leaves the outer
				// switch.
				CalledUser calledSIM = new CalledUser();
				if(AppConfig.servicePhone != null && !AppConfig.servicePhone.equals(""))
				{
					calledSIM.number = AppConfig.servicePhone; //设置被叫SIM IMSI
				}
				else if(AppConfig.assistantNumber != null && !AppConfig.assistantNumber.equals(""))
				{
					calledSIM.number = AppConfig.assistantNumber; //设置被叫SIM IMSI
				}
				else
				{
					CommonUtil.showAlertDialog(activity, "助理电话", 
							"该按键是<助理电话>按键。\r\n"
							+ "请先通过微信公众号《一键导航》，菜单操作”一键导航功能 | 我的信息”，设置<助理电话>。", true, 3000);
					break;
				}
				calledSIM.name = "客服中心"; //设置联系对象
				if(CMainActivity.callMonitor != null)
				{
					// Unlike the logo key, a missing callMonitor is not mapped to state 0. It is
					// handled by the else branch below.
					switch(CMainActivity.callMonitor.callState)
					{
						case 0://就绪
							if(CMainActivity.conferManager != null && CMainActivity.conferManager.callMode != -1)
							{
								CommonUtil.showToast(activity.getApplicationContext(), "正在对讲中，请结束当前对讲！", 0);
								// This break leaves only the inner switch. The case itself ends at
								// the break after the else.
								break;
							}
							// Here SIM presence is judged from simSubscriberId, not from whether
							// callMonitor exists.
							if(AppConfig.simSubscriberId != null && !AppConfig.simSubscriberId.equals(""))//判断手机是否有SIM卡
							{
								CMainActivity.callMonitor.getHandler().sendMessage(
										CMainActivity.callMonitor.getHandler().obtainMessage(1007, calledSIM));
							}
							else
							{
								CommonUtil.showToast(activity.getApplicationContext(), "检测不到SIM卡。使用 秘书/对讲/简讯 等用户功能，请插入SIM卡。", 0);
							}
							break;
						case 1:
							// In state 1 a second press hangs up the service-centre call.
							if(CMainActivity.callMonitor != null)
							{
								CMainActivity.callMonitor.getHandler().sendEmptyMessage(1045);
							}
							break;
						default:
							CommonUtil.showToast(activity.getApplicationContext(), "正在通话中，请结束当前通话！", 0);
							break;
					}
				}
				else
				{
					CommonUtil.showToast(activity.getApplicationContext(), "检测不到SIM卡。使用 秘书/对讲/简讯 等用户功能，请插入SIM卡。", 0);
				}
				break;
			case R.id.LinearLayout_Main_Navigate: //自动导航
				Log.i("ProcessLog", "点击自动导航按钮");
				
				//如果导航引擎未初始化，则提示用户
				if(CMainActivity.navMode != 1)
				{
					CommonUtil.showToast(activity, "导航引擎正在初始化，请稍后!", 0);
					break;
				}
				
				Intent intent = new Intent();
				intent.setClass(activity, CSearchPoiActivity.class);
				activity.startActivity(intent);
				break;
			case R.id.LinearLayout_Main_Talkback: //多人对讲
				
				if(AppConfig.simSubscriberId == null || AppConfig.simSubscriberId.equals(""))//判断手机是否有SIM卡
				{
					CommonUtil.showToast(activity.getApplicationContext(), "检测不到SIM卡。使用 秘书/对讲/简讯 等用户功能，请插入SIM卡。", 0);
					break;
				}
				if(AppConfig.userId == -1)//判断用户有否注册
				{
					// networkState 0, 2 and 4 are the values this listener treats as no network.
					// An unregistered user is told to register only when the network is available.
					if(CMainActivity.networkState != 0
							&& CMainActivity.networkState != 2
							&& CMainActivity.networkState != 4)
						CommonUtil.showToast(activity.getApplicationContext(), "没有检测到用户，请先注册", 0);
					else
						CommonUtil.showToast(activity.getApplicationContext(), "网络不可用，请先连接网络！", 0);
					break;
				}
				
				// From here on, refusals are sent as message 1065 carrying the text to
				// mainHandler, not as direct toasts.
				if(CMainActivity.callMonitor != null 
					&& CMainActivity.callMonitor.callState != 0)//正在通话
				{
					CMainActivity.mainHandler.sendMessage(CMainActivity.mainHandler.obtainMessage(1065, "正在通话中，请结束当前通话！"));
					break;
				}
				
				// Clicks within 3000 ms of lastUpdate are rejected. For example, with lastUpdate
				// 10000, a click at 12500 gives 2500 and is refused, while one at 13001 gives 3001
				// and proceeds. Within this listener, lastUpdate is set only when starting from
				// idle.
				if((System.currentTimeMillis() - CMainActivity.conferManager.lastUpdate) <= 3000)
				{
					CMainActivity.mainHandler.sendMessage(CMainActivity.mainHandler.obtainMessage(1065, "请不要频繁点击对讲按钮！"));
					break;
				}
				
				Log.i("ProcessLog", "点击多人对讲按钮");
				// The loading text depends on the mode. Message 1040 is sent afterwards for every
				// mode, including unknown modes that show no dialog.
				switch(CMainActivity.conferManager.callMode)
				{
					case -1://空闲
						CMainActivity.conferManager.lastUpdate = System.currentTimeMillis();//设置点击对讲按钮的时间
						CommonUtil.showLoadingDialog(activity, "正在发起对讲，请稍等···", false);
						break;
					case 0://IP对讲
						CommonUtil.showLoadingDialog(activity, "正在结束IP对讲，请稍等···", false);
						break;
					case 1://专线对讲
						CommonUtil.showLoadingDialog(activity, "正在结束专线对讲，请稍等···", false);
						break;
					default:
						break;
				}
				CMainActivity.conferManager.getHandler().sendEmptyMessage(1040);
				break;
			case R.id.LinearLayout_Main_ShortMessage: //新闻简讯
				Log.i("ProcessLog", "点击新闻简讯按钮");
				// A non-null noticeThread is what lets the news screen open. Without it, the
				// no-SIM toast is shown.
				if(CMainActivity.noticeThread != null)
				{
					intent = new Intent();
					intent.setClass(activity, CShortNewsActivity.class);
					activity.startActivity(intent);
				}
				else
				{
					CommonUtil.showToast(activity.getApplicationContext(), "检测不到SIM卡。使用 秘书/对讲/简讯 等用户功能，请插入SIM卡。", 0);
				}
				break;
			// The Exit, Log and Version entries each have a second id running identical code. Exit
			// hides the panel and sends message 1019 to mainHandler.
			case R.id.txv_Exit: //退出
				CMainActivity.optionsPanel.setVisibility(View.GONE);
				CMainActivity.mainHandler.sendEmptyMessage(1019);
				CommonUtil.showToast(activity, "退出", 0);
				break;
			case R.id.txv_Log: //LOG
				CMainActivity.optionsPanel.setVisibility(View.GONE);
				Intent logIntent = new Intent(activity, CLogActivity.class);
				activity.startActivity(logIntent);
				break;
			case R.id.txv_Version: //应用设置
				CMainActivity.optionsPanel.setVisibility(View.GONE);
				intent = new Intent(activity, CVersionActivity.class);
				activity.startActivity(intent);
				break;
			case R.id.txv_Version2://应用设置2
				CMainActivity.optionsPanel.setVisibility(View.GONE);
				intent = new Intent(activity, CVersionActivity.class);
				activity.startActivity(intent);
				break;
			case R.id.txv_Exit2: //退出2
				CMainActivity.optionsPanel.setVisibility(View.GONE);
				CMainActivity.mainHandler.sendEmptyMessage(1019);
				CommonUtil.showToast(activity, "退出", 0);
				break;
			case R.id.txv_Log2: //LOG2
				CMainActivity.optionsPanel.setVisibility(View.GONE);
				Intent logIntent2 = new Intent(activity, CLogActivity.class);
				activity.startActivity(logIntent2);
				break;
			case R.id.CMainActivity_TV_MyInfo2://我的信息2
				// Checks run in this order: SIM, then network, then registration. An offline,
				// unregistered user therefore sees the network toast. The panel is hidden only
				// after all three checks pass.
				if(AppConfig.simSubscriberId == null || AppConfig.simSubscriberId.equals(""))//判断手机是否有SIM卡
				{
					CommonUtil.showToast(activity.getApplicationContext(), "检测不到SIM卡。使用 秘书/对讲/简讯 等用户功能，请插入SIM卡。", 0);
					break;
				}
				if(CMainActivity.networkState == 0
						|| CMainActivity.networkState == 2
						|| CMainActivity.networkState == 4)
				{
					CommonUtil.showToast(activity.getApplicationContext(), "网络不可用，请先连接网络！", 0);
					break;
				}
				if(AppConfig.userId == -1)//判断用户有否注册
				{
					CommonUtil.showToast(activity.getApplicationContext(), "没有检测到用户，请先注册", 0);
					break;
				}
				CMainActivity.optionsPanel.setVisibility(View.GONE);
				Intent intent3 = new Intent(activity, CMyInfoActivity.class);
				activity.startActivity(intent3);
				break;
			case R.id.CMainActivity_TV_Download2://下载管理2
				// The panel is hidden before the navMode check, so it closes even when the
				// download screen is refused.
				CMainActivity.optionsPanel.setVisibility(View.GONE);
				
				if(CMainActivity.navMode != 1)
				{
					CommonUtil.showToast(activity, "导航引擎正在初始化，请稍后!", 0);
					break;
				}
				
				intent = new Intent(activity, CDownloadActivity.class);
				activity.startActivity(intent);
				break;
			case R.id.CMainActivity_TV_Register://注册
				if(AppConfig.simSubscriberId == null || AppConfig.simSubscriberId.equals(""))//判断手机是否有SIM卡
				{
					CommonUtil.showToast(activity.getApplicationContext(), "检测不到SIM卡。使用 秘书/对讲/简讯 等用户功能，请插入SIM卡。", 0);
					break;
				}
				if(CMainActivity.networkState == 0
						|| CMainActivity.networkState == 2
						|| CMainActivity.networkState == 4)
				{
					CommonUtil.showToast(activity.getApplicationContext(), "网络不可用，请先连接网络！", 0);
					break;
				}
				Log.i("ProcessLog", "CGlobal.PhoneNumber:" + AppConfig.phoneNumber);
				// A missing number and a malformed number lead to the same SMS consent dialog.
				// Only a well-formed number gets the direct registration dialog.
				if(AppConfig.phoneNumber == null || AppConfig.phoneNumber.equals(""))//不能获取本机号码
				{
					// The dialogs are built on CMainActivity.instance and receive this listener,
					// so the button listeners can reach activity.
					AlertDialog.Builder builder = new AlertDialog.Builder(CMainActivity.instance);//创建一个Builder对象
					builder.setMessage("是否同意应用程序发送注册短信？");
					builder.setTitle("应用程序将发送注册短信");
					builder.setPositiveButton("同意", new RegisterSmsListener(this));
					
					builder.setNegativeButton("取消", new SmsCancelListener(this));
					builder.show();
					break;
				}
				else if(!((AppConfig.phoneNumber.length() == 11 
						&& AppConfig.phoneNumber.startsWith("1")) 
						|| (AppConfig.phoneNumber.length() == 14
						&& AppConfig.phoneNumber.startsWith("+861"))))//不合法的本地电话号码
				{
					AlertDialog.Builder builder = new AlertDialog.Builder(CMainActivity.instance);//创建一个Builder对象
					builder.setMessage("是否同意应用程序发送注册短信？");
					builder.setTitle("应用程序将发送注册短信");
					builder.setPositiveButton("同意", new RegisterSmsListener(this));
					
					builder.setNegativeButton("取消",
					new SmsCancelListener(this));
					builder.show();
					break;
				}
				else
				{
					AlertDialog.Builder builder = new AlertDialog.Builder(CMainActivity.instance);//创建一个Builder对象
					builder.setMessage("注册成为一键导航用户，"
							+ " 您可享受到私家助理般的7×24小时的行车秘书专业服务。"
							+ " 是否注册？");
					builder.setPositiveButton("同意", new RegisterConfirmListener(this));
					builder.setNegativeButton("取消", new RegisterCancelListener(this));
					builder.show();
					break;
				}
			case R.id.CMainActivity_TV_MyInfo://我的信息
				if(AppConfig.simSubscriberId == null || AppConfig.simSubscriberId.equals(""))//判断手机是否有SIM卡
				{
					CommonUtil.showToast(activity.getApplicationContext(), "检测不到SIM卡。使用 秘书/对讲/简讯 等用户功能，请插入SIM卡。", 0);
					break;
				}
				if(CMainActivity.networkState == 0
						|| CMainActivity.networkState == 2
						|| CMainActivity.networkState == 4)
				{
					CommonUtil.showToast(activity.getApplicationContext(), "网络不可用，请先连接网络！", 0);
					break;
				}
				if(AppConfig.userId == -1)//判断用户有否注册
				{
					CommonUtil.showToast(activity.getApplicationContext(), "没有检测到用户，请先注册", 0);
					break;
				}
				CMainActivity.optionsPanel.setVisibility(View.GONE);
				intent = new Intent(activity, CMyInfoActivity.class);
				activity.startActivity(intent);
				break;
			case R.id.CMainActivity_TV_Download://下载管理
				CMainActivity.optionsPanel.setVisibility(View.GONE);
				if(CMainActivity.navMode != 1)
				{
					CommonUtil.showToast(activity, "导航引擎正在初始化，请稍后!", 0);
					break;
				}
				intent = new Intent(activity, CDownloadActivity.class);
				activity.startActivity(intent);
				
				break;
			case R.id.menu://菜单按钮
				Log.i("ProcessLog", "点击菜单按钮");
				// Opens the options menu through CMainActivity.instance rather than through
				// activity.
				CMainActivity.instance.openOptionsMenu();
				
				break;
			
			case R.id.dial:
				Log.i("ProcessLog", "点击dial按钮");

				if(CMainActivity.callMonitor != null)
				{
					// States 3 and 5 send message 1045. State 4 answers through CommonUtil, sets
					// callState to 3 locally and sends 1080 to mainHandler, so the next press
					// takes the state 3 branch. Other states, or a null callMonitor, do nothing.
					switch(CMainActivity.callMonitor.callState)
					{
						case 3:
							CMainActivity.callMonitor.getHandler().sendEmptyMessage(1045);
							break;
						case 4:
							CommonUtil.answerIncomingCall();
							CMainActivity.callMonitor.callState = 3;
							CMainActivity.mainHandler.sendEmptyMessage(1080);
							break;
						case 5:
							CMainActivity.callMonitor.getHandler().sendEmptyMessage(1045);
							Log.i("ProcessLog", "发送挂断电话消息");
							break;
						default:
							break;
					}
				}


				break;
			case R.id.mainactivity_but_cancel://点击关闭按扭
				// Any exception from removeView, such as the view not being attached, is swallowed
				// so that message 1045 is still sent.
				try
				{
					CMainActivity.windowManager.removeView(CMainActivity.dialoutView);
				}
				catch(Exception e)
				{
				}
				CMainActivity.callMonitor.getHandler().sendEmptyMessage(1045);
				break;

			//下载升级对话框更新按钮
			case R.id.tex_update_dialog_update:
				// Switches the update dialog from its description to the download view, relabels
				// the hint as cancel and resets panelParams to wrap content on both axes. It then
				// sends message 1023 to the network monitor's handler.
				CMainActivity.updateContentLayout.setVisibility(View.GONE);
				CMainActivity.downloadLayout.setVisibility(View.VISIBLE);
				CMainActivity.notFoundLayout.setVisibility(View.GONE);
				CMainActivity.nameText.setVisibility(View.GONE);
				CMainActivity.lineLayout.setVisibility(View.GONE);
				CMainActivity.hintText.setText("取消更新");
				CMainActivity.panelParams = new android.widget.LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
				CMainActivity.networkMonitor.getNetHandler().sendEmptyMessage(1023); //下载更新文件
				//记录升级日志
				SysLogDao.insert(new HistoryRecord(-1, new Date(System.currentTimeMillis()), 
				  503, "下载更新文件", 0, 
				  "版本：" + AppConfig.updateInfo.version + "\n" + "下载地址：" + AppConfig.updateInfo.updateUrl));
				break;
			//下载升级对话框的取消按钮
			case R.id.tex_cancle_dialog_update:
				// Cancel only dismisses menuPopup. No message is sent from this branch.
				CMainActivity.menuPopup.dismiss();
				break;
			default:
				break;
		}
	}
}
