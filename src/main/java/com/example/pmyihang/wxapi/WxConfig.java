/*
 * Holds the WeChat app id that the share and entry code pass to n.a.
 */
package com.example.pmyihang.wxapi;

public class WxConfig {
	//微信分享
	public  static String	appId = "YOUR_WECHAT_APP_ID";
}
