/*
 * Converts images between Bitmap, Drawable and byte-array forms, encoding to JPEG at full quality
 * and decoding whatever BitmapFactory accepts, and detects and flattens GIF data. The class is
 * abstract and holds only static methods, so it is used without instances and keeps no state.
 */
package com.fenrotor.core.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;

public abstract class ImageTools {
	/**
	 * @param bmp
	 * @return    字节数组
	 */
	public static byte[] getBitmapByte(Bitmap bmp)
	{
		ByteArrayOutputStream baos=new ByteArrayOutputStream();
		// Quality 100 is the highest JPEG setting; any transparency is lost, because JPEG has no
		// alpha channel.
		bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		try {
			baos.flush();
			baos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// toByteArray still works after close, because closing a ByteArrayOutputStream has no
		// effect on its data.
		return baos.toByteArray();
	}
	
	/**
	 * 
	 * @param buffer   Bitmap数据
	 * @return         Bitmap对象
	 */
	public static Bitmap getBitmapFromByte(byte[] buffer)
	{
		Bitmap bitmap = null;
		if (buffer != null){
		    // decodeByteArray returns null when the bytes are not a supported image, so callers
		    // get null both for a null buffer and for bad data.
		    bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
		}
		return bitmap;
	}
	
	/**
	 * 
	 * @param drawable   Drawable对象
	 * @return            Bitmap对象
	 */
    public static Bitmap drawableToBitmap(Drawable drawable)
    {
		// The output is always 800x480 whatever the drawable's own size, so the drawable is
		// stretched to fill it.
		int width = 800;
		int height = 480;
		// Non-opaque drawables get ARGB_8888 to keep alpha; opaque ones use RGB_565, which takes
		// half the memory per pixel.
		Bitmap bitmap = Bitmap.createBitmap(width, height, drawable
				.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
				: Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;
	}
    
    /**
     * Bitmap转换成BitmapDrawable
     */
    public static Drawable bitmapToDrawable(Bitmap bitmap)
    {
    	return new BitmapDrawable(bitmap);
    }
     
    /**
     * gif转换成 Bitmap
     */
    public static Bitmap gifToBitmap(byte[] buffer){
        Bitmap bm = null;
        if (!DataTypeUtils.isEmpty(buffer))
        {
            Movie movie = Movie.decodeByteArray(buffer, 0, buffer.length);
            // A movie with zero width is skipped, so it returns null just as undecodable data
            // does.
            if (null != movie && movie.width() > 0) {
                
                bm = Bitmap.createBitmap(movie.width(), movie.height(), Bitmap.Config.RGB_565);
                Canvas canvas = new Canvas(bm);
                // Time 0 selects the first frame, and the RGB_565 target drops any transparency in
                // it.
                movie.setTime(0);
                movie.draw(canvas, 0, 0);
            }
            
        }
        return bm;
    }
    
    /**
     * 判断是否是gif
     */
    public static boolean isGif(byte[] buffer) throws Exception
    {
        boolean ret = false;
        if (!DataTypeUtils.isEmpty(buffer))
        {
            ByteBuffer bbuffer = ByteBuffer.allocate(64);
            // Reads at most 64 bytes, or fewer when the buffer is shorter.
            bbuffer.put(buffer, 0, Math.min(64, buffer.length));  
            bbuffer.flip();
            Charset charset = Charset.forName("UTF-8");
            CharBuffer charBuffer = charset.decode(bbuffer);
            String ss = new String(charBuffer.array());
            
            if (!TextUtils.isEmpty(ss))
            {
                // Case-insensitive prefix check on the decoded text, e.g. data starting with the
                // bytes of "GIF89a" returns true, while an empty or other header returns false.
                ret = ss.toUpperCase().startsWith("GIF");
            }
        }
        return ret;
    }
}
