/*
 * Turns a space-separated recognizer result line into a numeric type and a keyword, converting
 * full-width characters in the keyword to their half-width forms.
 */
package com.baidu.navisdk.comapi.asr;

import java.io.UnsupportedEncodingException;

public class RecResultModel {
	public static final int TYPE0_NAVI = 0;
	public static final int TYPE0_NAVI_KEY = 1;
	public static final int TYPE0_SEARCH = 2;
	public static final int TYPE0_SEARCH_KEY = 3;
	public static final int TYPE0_GO_HOME = 4;
	public static final int TYPE0_GO_TO_COMPANY = 5;
	public static final int TYPE0_SPACE_SEARCH = 6;
	public static final int TYPE0_SPACE_SEARCH_CATALOG = 7;
	public static final int TYPE0_SPACE_SEARCH_KEY = 8;
	public static final int TYPE0_CANCEL = 9;

	public static final int TYPE1_KEY = 0;
	public static final int TYPE1_CATALOG = 1;
	public static final int TYPE1_CANCEL = 2;
	public static final int TYPE2_KEY = 0;
	public static final int TYPE2_CANCEL = 1;
	public static final int TYPE_DEFAULT = -1;
	public int type;
	public String key;

	// 按空格拆分识别结果，解析出类型和关键字
	static RecResultModel parse(String result, boolean reparse) {
		// With reparse the type and key are the second and third fields, otherwise the first and
		// second; for example "3 cafe" gives type 3 with key "cafe". A missing field throws
		// ArrayIndexOutOfBoundsException and a non-numeric type throws NumberFormatException.
		if (result == null) {
			return null;
		}
		RecResultModel entry = null;
		String[] temp = null;
		temp = result.split(" ");
		if (temp != null) {
			entry = new RecResultModel();
			if (reparse) {
				entry.type = Integer.parseInt(temp[1]);
				// Type -1 is stored as TYPE1_CATALOG, that is 1.
				if (entry.type == RecResultModel.TYPE_DEFAULT) {
					entry.type = RecResultModel.TYPE1_CATALOG;
				}
				// The token "sil" gives a null key.
				if ("sil".equals(temp[2])) {
					entry.key = null;
				} else {
					entry.key = full2HalfChange(temp[2]);
				}
			} else {
				entry.type = Integer.parseInt(temp[0]);
				if (entry.type == RecResultModel.TYPE_DEFAULT) {
					entry.type = RecResultModel.TYPE1_CATALOG;
				}
				if ("sil".equals(temp[1])) {
					entry.key = null;
				} else {
					entry.key = full2HalfChange(temp[1]);
				}
			}
		}
		return entry;
	}

	private static String full2HalfChange(String QJstr) {
		if (QJstr == null) {
			return null;
		}
		StringBuffer outStrBuf = new StringBuffer("");
		String Tstr = "";
		byte[] b = null;
		for (int i = 0; i < QJstr.length(); i++) {
			Tstr = QJstr.substring(i, i + 1);
			if (Tstr.equals("\u3000")) {
				outStrBuf.append(" ");
				continue;
			}
			try {
				// The "unicode" charset encodes big-endian after a two-byte byte-order mark, so
				// b[2] and b[3] are the char's high and low bytes. A high byte of 0xFF marks
				// U+FF00..U+FFFF, and adding 32 to the low byte with the high byte zeroed maps
				// U+FF21, full-width A, to U+0041.
				b = Tstr.getBytes("unicode");
				if (b[2] == -1) {
					b[3] = (byte) (b[3] + 32);
					b[2] = 0;
					outStrBuf.append(new String(b, "unicode"));
				} else {
					outStrBuf.append(Tstr);
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return outStrBuf.toString();
	}
}
