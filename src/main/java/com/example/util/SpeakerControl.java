/*
 * Switches the phone speaker on or off through a shared AudioManager, which must be assigned
 * before setSpeakerOn is called.
 */
package com.example.util;

import android.media.AudioManager;
import android.telephony.PhoneStateListener;

/* 扬声器控制 */
public class SpeakerControl extends PhoneStateListener
{
	public static AudioManager audioManager;
	
	/* 设置扬声器开关 */
	public static void setSpeakerOn(boolean on)
	{
		// setSpeakerphoneOn is called only when the requested state differs from the current one.
		if(!audioManager.isSpeakerphoneOn() && on)
		{
			audioManager.setSpeakerphoneOn(true);
		}
		else if(audioManager.isSpeakerphoneOn() && !on)
		{
			audioManager.setSpeakerphoneOn(false);
		}
	}
}
