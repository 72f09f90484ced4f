/*
 * Stores a list of BaseCacheable elements as one byte array: an int count, then the first
 * element's class name when the list is not empty, then each element's own writer output in list
 * order. toFieldValue reverses this by loading that class by name and creating one instance per
 * counted element. Every element is therefore read back as the first element's class, which needs
 * a no-argument constructor. Decoded elements are appended to whatever the list already holds.
 */
package com.fenrotor.phone.model;

import com.fenrotor.core.cache.Cacheable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

public class CacheableArrayList<T extends BaseCacheable>  extends ArrayList<T> implements Cacheable{
	private boolean readError=false;
	
	
	public CacheableArrayList(Collection<T> collection) {
		super(collection);
	}

	public CacheableArrayList(int capacity) {
		super(capacity);
	}


	public CacheableArrayList() {
		super();
	}



	public boolean isReadError() {
		return readError;
	}

	@Override
	public byte[] toByteArray() {
		byte[] bt = null;
		ByteArrayOutputStream oProtocolData = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(oProtocolData);
		try{
			final int size = size();
			dos.writeInt(size);
			//写入元素的类名，读取时据此创建实例
			if(size!=0)
				dos.writeUTF((get(0)).getClass().getName());
			for(T t : this){
                t.writer(dos);
			}
			dos.flush();
			bt = oProtocolData.toByteArray();
			try {
				dos.close();
			} catch (IOException e) {
			}
		} catch (IOException e) {
			// An IOException partway through the write drops the partial buffer and returns null.
			bt = null;
		}
		return  bt;

	}

	@Override
	public void toFieldValue(byte[] data) {
		if (data == null) {
			readError = false;
		} else {
			DataInputStream dataInputStream = new DataInputStream(
					new ByteArrayInputStream(data));
			try {
				final int size = dataInputStream.readInt();
				if(size!=0){
					Class<?> cls=null;
					try {
						cls = Class.forName(dataInputStream.readUTF());
					} catch (ClassNotFoundException e) {
						cls=null;
					}
					// An unknown class name adds nothing and leaves readError unchanged.
					if(cls!=null){
						for(int i=0;i<size;++i){
							try {
								T t = (T) cls.newInstance();
								t.reader(dataInputStream);
								add(t);
							} catch (IllegalAccessException e) {
								e.printStackTrace();
							} catch (InstantiationException e) {
								e.printStackTrace();
							}
						}
					}
				}
				dataInputStream.close();
			} catch (IOException e) {
				readError = true;
			}
		}
	}
  
}
