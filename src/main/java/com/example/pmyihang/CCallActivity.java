/*
 * Runs the screen for a one-to-one voice call with a peer described by the launching intent's
 * extras. onCreate builds a CFans from the extras and picks a display name. For an incoming call
 * it rings locally; for an outgoing call it asks the shared SIP handler to place the call. Both
 * paths then post message 1090 to this screen's own CallHandler. The buttons send answer and
 * hang-up messages to the SIP handler, and playNoAnswerTts sends the no-answer message there,
 * while onCallEnded and onCallFailed close the screen and resume music paused on entry. The static
 * callHandler, isIncoming and callerId can be reached from other classes, and each path here that
 * ends a call resets callerId to 0.
 */
package com.example.pmyihang;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.navisdk.comapi.tts.BNTTSPlayer;
import com.example.service.ConferManager;
import com.example.net_entity_gson.CFans;
import com.example.util.AlertPlayer;
import com.example.util.AppConfig;
import com.example.util.ButtonTouchListener;
import com.example.util.CommonUtil;
import com.example.util.DensityUtil;

public class CCallActivity extends Activity implements View.OnClickListener{
	public ImageView headImage;
	public ImageButton hangOnButton ;
	public ImageButton hangOffButton;
	public TextView nameView;
	public TextView statusView;
	
	public int callState;
	
