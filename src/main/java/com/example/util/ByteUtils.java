/*
 * Converts between primitive values and little-endian byte arrays, copies and slices byte arrays,
 * and converts between char arrays, strings and two-byte-per-char buffers in which a zero char
 * marks padding. No method checks lengths, so short arrays or out-of-range positions throw
 * ArrayIndexOutOfBoundsException.
 */
package com.example.util;

public class ByteUtils 
{
	public static long bytesToLong(byte[] arrData) 
	{
	    // Reads exactly the first eight bytes, lowest first: {1,0,0,0,0,0,0,0} gives 1. Masking
	    // with 0xff keeps negative bytes from sign-extending into the higher bits.
	    return   ((((long) arrData[7] & 0xff) << 56)
		   		| (((long) arrData[6] & 0xff) << 48)
		   		| (((long) arrData[5] & 0xff) << 40)
		   		| (((long) arrData[4] & 0xff) << 32)	
	    		| (((long) arrData[3] & 0xff) << 24)
	    		| (((long) arrData[2] & 0xff) << 16)
	    		| (((long) arrData[1] & 0xff) << 8) 
	    		| (((long) arrData[0] & 0xff) ));
	}
	
	public static byte[] longToBytes(long val)
	{
		byte[] writeBuffer = new byte[8];
		for (int i = 0; i < writeBuffer.length; i++) {
			// Each round stores the low byte and then shifts right, so 0x0102 gives
			// {0x02,0x01,0,0,0,0,0,0}; the arithmetic shift keeps the sign, so -1 gives eight 0xFF
			// bytes.
			long dstVal = val & 0x00000000000000ff;
            writeBuffer[i] = Long.valueOf(dstVal).byteValue();
            val = val >> 8;
		}
		return writeBuffer;
	}

	/** 
	 * 将来源字节数组复制到目标字节数组的指定位置
	 * @param arrDestination 复制到的目标字节数组
	 * @param arrSource 复制来源的字节数组
	 * @param iDestBeginPos 目标字节数组中的起始位置
	 */
	public static void copyBytes(byte[] arrDestination, byte[] arrSource, int iDestBeginPos) 
	{
        // The destination needs room for iDestBeginPos + arrSource.length bytes.
        for (int i = 0; i < arrSource.length; i++) {
        	arrDestination[iDestBeginPos + i] = arrSource[i];
        }
    }
	
    
    public static byte[] floatToBytes(float val)
	{
		// Stores the raw IEEE 754 bits: 1.0f is 0x3F800000, which becomes {0x00,0x00,0x80,0x3F}.
		int i = Float.floatToIntBits(val); 
		return intToBytes(i);
	}
    
	public static int bytesToInt(byte[] arrData) 
	{
	    // Uses the first four bytes, lowest first, each masked to avoid sign extension:
	    // {0xFF,0,0,0} gives 255, not -1.
	    return   (((arrData[3] & 0xff) << 24)
	    		| ((arrData[2] & 0xff) << 16)
	    		| ((arrData[1] & 0xff) << 8) 
	    		| ((arrData[0] & 0xff) ));
	}
	
	public static byte[] intToBytes(int val)
	{
		byte[] writeBuffer = new byte[4];
		for (int i = 0; i < writeBuffer.length; i++) {
			int dstVal = val & 0x000000ff;
            writeBuffer[i] = Integer.valueOf(dstVal).byteValue();
            val = val >> 8;
		}
		return writeBuffer;
	}

    public static short bytesToShort(byte[] b){
		// Little-endian: {0x34,0x12} gives 0x1234.
		return  (short) (( (b[0] & 0xff) ) | 
				( (b[1] & 0xff)  << 8));
	}
    
	public static byte[] shortToBytes(short val){
		 byte[] writeBuffer = new byte[2];
		 for (int i=0; i<writeBuffer.length; i++) {
			 // Masking the sign-extended short keeps only its low byte; for -2 (0xFFFE) the bytes
			 // are {0xFE,0xFF}.
			 int dstVal = val & 0x000000ff;
             writeBuffer[i] = Integer.valueOf(dstVal).byteValue();
             val = (short) (val >> 8);
		 }
		 return writeBuffer;
	}    

	/** 
	 * 从arrSource字节数组指定位置提取一个子数组，可用于手工分割字节缓冲区 
	 * @param arrSource 被取出子数组的字节数组
	 * @param beginPos 开始索引
	 * @param length 子数组的长度
	 * @return 提取出的子数组
	 */
	
	public static byte[] subBytes(byte[] arrSource, int beginPos, int length)
	{
		// Requires length >= 0 and beginPos + length <= arrSource.length.
		byte[] retDestinatioin = new byte[length];
		for (int index = 0; index < retDestinatioin.length; ++index) {
			retDestinatioin[index] = arrSource[beginPos + index];
		}
		return retDestinatioin;
	}
	
	public static byte[] charsToBytes(char[] arrSource)
	{
		byte[] bufRet = new byte[arrSource.length * 2];
		int index=0;
		for (int i = 0; i < arrSource.length; i++) {
			// A zero char gives the same two zero bytes shortToBytes would produce.
			if (arrSource[i] == '\0') {
				bufRet[index++] = 0;
				bufRet[index++] = 0;
			}
			else {
				// The cast to short keeps all 16 bits, so chars above 0x7FFF survive through
				// bytesToChars.
				byte[] buf = shortToBytes((short)(arrSource[i]));
				bufRet[index++] = buf[0];
				bufRet[index++] = buf[1];
			}
		}

		return bufRet;
	}
	
	public static String charsToString(char[] arrSource)
	{
		// Every zero char is dropped, not only trailing ones: {'a',0,'b'} gives "ab".
		int count = 0;
		
		for(int index=0; index<arrSource.length; index++){
			if (arrSource[index] != 0){
				count++;
			}
		}

		char[] temp = new char[count];
		int index = 0;
		for(int i=0;i<arrSource.length;i++){
			if (arrSource[i] != 0){
				temp[index] = arrSource[i];
				index++;
			}
		}
		
		return new String(temp);
	}
	
	public static char[] stringToChars(String str, int length){
		// Pads with zero chars up to length; a string longer than length throws in arraycopy.
		char[] charbuf = new char[length]; 
		char[] temp = str.toCharArray();
		System.arraycopy(temp, 0, charbuf, 0, temp.length); 
		return charbuf;
	}
	
	public static char[] bytesToChars(byte[] arrSource){
		// An odd trailing byte is ignored, and a pair of zero bytes leaves the default '\0'.
		char[] arrRet = new char[arrSource.length / 2];
		byte[] bufTemp = new byte[2];
		for(int i=0; i<arrRet.length; i++){
			bufTemp[0] = arrSource[i*2];
			bufTemp[1] = arrSource[i*2 + 1];
			
			if (bufTemp[0] != 0 || bufTemp[1] != 0){
				arrRet[i] = (char)bytesToShort(bufTemp);
			}
		}
		
		return arrRet;
	}
}
