package cn.mibetia.common.util;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CopeFileFormApk {
	
	public static void CopyFileFromRaw(Context context, int resourceId, String path){
		try {
			InputStream is = context.getResources().openRawResource(resourceId);
			CopyFile(context, is, path);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 从Apk中Asset下拷贝文件到指定路径
	 * @param context
	 * @param fileName 文件名称
	 * @param path 目标路径
	 */
	public static void CopyFileFromAssets(Context context, String fileName, String path){
		// The stream is closed in finally even when the copy fails.
		AssetManager assetManager = context.getAssets();
		InputStream is = null;
		try {
			is = assetManager.open(fileName);  
			CopyFile(context, is, path);
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * 拷贝文件
	 * @param context
	 * @param is
	 * @param path
	 */
	private static void CopyFile(Context context, InputStream is, String path){
		// Errors are printed and swallowed, so callers cannot tell a failed or partial copy from
		// success.
		try
        {
            System.out.println("filePath: "+ path);
            File file = new File(path);
            // The parent directory must already exist; neither createNewFile nor FileOutputStream
            // creates it.
            if (!file.exists()) {
				file.createNewFile();
			}
            
            // Opening without append truncates an existing file, so its old contents are
            // overwritten.
            FileOutputStream fos = new FileOutputStream(file);
            int byteCount = 0;
            byte[] buffer = new byte[1024];
            while ((byteCount = is.read(buffer)) > 0)
            {
                fos.write(buffer, 0, byteCount);
            }
            fos.close();
         }catch (IOException e)
         {
            System.out.println("copy "+path+" error !");
            e.printStackTrace();
         }
	}
}