	/**
	 * Static, so it stays set after this activity finishes; onCreate sets it from the Isincoming
	 * extra and playNoAnswerTts reads it again.
	 */
	public static boolean isIncoming = false;
	/**
	 * Recreated in each onCreate, so it points at the handler of the newest instance of this
	 * screen.
	 */
	public static Handler callHandler = null;
	public CFans peer;
	/**
	 * Numeric form of the peer's IMSI, set in onCreate and put back to 0 by hangUpCall,
	 * playNoAnswerTts, onCallEnded and onCallFailed.
	 */
	public static Long callerId = new Long(0);
	
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.i("ProcessLog", "onConfigurationChanged");
		super.onConfigurationChanged(newConfig);
		// In landscape both buttons get 200dp each, otherwise 150dp. onResume calls this with the
		// current configuration, so the widths match the orientation even when no change was
		// delivered.
		if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) // 横向
		{
			LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams)hangOnButton.getLayoutParams();
			linearParams.width = DensityUtil.dip2px(this,200.0F);
			hangOnButton.setLayoutParams(linearParams);
			linearParams =(LinearLayout.LayoutParams)hangOffButton.getLayoutParams();
			linearParams.width = DensityUtil.dip2px(this,200.0F);
			hangOffButton.setLayoutParams(linearParams);
		}
		else // 竖向
		{
			LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams)hangOnButton.getLayoutParams();
			linearParams.width = DensityUtil.dip2px(this,150.0F);
			hangOnButton.setLayoutParams(linearParams);
			linearParams =(LinearLayout.LayoutParams)hangOffButton.getLayoutParams();
			linearParams.width = DensityUtil.dip2px(this,150.0F);
			hangOffButton.setLayoutParams(linearParams);
		}			
	}
	
	
	@Override   
    	protected void onCreate(Bundle savedInstanceState) {   
        super.onCreate(savedInstanceState);  
        setContentView(R.layout.activity_ccall);  
        // Must exist before the end of onCreate, where message 1090 is posted through it.
        callHandler = new CallHandler(this);
        
        headImage = (ImageView)findViewById(R.id.CCallActivity_IV_Head);
        hangOnButton = (ImageButton)findViewById(R.id.CCallActivity_IB_hangon);
        hangOffButton = (ImageButton)findViewById(R.id.CCallActivity_IB_hangoff);
        nameView = (TextView)findViewById(R.id.CCallActivity_TV_Name);
        statusView = (TextView)findViewById(R.id.CCallActivity_TV_CallStatus);
        
        hangOnButton.setOnClickListener(this);  
        hangOffButton.setOnClickListener(this); 
        
        hangOnButton.setOnTouchListener(new ButtonTouchListener());
        hangOffButton.setOnTouchListener(new ButtonTouchListener());
        
		peer = new  CFans();
		// getExtras() is used without a null check, so the launching intent must carry extras;
		// missing keys yield false, null or 0.
		Bundle bundle = this.getIntent().getExtras();
		isIncoming = bundle.getBoolean("Isincoming");
		peer.IMSI = bundle.getString("IMSI");
		peer.MSISDN = bundle.getString("MSISDN");
		peer.UserName = bundle.getString("UserName");
		peer.UserID = bundle.getInt("UserID");
		
		// IMSI must be a decimal number string, because Long.valueOf throws NumberFormatException
		// on null or non-numeric text.
		callerId = Long.valueOf(peer.IMSI);
		
		// A null UserName leaves displayName null, which the check below handles.
		displayName = (peer.UserName == null) ? null : peer.UserName.trim();
		//名字为空或只是称呼时，改用UID显示
		if(displayName == null || displayName.equals("") || displayName.equals("先生") || displayName.equals("小姐"))
		{
			// Example: a UserName of " 先生 " with UserID 42 gives "UID42 先生", while a null or blank
			// name gives just "UID42".
			displayName =  "UID"+peer.UserID;
			if(peer.UserName != null && !peer.UserName.trim().equals(""))
			{
				displayName += (" " + peer.UserName.trim());
			}
		}
		nameView.setText(displayName);
		
		callState = 0;
		// Incoming: show the answer button and name and start the ringing alert. Outgoing: hide
		// both and hand the peer to the SIP handler with code 1094.
		if(isIncoming){
			hangOnButton.setVisibility(View.VISIBLE);
			AlertPlayer.startAlert(this);
			nameView.setVisibility(View.VISIBLE);
		}
		else{
			hangOnButton.setVisibility(View.GONE);
			nameView.setVisibility(View.GONE);
	        Message msg = new Message();
	        msg.what = 1094;
	        msg.obj = peer;
	        ConferManager.sharedTalkState.getSipHandler().sendMessage(msg);
		}
		
		// Posted on both paths; onPause removes pending 1090 messages and onResume does not post
		// it again.
		Message msg = null;
		msg = callHandler.obtainMessage();
		msg.what = 1090;
		msg.arg1 = 1; //开始监控
		callHandler.sendMessage(msg);
		
		// Background music is paused for the call; onCallEnded and onCallFailed resume it.
		if(CMainActivity.musicManager != null){
			CMainActivity.musicManager.pausePlayback();
		}
    }
	
	/**
	 * Rebuilt by buildExitDialog on every back press.
	 */
	Dialog   exitDialog;
	String displayName ;
	
	@Override
	public void onBackPressed() 
	{
		// Back does not close the screen directly; it asks for confirmation, and the dialog
		// buttons go to CallDialogListener and CallDialogDismissListener.
		exitDialog = buildExitDialog();
		exitDialog.show();
    }
	
	public void answerCall() {
		AlertPlayer.stopAlert();
		// Disabling the answer button stops further taps from sending 1091 again.
		hangOnButton.setEnabled(false);
        ConferManager.sharedTalkState.getSipHandler().sendEmptyMessage(1091);
	}
	
    public void hangUpCall() {
		AlertPlayer.stopAlert();
		callerId = new Long(0);
        
        Message msg = ConferManager.sharedTalkState.getSipHandler().obtainMessage();
        msg.what = 1092;
        // onCreate hides the answer button only for outgoing calls, so GONE marks this side as the
        // caller.
        if(hangOnButton.getVisibility() == View.GONE)
        	msg.arg1 = 1; //主叫方挂断
        else
        	msg.arg1 = 0;
        ConferManager.sharedTalkState.getSipHandler().sendMessage(msg);
    }
	
	public void playNoAnswerTts() {
		AlertPlayer.stopAlert();
		
		callerId = new Long(0);
		// Only the calling side speaks the no-answer announcement; both sides still send 1128 with
		// isIncoming boxed as a Boolean in obj.
		if(!isIncoming)
			BNTTSPlayer.playTTSText("您好，您拨打的车友暂时无人接听，请稍后再拨。", 1);
		
        Message msg = ConferManager.sharedTalkState.getSipHandler().obtainMessage();
        msg.what = 1128;
        msg.obj = isIncoming;
        ConferManager.sharedTalkState.getSipHandler().sendMessage(msg);
	}	

    
	@Override
	protected void onResume()
	{
		onConfigurationChanged(getResources().getConfiguration());
		
		// The floating view is shown while this screen is in front and hidden again in onPause, in
		// both cases only when AppConfig.mapEnabled is set.
		if(CMainActivity.floatingView!= null &&  AppConfig.mapEnabled)
			CMainActivity.floatingView.show();
		super.onResume();
	}
	

	@Override
	protected void onPause()
	{
		// The null check covers the time before onCreate assigns the handler; removing 1090 keeps
		// any queued copy from being handled while the screen is hidden.
		if(callHandler != null){
			callHandler.removeMessages(1090);
		}
		if(CMainActivity.floatingView!= null &&  AppConfig.mapEnabled)
			CMainActivity.floatingView.hide();
		super.onPause();
	}
	
	private AlertDialog buildExitDialog()
	{
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		builder.setTitle("退出语音通话");   
		builder.setMessage("你确定退出语音通话？");
		builder.setPositiveButton("确定", new CallDialogListener(this));
		builder.setNegativeButton("取消", new CallDialogDismissListener(this));		
		return builder.create();
	}
	

    /**
     * Stops ringing, clears callerId, shows an end notice, closes the screen and resumes the music
     * paused in onCreate.
     */
    final void onCallEnded(){
		AlertPlayer.stopAlert();

		callerId = new Long(0);
		CommonUtil.showToast(this, "通话结束", 1);
		this.finish();
		if(CMainActivity.musicManager != null){
			CMainActivity.musicManager.resumePlayback();
		}
    }
    final void onCallFailed(){
		AlertPlayer.stopAlert();
		
		callerId = new Long(0);
		// Same as onCallEnded, except that the notice names displayName and asks the user to check
		// the network.
		CommonUtil.showToast(this,"呼叫车友“" + displayName + "”失败,请检查网络。", 1);
		this.finish();
		if(CMainActivity.musicManager != null){
			CMainActivity.musicManager.resumePlayback();
		}
    }
	
	@Override
	public void onClick(View v) 
	{
		switch(v.getId())
		{
		case R.id.CCallActivity_IB_hangon:
			answerCall();
			break;
		case R.id.CCallActivity_IB_hangoff:
			hangUpCall();
			break;
		default:
			break;		
		}	
	}
}
