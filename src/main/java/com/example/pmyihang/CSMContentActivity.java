/*
 * Shows one text message passed in through extras and offers read-aloud, delete and back actions.
 * The first time an unread message is shown, the database marks it as shown and the result code
 * becomes 1, which is returned to the caller on back. The static playState and playingId record
 * which message the speech engine is reading, across instances. This lets a reopened screen
 * restore the stop icon and resume its check: message 1046 is posted one second after playback
 * starts or resumes.
 */
package com.example.pmyihang;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.navisdk.comapi.tts.BNTTSPlayer;
import com.example.database.SmsDao;
import com.example.util.AppConfig;
import com.example.util.TtsHelper;

/**短信详情界面*/
public class CSMContentActivity extends Activity implements View.OnClickListener {
	private TextView headView;
	private TextView senderView;
	private TextView bodyView;
	private TextView timeView;
	ImageView okButton;
	AlertDialog deleteDialog;
	private ImageView deleteButton;
	/**返回给上一界面的结果码*/
	int resultCode = 0;
	int messageId;
	/**
	 * Static, so it outlives any single screen. It is 1 while a message is being read and 0
	 * otherwise, and playingId holds that message's _id, or -1 when idle.
	 */
	public static int playState = 0;
	public static int  playingId = -1;
	SmContentHandler handler;
	private void bindMessage(){
		Bundle bundle = this.getIntent().getExtras();
		this.messageId = bundle.getInt("_id");
		// A missing IsShow extra reads as 0, so the message is treated as not yet shown and
		// marked.
		Integer isShow   = bundle.getInt("IsShow");
		String sHeadLine = bundle.getString("HeadLine");
		String sSender = bundle.getString("Sender");
		String sBody   = bundle.getString("Text");
		String sTimes = bundle.getString("TimeStamp");
		headView   = (TextView)this.findViewById(R.id.tex_msg_Head_Fragment_Buddy);
		senderView = (TextView)this.findViewById(R.id.SMContentActivity_Sender);
		timeView   = (TextView)this.findViewById(R.id.SMContentActivity_TimeStamp);
		bodyView   = (TextView)this.findViewById(R.id.SMContentActivity_Text);
		okButton   = (ImageView)this.findViewById(R.id.SMContentActivity_OK_button);
		deleteButton = (ImageView)this.findViewById(R.id.SMContentActivity_DELETE_button);
		okButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		// The delete dialog is built once per screen and reused for each press of delete.
		this.deleteDialog =this.buildDeleteDialog();
		((ImageView)findViewById(R.id.CSMContentActivity_IV_Back)).setOnClickListener(this);
		headView.setText(sHeadLine);
		senderView.setText(sSender);
		bodyView.setText(sBody);
		timeView.setText(sTimes);
		//更新是否已经通知
		if(isShow==0){
			SmsDao.updateIsShow(1, messageId);
			this.resultCode=1;
		}
	}
	private AlertDialog buildDeleteDialog(){
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("确定删除该简讯？");
		builder.setPositiveButton("确定",new SmDeleteConfirmListener(this));
		builder.setNegativeButton("取消",   new SmDeleteCancelListener(this));
		return builder.create();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_smcontent);
		this.handler = new SmContentHandler(this);
		bindMessage();
		
		//初始化tts
		TtsHelper.initTts();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	
	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		return super.onMenuOpened(featureId, menu);
	}
	
	
	@Override
	protected void onPause() {
		if(CMainActivity.floatingView!=null&&AppConfig.mapEnabled)
		{
			CMainActivity.floatingView.hide();
		}
		
		// The pending 1046 check is dropped while paused. onResume posts it again if this message
		// is still the one being read.
		handler.removeMessages(1046);
		super.onPause();
	}
	@Override
	protected void onResume() {
		if(CMainActivity.floatingView!=null&&AppConfig.mapEnabled)
		{
			CMainActivity.floatingView.show();
		}
		//恢复正在朗读本条短信时的按钮状态
		if(this.playState==1&&playingId==this.messageId){
			
			okButton.setImageDrawable(
					getResources().getDrawable(R.drawable.icon_ptt_stop));
			Message msg = new Message();
			msg.what = 1046;
			handler.sendMessageDelayed(msg, 1000);
			
		}
		super.onResume();
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.CSMContentActivity_IV_Back:
			this.setResult(resultCode);
			this.finish();
			break;
		case R.id.SMContentActivity_OK_button:{	
			// Starts reading when nothing is playing, or when another message is playing, which
			// switches the reader to this one. Otherwise it stops by speaking an empty string with
			// the same mode value. Each tilde is replaced before speaking, so "8~10" is read as
			// "8至10".
			if(playState==0||(playState==1&&playingId!=messageId)){
				playState = 1;
				playingId = messageId;
				//tts播放
				BNTTSPlayer.playTTSText(headView.getText().toString()
						+ ";" +bodyView.getText().toString().replaceAll("~", "至"), 1);
				okButton.setImageDrawable(
						getResources().getDrawable(R.drawable.icon_ptt_stop));
				Message msg = new Message();
				msg.what = 1046;
				handler.sendMessageDelayed(msg, 1000);
			}else{
				playState = 0;
				playingId = -1;
				//tts停止
				BNTTSPlayer.playTTSText("", 1);
				
				okButton.setImageDrawable(
						getResources().getDrawable(R.drawable.icon_ptt));
			}
		}break;
		case R.id.SMContentActivity_DELETE_button:{
			this.deleteDialog.show();
		}break;
		}
		
	}
	@Override
	public void onBackPressed() {
		this.setResult(resultCode);
		this.finish();
	}	
}
