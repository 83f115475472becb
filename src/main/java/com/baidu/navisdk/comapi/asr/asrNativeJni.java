package com.baidu.navisdk.comapi.asr;

import com.baidu.navisdk.util.common.LogUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Static entry points into the native speech recognizer, plus helpers that build the "$location"
 * grammar text handed to it.
 */
public class asrNativeJni
{
	static {
		try {
			System.loadLibrary("mmtScore");
		} catch (UnsatisfiedLinkError e) {
			LogUtil.e("JNI", "mmtScore library not found!");
		}
		try {
			System.loadLibrary("bdEASRInterface");
		} catch (UnsatisfiedLinkError e) {
			LogUtil.e("JNI", "bdEASRInterface library not found!");
		}
		try {
			System.loadLibrary("asr");
		} catch (UnsatisfiedLinkError e) {
			LogUtil.e("JNI", "asr library not found!");
		}
	}
    
	public native static int Initial(String AMPath, String NetPath,String SlotPath, String UserDicPath);
	
	public native static int InitialDecoder(int AM_Mode,int ECmodelling,int sil_vol,double pruning);
	
	public native static int ResetDecoder(int decoderID);

	public native static int VADDetect(int vadID,short[] pcm, int len,boolean reset);
	
	public native static int ResetVAD(int vadID);
	
	public native static int Decode(int decodeID, short []PCM,int len, byte [][]Ret, int maxLen,boolean IsRecPCM);
	
	public native static String GetImmeSentence(int decodeID);
	
	public native static int LoadRes(String AM, String slot, String name);
	
	public native static int BuildNet(String NetStr);
	
	public native static int BuildSlot(String slot, int decoderID);
	
	public native static int SetCurrNetTreeID(int TreeID,int decoderID);
	
	public native static int GetDate(String dateStr);
	
	public native static int Free();
  	
	public native static int GetVadSt(int vadID);
	
	public native static int GetVadEd(int vadID);
	
	public native static  int SetAcousticModelMode(int flag);
	
	public native static  int SetLogLevel(int level);
	
	public native static short SwapShort(short x);

	/*
	 * 功能：将POI列表拼接成$location语法，并追加syn_Path文件的内容
	*/
	public static String GetSynData(String []locationwords,String syn_Path)
	{
		int j=0;
		LogUtil.e("asr", "begin GetSynData");
		StringBuilder strLong = new StringBuilder("$location =\n");
		// The grammar form is "$location =\n a |\n b;\n": every word but the last is followed by "
		// |", the last by ";". An empty array leaves only the header line, with no terminator.
		for(j = 0; j<locationwords.length;j++ )
		{
			if(j==(locationwords.length-1))
			{
				strLong.append(locationwords[j]);
				strLong.append(";\n");
			}
			else
			{
				strLong.append(locationwords[j]);
				strLong.append(" |\n");
			}
			// Logs progress at j = 0, 5000, 10000, ...
			if(j%5000==0)
			{
				LogUtil.e("GetSynData-location-pos", "" + j);
			}
		}
		
      // The file's lines are appended after the list unchanged. If reading fails, the stack trace
      // is printed and whatever was appended so far is still returned.
      try {
    	  	File file = new File(syn_Path); 
	      	BufferedReader br = new BufferedReader(new FileReader(file));  
	      	String line = br.readLine();  
	      	while (line != null) {  
	      		strLong.append(line);
	      		strLong.append("\n");
	      		line = br.readLine();  
            }  
      	  	br.close();
           
	  } 
      catch (IOException e) {  
          e.printStackTrace();  
      }  
      LogUtil.e("ASR", "end GetSynData");
		return strLong.toString();
	}
	
	public static void MakeSynFile(String []locationwords,String syn_Path,String syn_file)
	{
		LogUtil.e("asr", "begin MakeSynFile");
		String strLat = GetSynData(locationwords,syn_Path);

		try {
            
            // With append set to false the output file is overwritten on every call.
            FileWriter fw = new FileWriter(syn_file,false); 
          
            fw.write(strLat);
            
            fw.close(); 
        } catch (IOException e) {  
            e.printStackTrace();  
        } 
		LogUtil.e("ASR", "end MakeSynFile");
	}
	
}
