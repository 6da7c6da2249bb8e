/*
 * Copies a native library for the device's primary ABI out of the app's own package file and loads
 * it with System.load. It first uses the internal files directory. On IOException it repeats the
 * same steps in the external cache directory, and a second failure is logged and rethrown as
 * UnsatisfiedLinkError.
 */
package app.stream;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public class NativeLibLoader 
{
	public static void loadNativeLibrary(Context context, String libraryName)
	{
		String destDir = context.getFilesDir().toString();
	
		ApplicationInfo info = context.getApplicationInfo();
		
		try 
		{
			String destPath = destDir + File.separator + libraryName;
			            
			File file = new File(destPath);
			// Removes any earlier copy before extraction, so the file loaded is the one just taken
			// from the package.
			file.delete();
			
			// The entry path is lib/, the ABI and the name, e.g. "lib/armeabi-v7a/libx.so";
			// System.load then needs the file at destPath.
			ZipUtils.extractEntry(info.sourceDir, "lib/" + Build.CPU_ABI + "/" + libraryName, destDir);      	
	        System.load(destPath);
		}
		catch (IOException e) 
		{
			destDir = context.getExternalCacheDir().toString();
			String destPath = destDir + File.separator + libraryName;
            
			File file = new File(destPath);
			file.delete();
			
			try
			{
				ZipUtils.extractEntry(info.sourceDir, "lib/" + Build.CPU_ABI + "/" + libraryName, destDir);
		        System.load(destPath);
			}
			catch (IOException e1) 
			{
	        	Log.e("JNILoadUtils", "Exception in InstallInfo.init(): " + e1);
	            e1.printStackTrace();
	            throw new UnsatisfiedLinkError("Exception in InstallInfo.init(): " + e1);
			}
		}
	}		
}
