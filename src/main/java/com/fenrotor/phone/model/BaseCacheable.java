/*
 * Base for models that turn their own fields into bytes and back through the subclass hooks writer
 * and reader, which must write and read the same fields in the same order on Java data streams.
 * toByteArray and toFieldValue wrap those hooks in in-memory streams, log any IOException, and
 * record a failed read in readError. A null byte array is not read at all and leaves readError
 * false.
 */
package com.fenrotor.phone.model;

import android.util.Log;

import com.fenrotor.core.cache.Cacheable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public abstract class  BaseCacheable implements Cacheable{
	private static final String TAG="BaseCacheable";
	 /**
	  * Package-private, so only subclasses in this package can implement writer and reader.
	  */
	 abstract void writer(DataOutputStream d) throws IOException;
	 abstract void reader(DataInputStream d) throws IOException;
	 private boolean readError=false;
	 
	 public boolean isReadError() {
		return readError;
	}
	 
	@Override
	public byte[] toByteArray() {
		ByteArrayOutputStream oProtocolData = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(oProtocolData);
		byte[] bt = null;
		try {
			writer(dos);
			dos.flush();
			bt = oProtocolData.toByteArray();
		} catch (IOException e) {
			Log.e(TAG, "writer err", e);
		} finally {
			try {
				dos.close();
			} catch (IOException e) {
				// ignore
			}
		}

		// Null when writer threw, because bt is only assigned after a complete write.
		return bt;
	}
	 
	@Override
	public void toFieldValue(byte[] data) {
		if (data == null) {
			readError = false;
		} else {
			DataInputStream dataInputStream = new DataInputStream(
					new ByteArrayInputStream(data));
			try {
				reader(dataInputStream);
			} catch (IOException e) {
				Log.e(TAG, "reader err", e);
				readError=true;
			} finally{
				try {
					dataInputStream.close();
				} catch (IOException e) {
					//ignore
				}
			}
		}
	}
	
}
