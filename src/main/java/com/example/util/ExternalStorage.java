/*
 * Picks an external storage directory. It calls StorageManager's getVolumePaths through reflection
 * and keeps the paths that isWritableDir accepts. It prefers the second accepted path, otherwise
 * the only one. If reflection fails or no path is accepted, it falls back to
 * Environment.getExternalStorageDirectory().
 */
package com.example.util;

import android.content.Context;
import android.os.Environment;
import android.os.storage.StorageManager;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class ExternalStorage  
{
	public static String getExternalStoragePath(Context context){  
		String path = null;
	    StorageManager storageManager = (StorageManager) context.getSystemService(context.STORAGE_SERVICE);
	    try {
	    	Class<?>[] paramClasses = {};
	    	Method getVolumePathsMethod = storageManager.getClass().getMethod("getVolumePaths", paramClasses);
	    	getVolumePathsMethod.setAccessible(true);
	    	Object[] params = {};
			Object invoke = getVolumePathsMethod.invoke(storageManager, params);
	    	
	    	List<String> arrTemp = new ArrayList<String>();
			// A null result throws NullPointerException here, which the final catch handles,
			// leading to the fallback path.
			for (int i = 0; i < ((String[]) invoke).length; i++) {
	    		if (isWritableDir(((String[]) invoke)[i])) {
	    			arrTemp.add(((String[]) invoke)[i]);
	    		}
	    	}
	    	// Example: with two or more accepted volumes, index 1 is chosen; with one, index 0;
	    	// with none, path stays null.
	    	if (arrTemp.size() > 1) {
	    		path = arrTemp.get(1);
	    	}
	    	else if (arrTemp.size()  == 1) {
	    		path =  arrTemp.get(0);
	    	}
	    } catch (NoSuchMethodException e) {
	    	e.printStackTrace();
	    } catch (IllegalArgumentException e) {
	    	e.printStackTrace();
	    } catch (IllegalAccessException e) {
	    	e.printStackTrace();
	    } catch (InvocationTargetException e) {
	    	e.printStackTrace();
	    }catch (Exception e) {
	    	e.printStackTrace();
	    }
	    // Ensures a non-null result whenever the reflective lookup yields nothing.
	    if (path == null) {
	    	File sd = Environment.getExternalStorageDirectory(); 
	    	path =  sd.toString();
	    }
	    
        return path;
    }
	/**
	 * Writability is tested only by creating a temporary file; the earlier checks have no effect.
	 */
	private static boolean isWritableDir(String path){
		File dir = new File(path);
		
		if (!dir.exists()) {
		}
		if (dir.canRead() && !dir.canWrite()) 
		{
		}
		if (!dir.isDirectory()) {
		}
		// Creates a uniquely named test file and removes it again.
		boolean success = false;
		try {
			File tmpFile = File.createTempFile("t", ".txt", dir);
			success = true;
			tmpFile.delete();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return success;
	}
}
