/*
 * Turns a bitmap into PNG bytes, first scaling it down so its longer side becomes 100 pixels when
 * it has more than 10,000 pixels, and optionally recycling the scaled copy after encoding.
 */
package com.example.pmyihang.wxapi;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.io.ByteArrayOutputStream;

public class BitmapCompressor {
	public static byte[] compressBitmap(Bitmap bmp, boolean isRecycled) {
		int width = bmp.getWidth();
		int height = bmp.getHeight();
		float sampleSize = 1.0F;
		
		int byteLength = width * height;
		
		// Example: 400x300 gives 120,000 pixels, so the scale is 100/400 = 0.25 and the PNG is
		// 100x75; a 100x100 image (exactly 10,000) keeps scale 1.
		if (byteLength > 10000) {
			if (width > height)
				sampleSize = 100.0F / width;
			else
				 sampleSize = 100.0F / height; 
		}
		
		Matrix matrix = new Matrix();
		matrix.postScale(sampleSize, sampleSize);
		Bitmap resizeBmp = Bitmap.createBitmap(bmp, 0, 0, width, height, matrix, true);
		
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		resizeBmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		
		if (isRecycled)
			resizeBmp.recycle();
		
		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
}
