/*
 * Appends a mod-10 check digit to a string of decimal digits and XORs each byte with the matching
 * byte of a fixed key, returning the bytes as a String. Null or empty input returns null.
 */
package com.example.util;

public class XorEncoder {
	public static String encode(String val){
		if (val == null || val.equals(""))
		{
			return null;
		}
		int check = 0;
		for(int i=0; i<val.length(); i++)
		{
			// Each char must be a decimal digit, or Integer.valueOf throws NumberFormatException;
			// "123" sums to 6 and becomes "1236".
			check += Integer.valueOf(val.substring(i, i+1)).intValue();
		}
		check = check % 10;			
		byte[] bytes = val.concat(String.valueOf(check)).getBytes();
		byte[] xorkey = "PLACEHOLDER_XOR_KEY_31_CHARS_XX".getBytes();
		
		// The input plus its check digit must be no longer than the key's byte length, or
		// xorkey[i] throws.
		for(int i=0; i<bytes.length; i++)
		{
			bytes[i] = (byte) (bytes[i] ^ xorkey[i]);
		}
		
		String rlt =new String(bytes);
		return rlt;
	}
}
