/*
 * Resolves image URIs to file paths, draws one bitmap onto the bottom-right corner of another, and
 * saves bitmaps as PNG files. Path lookup either queries the MediaStore data column through an
 * activity or rewrites decoded file URIs that start with one of three SD card roots onto the
 * external storage directory. The resource-id watermark overload decodes the resource and hands
 * off to the bitmap overload. The file-cache saver resolves a name through FileCache and hands off
 * to saveBitmap2file, which needs mounted external storage.
 */
package com.fenrotor.core.util;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.fenrotor.core.cache.FileCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class ImageUtil {
	
	public static final String SDCARD = "/sdcard";
	
	public static final String SDCARD_MNT = "/mnt/sdcard";
	
	public static final String SDNOSTANDARD = ContextUtil.getSDPath();
	
	public static String getAbsoluteImagePath(Activity activity, Uri uri) {
        // Stays "" when the cursor is null or has no rows, so a failed lookup yields "" rather
        // than null.
        String imagePath = "";
        String[] proj = { MediaStore.Images.Media.DATA };
        Cursor cursor = activity.managedQuery(uri, proj, null, null, null);

        if (cursor != null) {
            int column_index =
                cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                imagePath = cursor.getString(column_index);
            }
        }
        return imagePath;
    }

	/**
	 * 非标准的路径解析
	 * 此方法提供一个解析context contentResolver获取到的非标准SD卡位置的路径
	 *
	 * @param uri 图片路径
	 * @return 绝对路径
	 */
	public static String getAbsolutePathFromNoStandardUri(Uri uri) {
		String filePath = null;
		String str = Uri.decode(uri.toString());
		String str1 = "file:///sdcard" + File.separator;
		String str2 = "file:///mnt/sdcard" + File.separator;
		String str3 = "file://" + SDNOSTANDARD + File.separator;
		if (str.startsWith(str1)) {
			filePath = Environment.getExternalStorageDirectory().getPath()
					+ File.separator + str.substring(str1.length());
		} else if (str.startsWith(str2)) {
			filePath = Environment.getExternalStorageDirectory().getPath()
					+ File.separator + str.substring(str2.length());
		} else if (str.startsWith(str3)) {
			filePath = Environment.getExternalStorageDirectory().getPath()
					+ File.separator + str.substring(str3.length());
		}
		// Null when none of the three prefixes match.
		return filePath;
	}

	/**
	 * 给图片加上资源图片作为水印
	 * 
	 * @param context 上下文
	 * @param bmpNew 原图
	 * @param resid 水印图片资源id
	 * @return 加上水印后的图片
	 */
	public static Bitmap setBitmapMark(Context context, Bitmap bmpNew, int resid) {
		return setBitmapMark(bmpNew,
				BitmapFactory.decodeResource(context.getResources(), resid));
	}

	/**
	 * 为一张图片打上多一张图片作为水印
	 * 
	 * @param bmpNew 原图
	 * @param bmpSrc 水印图片，绘制在右下角
	 * @return 加上水印后的图片
	 */
	public static Bitmap setBitmapMark(Bitmap bmpNew, Bitmap bmpSrc) {
		// The result is a new ARGB_8888 bitmap the size of bmpNew, and neither input bitmap is
		// drawn into.
		Bitmap newBitmap = Bitmap.createBitmap(bmpNew.getWidth(),
				bmpNew.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas cv = new Canvas(newBitmap);
		cv.drawBitmap(bmpNew, 0, 0, null);
		// Aligns the mark's bottom-right corner with the image's: an 800x600 image and a 100x50
		// mark put the mark's top-left at (700, 550). A mark larger than the image gets negative
		// offsets and is clipped.
		cv.drawBitmap(bmpSrc, bmpNew.getWidth() - bmpSrc.getWidth(),
				bmpNew.getHeight() - bmpSrc.getHeight(), null);
		cv.save(Canvas.ALL_SAVE_FLAG);
		cv.restore();
		return newBitmap;
	}

	/**
	 * 保存位图到本地文件缓存目录下
	 * 
	 * @param bmp 位图
	 * @param fc 文件缓存
	 * @param filename 文件名
	 * @return 是否保存成功
	 */
	public static boolean saveBitmap2FileCache(Bitmap bmp, FileCache fc,
			String filename) {
		if (fc == null || DataTypeUtils.isEmpty(filename)) {
			return false;
		}
		return saveBitmap2file(bmp, fc.getFile(filename).getAbsolutePath());
	}

	/**
	 * 保存图片
	 * 
	 * @param bmp 位图
	 * @param filepath 文件路径
	 * @return 是否保存成功
	 */
	public static boolean saveBitmap2file(Bitmap bmp, String filepath) {
		boolean ret = false;
		Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			// getFreeSpace counts bytes, so at least 10000 free bytes are needed, otherwise
			// nothing is written and false is returned. The check is made on external storage
			// whatever directory filepath names.
			if (Environment.getExternalStorageDirectory().getFreeSpace() >= 10000) {
				OutputStream stream = null;
				try {
					stream = new FileOutputStream(filepath);

					// PNG is lossless, so compress ignores this quality value.
					int quality = 85;
					ret = bmp.compress(format, quality, stream);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (stream != null) {
						try {
							stream.close();
						} catch (Exception e) {}
					}
				}
			} else {
				Log.e("Utils", "存储空间不够");
			}
		}
		return ret;
	}
}
