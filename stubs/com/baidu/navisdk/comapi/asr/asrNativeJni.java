/*
 * Stand-in for the speech engine (native libraries mmtScore, bdEASRInterface, asr, with their model
 * and grammar files): the same static entry points, computed in Java from their input. A resource
 * file counts when it exists, and its date is the day it was last written. BuildNet reads the
 * grammar ("$rule =\n word |\n word;\n", as GetSynData writes it). Speech is found by energy in
 * 20 ms frames (8 kHz, 16 bit): a frame is voiced when its mean amplitude is over 1000; speech ends
 * after 0.5 s without voice. Decode counts the syllables (voiced runs of 60 ms or more) and answers
 * the grammar words whose length in characters is nearest that count, as "<count> <rule index>
 * <word> <score>" (the first) and "<rule index> <word> <score>" (the others).
 */
package com.baidu.navisdk.comapi.asr;

import com.baidu.navisdk.util.common.LogUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

public class asrNativeJni
{
	private static final int FRAME = 160;
	private static final ArrayList<String[]> grammar = new ArrayList<String[]>();
	private static final Frames vad = new Frames();
	private static final Frames decoder = new Frames();
	private static final ArrayList<String> results = new ArrayList<String>();
	private static int syllables;

	/** The voiced flags of the 20 ms frames given so far. */
	private static class Frames {
		final ArrayList<Boolean> voiced = new ArrayList<Boolean>();
		final short[] carry = new short[FRAME];
		int carried;

		void add(short[] pcm, int len) {
			for (int i = 0; i < len && i < pcm.length; i++) {
				carry[carried++] = pcm[i];
				if (carried == FRAME) {
					long sum = 0;
					for (short v : carry) {
						sum += Math.abs(v);
					}
					voiced.add(sum / FRAME > 1000);
					carried = 0;
				}
			}
		}

		void reset() {
			voiced.clear();
			carried = 0;
		}

		int firstVoiced() {
			return voiced.indexOf(Boolean.TRUE);
		}

		/** The frame after the last voiced one, once 25 silent frames follow it; else -1. */
		int endOfSpeech() {
			int last = voiced.lastIndexOf(Boolean.TRUE);
			return last >= 0 && voiced.size() - 1 - last >= 25 ? last + 1 : -1;
		}

		int runs() {
			int count = 0, run = 0;
			for (int i = 0; i <= voiced.size(); i++) {
				if (i < voiced.size() && voiced.get(i)) {
					run++;
				} else {
					count += run >= 3 ? 1 : 0;
					run = 0;
				}
			}
			return count;
		}
	}

	private static boolean exists(String... paths) {
		for (String p : paths) {
			if (p == null || !new File(p).exists()) {
				return false;
			}
		}
		return true;
	}

	public static synchronized int Initial(String AMPath, String NetPath,String SlotPath, String UserDicPath) {
		return exists(AMPath, NetPath, SlotPath, UserDicPath) ? 0 : -1;
	}

	public static synchronized int InitialDecoder(int AM_Mode,int ECmodelling,int sil_vol,double pruning) {
		decoder.reset();
		return grammar.isEmpty() ? -1 : 0;
	}

	public static synchronized int ResetDecoder(int decoderID) {
		decoder.reset();
		results.clear();
		syllables = 0;
		return 0;
	}

	public static synchronized int VADDetect(int vadID,short[] pcm, int len,boolean reset) {
		if (reset) {
			vad.reset();
		}
		vad.add(pcm, len);
		return vad.endOfSpeech() >= 0 ? 2 : vad.firstVoiced() >= 0 ? 1 : 0;
	}

	public static synchronized int ResetVAD(int vadID) {
		vad.reset();
		return 0;
	}

	public static synchronized int Decode(int decodeID, short []PCM,int len, byte [][]Ret, int maxLen,boolean IsRecPCM) {
		decoder.add(PCM, len);
		if (!IsRecPCM) {
			return -1;
		}
		syllables = decoder.runs();
		results.clear();
		int best = Integer.MAX_VALUE;
		for (String[] w : grammar) {
			best = Math.min(best, Math.abs(w[1].length() - syllables));
		}
		for (int i = 0; i < grammar.size() && syllables > 0 && results.size() < Math.min(maxLen, Ret.length); i++) {
			String[] w = grammar.get(i);
			if (Math.abs(w[1].length() - syllables) == best) {
				String r = w[0] + " " + w[1] + " " + (100 - 20 * best);
				byte[] b = (results.isEmpty() ? syllables + " " + r : r).getBytes(StandardCharsets.UTF_8);
				byte[] out = Ret[results.size()];
				Arrays.fill(out, (byte) 0);
				System.arraycopy(b, 0, out, 0, Math.min(b.length, out.length));
				results.add(results.isEmpty() ? syllables + " " + r : r);
			}
		}
		return results.size();
	}

	public static synchronized String GetImmeSentence(int decodeID) {
		return results.isEmpty() ? syllables + " -1 sil" : results.get(0);
	}

	public static synchronized int LoadRes(String AM, String slot, String name) {
		return exists(AM, slot, name) ? 0 : -1;
	}

	/** Reads the grammar file; every word of a rule is kept with the rule's index. */
	public static synchronized int BuildNet(String NetStr) {
		grammar.clear();
		try {
			String text = new String(Files.readAllBytes(new File(NetStr).toPath()), StandardCharsets.UTF_8);
			int rule = 0;
			for (String part : text.split(";")) {
				int eq = part.indexOf('=');
				if (part.trim().startsWith("$") && eq > 0) {
					for (String word : part.substring(eq + 1).split("\\|")) {
						if (!word.trim().isEmpty()) {
							grammar.add(new String[] {String.valueOf(rule), word.trim()});
						}
					}
					rule++;
				}
			}
		} catch (IOException e) {
			return -1;
		}
		return grammar.isEmpty() ? -1 : 0;
	}

	public static int BuildSlot(String slot, int decoderID) {
		return exists(slot) ? 0 : -1;
	}

	public static int SetCurrNetTreeID(int TreeID,int decoderID) {
		return 0;
	}

	/** The day the file was last written, as yyyyMMdd; 0 when it does not exist. */
	public static int GetDate(String dateStr) {
		File f = new File(dateStr);
		return f.exists() ? Integer.parseInt(new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(f.lastModified()))) : 0;
	}

	public static synchronized int Free() {
		grammar.clear();
		return 0;
	}

	public static synchronized int GetVadSt(int vadID) {
		int f = vad.firstVoiced();
		return f < 0 ? -1 : f * FRAME;
	}

	public static synchronized int GetVadEd(int vadID) {
		int f = vad.endOfSpeech();
		return f < 0 ? -1 : f * FRAME;
	}

	public static int SetAcousticModelMode(int flag) {
		return 0;
	}

	public static int SetLogLevel(int level) {
		return 0;
	}

	public static short SwapShort(short x) {
		return Short.reverseBytes(x);
	}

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
