/*
 * Lets the user write a headline and a message to one fan and hands the pair to a SendSmsTask. The
 * fan's number, name and id arrive as intent extras. onCreate fills in default text and builds a
 * "Say Hi to" title from the fan's name or id. onResume sizes the message box for the current
 * orientation and shows the shared floating view, which onPause hides again. Sending first checks
 * the global network state and registration, then rejects an empty headline or message, and only
 * then opens a wait dialog and starts the task.
 */
package com.example.pmyihang;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.net_entity_gson.CFans;
import com.example.util.AppConfig;
import com.example.util.ButtonTouchListener;
import com.example.util.CommonUtil;
import com.example.util.DensityUtil;

public class CSendSMActivity extends Activity implements View.OnClickListener 
{                                  
//----------------------------------------------------------Public Field-------------------------------------------------------------    
    public CFans fans;
//----------------------------------------------------------Private Field-------------------------------------------------------------    
	private   Button 		    sendButton;		         // 发送按钮
	private   ImageView         backButton;			     // 返回按钮
	private   EditText          headLineEdit;	   	     // 标题
	private   EditText          messageEdit; 	     	 // 短信内容
	/**
	 * Shows the greeting title built at the end of onCreate.
	 */
	private   TextView          titleText;
//***********************************************************************************************************************************
//***********************************************************************************************************************************
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_csend_sm);
        //------------------------------------------
        titleText    = (TextView)findViewById(R.id.CSendSMActivity_TV_title); 
        //------------------------------------------
        headLineEdit = (EditText)findViewById(R.id.CSendSMActivity_ET_HeadLine);
        messageEdit  = (EditText)findViewById(R.id.CSendSMActivity_ET_Message);
        sendButton   = (Button)findViewById(R.id.CSendSMActivity_OK);
        backButton   = (ImageView)findViewById(R.id.CSendSMActivity_IV_Back);
        //-----------------------------------------
        sendButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        sendButton.setOnTouchListener(new ButtonTouchListener());
        //------------------------Get fans from intent---------------------        
        fans = new CFans();
	    // The intent must carry extras; a missing UserName falls back to the user id below.
	    Bundle bundle = this.getIntent().getExtras();     //获取Bundle
	    fans.MSISDN   = bundle.getString("MSISDN");
	    fans.UserName = bundle.getString("UserName");
	    // Bundle.getInt returns 0 when the key is absent, so a missing id gives a title such as
	    // "UID0".
	    fans.UserID   = bundle.getInt   ("UserID");
        //----Show Fans name in the activity title--------------  
        headLineEdit.setText("嗨！");
        // The configured greeting is used when it is non-empty; null or "" falls back to the
        // built-in fan phrase from the string resources.
        if (AppConfig.greetingText == null || AppConfig.greetingText.equals(""))
        	messageEdit.setText("我也是"+this.getResources().getString(R.string.fans)+"！");
        else
            messageEdit.setText(AppConfig.greetingText);

        // UserName is trimmed only when present; a missing name is caught by the check below.
        String TitleName = fans.UserName == null ? null : fans.UserName.trim();
	    // Blank names and the two bare honorifics are replaced by an id-based title. For example,
	    // UserID 42 with UserName " 小姐 " gives "UID42 小姐", and an empty name gives just "UID42".
	    if (TitleName == null || TitleName.equals("") || TitleName.trim().equals("先生") || TitleName.trim().equals("小姐"))
	    {
	    	TitleName = "UID"+fans.UserID;	
	    	// The trimmed name is appended only when it is non-blank, so a bare honorific still
	    	// shows after the id.
	    	if (fans.UserName != null && !fans.UserName.trim().equals("")) TitleName += (" "+fans.UserName.trim());
	    }
	    titleText.setText("Say Hi to "+TitleName);
	    //------------------------------------------
    }
    @Override
    protected void onResume()
    {
        // Reapplying the configuration here sizes the message box on every resume, not only after
        // a rotation.
        this.onConfigurationChanged(this.getResources().getConfiguration());
        //------------------------------------------------------------------
        if(CMainActivity.floatingView != null && AppConfig.mapEnabled) 
			CMainActivity.floatingView.show();//显示悬浮窗
    	super.onResume();
    }
    @Override
    protected void onPause()
    {
    	//-----------------------------------------
    	if(CMainActivity.floatingView != null && AppConfig.mapEnabled) 
			CMainActivity.floatingView.hide();//隐藏悬浮窗
        super.onPause();
    }
	@Override
	public void onBackPressed() 
	{
        super.onBackPressed();
    }
    @Override
    public void onClick(View v) 
    {
    	switch(v.getId()) 
    	{
    	  case R.id.CSendSMActivity_IV_Back:
              this.onBackPressed();
              break;
    	  case R.id.CSendSMActivity_OK: 
    		  sendMessage(); 
    		  break;
    	}
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) 
    {
        Log.i("ProcessLog", "onConfigurationChanged");
        super.onConfigurationChanged(newConfig);
        // Value 2 is Configuration.ORIENTATION_LANDSCAPE. Landscape gets a 150 dp box and any
        // other orientation gets 220 dp, both converted to pixels by DensityUtil.
        if (newConfig.orientation == 2) {
       	  // The cast requires messageEdit to sit inside a LinearLayout; any other parent type
       	  // would throw ClassCastException.
       	  LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) messageEdit.getLayoutParams();
       	  params.height = DensityUtil.dip2px(this, 150.0F);
       	  messageEdit.setLayoutParams(params);
        } 
        else 
        {
        	LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) messageEdit.getLayoutParams();
       	    params.height = DensityUtil.dip2px(this, 220.0F);
       	    messageEdit.setLayoutParams(params);
        }
    }   
    private void sendMessage()
    {
    	// Network states 0, 2 and 4 all block sending with the same toast; any other value passes
    	// this check.
    	if(CMainActivity.networkState == 0 || CMainActivity.networkState == 2 || CMainActivity.networkState == 4)
		 	 CommonUtil.showToast(getApplicationContext(), "网络不可用，请先连接网络！", 0);
    	else if (AppConfig.userId==-1L)
		{
	 		 CommonUtil.showToast(getApplicationContext(), "没有检测到用户，请先注册", 0);
		}
		else
		{
		    String HeadLine = headLineEdit.getText().toString();
		    String Message  = messageEdit.getText().toString();
		    // Only empty text is rejected, so a whitespace-only headline or message passes through
		    // to the task.
		    if (HeadLine == null || HeadLine.equals("")) 
		    	CommonUtil.showToast(this, "标题不能为空！", 0);
		    else if (Message == null || Message.equals("")) 
		    	CommonUtil.showToast(this, "内容不能为空！", 0);
		    else
		    {
		    	// The wait dialog opens before the task starts and is not closed anywhere in this
		    	// class.
		    	CommonUtil.showWaitDialog(this, "正在发送。。。", false);
		    	SendSmsTask Task = new SendSmsTask(this);
		    	// The task receives the headline at index 0 and the message at index 1.
		    	Task.execute(new String[]{HeadLine,Message});  
				
		    }
		}
    }
//***********************************************************************************************************************************
}
