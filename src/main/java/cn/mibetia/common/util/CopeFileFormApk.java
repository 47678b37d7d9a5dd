/*
 * Copies a raw resource or an asset bundled in the APK to a file path. Both routes share CopyFile,
 * which streams the bytes and returns whether the copy completed.
 */
package cn.mibetia.common.util;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CopeFileFormApk {
	
	public static boolean CopyFileFromRaw(Context context, int resourceId, String path){
		try {
			InputStream is = context.getResources().openRawResource(resourceId);
			boolean copied = CopyFile(context, is, path);
			// CopyFile handles its own IOException, so this close runs whether or not the copy
			// succeeded.
			is.close();
			return copied;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * 从Apk中Asset下拷贝文件到指定路径
	 * @param context
	 * @param fileName 文件名称
	 * @param path 目标路径
	 * @return 拷贝成功时为 true
	 */
	public static boolean CopyFileFromAssets(Context context, String fileName, String path){
		AssetManager assetManager = context.getAssets();
		InputStream is = null;
		boolean copied = false;
		try {
			is = assetManager.open(fileName);  
			copied = CopyFile(context, is, path);
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			// is stays null when open fails, so the close is skipped and copied keeps its false
			// value.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return copied;
	}
	
	/**
	 * 拷贝文件
	 * @param context
	 * @param is
	 * @param path
	 * @return 拷贝成功时为 true
	 */
	private static boolean CopyFile(Context context, InputStream is, String path){
		// Errors are printed and reported by returning false.
		try
        {
            System.out.println("filePath: "+ path);
            File file = new File(path);
            if (!file.exists()) {
				// createNewFile throws IOException when the parent directory is missing, and that
				// is reported as false.
				file.createNewFile();
			}
            
            // An existing file is truncated and overwritten, not appended to.
            FileOutputStream fos = new FileOutputStream(file);
            try
            {
                int byteCount = 0;
                byte[] buffer = new byte[1024];
                // read returns -1 at the end of the stream, which ends the loop; each chunk is at
                // most 1024 bytes.
                while ((byteCount = is.read(buffer)) > 0)
                {
                    fos.write(buffer, 0, byteCount);
                }
            } finally
            {
                fos.close();
            }
            return true;
         }catch (IOException e)
         {
            System.out.println("copy "+path+" error !");
            e.printStackTrace();
            return false;
         }
	}
}
