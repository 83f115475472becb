/*
 * Maps download status codes 0 to 6 to Chinese labels and display colors. Any other code gets the
 * label 未知状态. Codes 2 and 6 and unknown codes keep the default blue.
 */
package com.example.util;

import android.graphics.Color;

public class DownloadStatus {
	public static String getStatusText(int status){
		String desc = "未知状态";
	
		switch (status){
			case 0:
				desc = "准备中";
				break;
			case 1:
				desc = "已暂停";
				break;
			case 2:
				desc = "等待下载";
				break;
			case 3:
				desc = "下载完成";
				break;
			case 4:
				desc = "下载失败";
				break;
			case 5:
				desc = "下载错误";
				break;
			case 6:
				desc = "正在下载";
				break;
		}
		return desc;
	}
	
	public static int getStatusColor(int status){
		int fontColor = Color.BLUE;
		
		switch (status){
			case 0:
				fontColor = Color.GRAY;
				break;
			case 1:
				// Opaque ARGB orange.
				fontColor = 0xFFFF6600;
				break;
			case 3:
				fontColor = Color.GREEN;
				break;
			case 4:
				fontColor = Color.RED;
				break;
			case 5:
				fontColor = Color.RED;
				break;
		}
		return fontColor;
	}

}
