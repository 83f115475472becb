/*
 * Shows the installed version name and a set of buttons: a download page built from the channel
 * code, an FAQ page, a QR-code hint toast, a WeChat page share through WxShare, and back.
 * initViews binds the views, reads the version name and sets the global WxConfig.appId from this
 * app's package name. Because this happens in onCreate, the id is in place before any button can
 * be clicked. onResume shows the shared floating view and onPause hides it.
 */
package com.example.pmyihang;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.pmyihang.wxapi.WxConfig;
import com.example.pmyihang.wxapi.WxShare;
import com.example.util.AppConfig;
import com.example.util.CommonUtil;
import com.example.view.CImageButtonTxtTop;

public class CVersionActivity extends Activity implements View.OnClickListener 
{
    //-------------------------------------Control-----------------------------------------------------------------------------------------------------------------           
    
    private ImageView backButton;
    private Button linkButton;
    private Button faqButton;
    private TextView versionText;
    private CImageButtonTxtTop qrcodeButton;
    private CImageButtonTxtTop weixinShareButton;
	//-------------------------------------Function-----------------------------------------------------------------------------------------------------------------           
    @Override
    public void onClick(View v) 
    {
    	switch (v.getId()) 
    	{
        
        case R.id.version_link:
        	// Only the last four characters of channelCode go into the path; for example, "AB1234"
        	// gives the segment "1234". A code shorter than four characters makes substring throw.
        	Uri uri = Uri.parse("http://www.vendor.example/install/PMYiHang/"+AppConfig.channelCode.substring(AppConfig.channelCode.length()-4,AppConfig.channelCode.length())+"/PM-100-02_phone.html");
    		startActivity(new Intent(Intent.ACTION_VIEW, uri));
            break;
        case R.id.version_faq:
        	Uri faqUri = Uri.parse("http://www.vendor.example/PMYiHangWeiXinSrv/APPFAQ/FAQ.html");
    		startActivity(new Intent(Intent.ACTION_VIEW, faqUri));
            break;
        case R.id.version_qrcode:
        	// The QR-code button only shows this hint toast.
        	CommonUtil.showToast(this, "一键导航很实用，赶紧让朋友扫一扫！", 0);
        	break;
        case R.id.version_weixinshare:
        	WxShare wxShare = new WxShare();
        	// The share runs after initViews has already chosen WxConfig.appId.
        	wxShare.shareWebpage(this);
        	
        	break;
        case R.id.Version_back:
            this.finish(); 
            break;	
    	}
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
    	super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_version);
		initViews();
	}
    
    @Override
    protected void onResume()
    {      
        // The current configuration is passed on at each resume; this class adds no handling of
        // its own.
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
    
    private void initViews()
    {
    	backButton      = (ImageView) findViewById(R.id.Version_back);
    	linkButton      = (Button) findViewById(R.id.version_link);
    	faqButton       = (Button) findViewById(R.id.version_faq);
    	versionText     = (TextView) findViewById(R.id.version_version);
    	qrcodeButton    = (CImageButtonTxtTop) findViewById(R.id.version_qrcode);
    	weixinShareButton = (CImageButtonTxtTop) findViewById(R.id.version_weixinshare);
    	//-------Get the version name
		try 
		{
			// The package name comes from CMainActivity.instance, which must be set. A
			// NameNotFoundException is only printed and leaves the layout's default version text.
			String vn = getPackageManager().getPackageInfo(CMainActivity.instance.getPackageName(),0).versionName;
			versionText.setText("PMYiHang "+vn);
		} 
		catch (PackageManager.NameNotFoundException e) 
		{
			e.printStackTrace();
		}
		
    	// Listeners are attached after the version text is set, and all five controls route into
    	// onClick.
    	backButton.setOnClickListener(this);
    	linkButton.setOnClickListener(this);
    	faqButton.setOnClickListener(this);
    	qrcodeButton.setOnClickListener(this);
    	weixinShareButton.setOnClickListener(this);
    	
    	// Package names are matched exactly and in order; any package not listed gets the final
    	// fallback id.
    	try
		{
    	   String pkgName = this.getPackageName();
    	   if (pkgName.equals("com.example.pmyihangcj"))         
    		   WxConfig.appId = "YOUR_WX_APP_ID_1";
    	   else if (pkgName.equals("com.example.pmyihangCheZhuTong"))         
    		   WxConfig.appId = "YOUR_WX_APP_ID_2";
    	   else if (pkgName.equals("com.example.pmyihangCheZhuWang")) 		   
    		   WxConfig.appId = "YOUR_WX_APP_ID_3";
    	   else if (pkgName.equals("com.example.pmyihangYanlong")) 		   
    		   WxConfig.appId = "YOUR_WX_APP_ID_4";
    	   else if (pkgName.equals("com.example.pmyihangUnicom")) 		   
    		   WxConfig.appId = "YOUR_WX_APP_ID_5";
    	   else if (pkgName.equals("com.example.pmyihangBaoJun")) 		   
    		   WxConfig.appId = "YOUR_WX_APP_ID_6";
    	   else if (pkgName.equals("com.example.pmyihangWuLing")) 		   
    		   WxConfig.appId = "YOUR_WX_APP_ID_7";
    	   else if(pkgName.equals("com.example.pmyihangfa")) 		   
    		   WxConfig.appId = "YOUR_WX_APP_ID_8";
    	   else if(pkgName.equals("com.example.pmyihangpartner")) 		   
    		   WxConfig.appId = "YOUR_WX_APP_ID_9";
    	   else
    		   WxConfig.appId = "YOUR_WX_APP_ID_10";    		   
		} 
		catch (Exception e)	
		{ 
			// A failure here is only printed, leaving WxConfig.appId at whatever value it already
			// had.
			e.printStackTrace(); 
		}
    }
   

    
}
