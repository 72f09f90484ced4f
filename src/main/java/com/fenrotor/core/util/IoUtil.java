/*
 * File-system helpers for SD card directories: creating directories and files, listing, deleting
 * single entries or whole trees, checking existence, and reading or writing byte arrays with an
 * optional Encrypt conversion. Most methods first ask ContextUtil.isInternalSDCardExists and throw
 * U17NoSDCardException when it is false. read and the byte write instead return quietly, and
 * fileExists and the stream write skip the check. The byte write reuses fileExists and create, so
 * a missing file and its directory are made before opening. Tree deletion recurses through
 * deleteAll and keeps directories named "localcomic" or "app".
 */
package com.fenrotor.core.util;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import com.fenrotor.core.error.U17Exception;
import com.fenrotor.core.error.U17NoSDCardException;
import com.fenrotor.phone.log.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * desc: IO工具类
 *
 */
public class IoUtil {

    private static final String TAG = IoUtil.class.getSimpleName();

    private static boolean isDebug = true;
    
    public static boolean createDir(String dirPath) throws U17NoSDCardException{
    	if(!ContextUtil.isInternalSDCardExists()){
    		throw new U17NoSDCardException();
    	}
    	File dir = new File(dirPath);
    	// exists() is also true for a plain file at that path, and then true is returned though no
    	// directory exists.
    	if (!dir.exists()) {
    		return dir.mkdirs();
    	}else{
    		return true;
    	}
    	
    }
    
    @SuppressFBWarnings(value = {"RV_RETURN_VALUE_IGNORED_BAD_PRACTICE"})
    public static File[] getFiles(String dirPath) throws U17Exception,U17NoSDCardException{
    	if(!ContextUtil.isInternalSDCardExists()){
    		throw new U17NoSDCardException();
    	}
    	File dir = new File(dirPath);
        // The mkdirs result is not checked, and listFiles gives null if the path is still not a
        // readable directory.
        if(!dir.exists()){
        	dir.mkdirs();
        }
        return dir.listFiles();
    }
    
    public static File getFile(String dirPath,String fileName) throws IOException, U17NoSDCardException{
            // The boolean from create is ignored, so the returned File may not exist if creation
            // failed.
            create(dirPath,fileName);
    	return new File(dirPath,fileName);
    }
    
    
    @SuppressFBWarnings(value = {"RV_RETURN_VALUE_IGNORED_BAD_PRACTICE"})
	public static boolean create(String dirPath,String fileName) throws IOException,U17NoSDCardException{
    	if(!ContextUtil.isInternalSDCardExists()){
    		throw new U17NoSDCardException();
    	}
    	File dir = new File(dirPath);
        if(!dir.exists()){
        	dir.mkdirs();
        }
    	
    	File file = new File(dir,fileName);
    	// An existing file also yields true, so callers cannot tell a new file from an old one.
    	if(!file.exists()){
    		return file.createNewFile();
    	}
    	
    	return true;
    }
    
    @SuppressFBWarnings(value = {"RV_RETURN_VALUE_IGNORED_BAD_PRACTICE"})
    public static void delete(String dirPath,String name) throws U17NoSDCardException{
    	if(!ContextUtil.isInternalSDCardExists()){
    		throw new U17NoSDCardException();
    	}
    	File dir = new File(dirPath);
    	if(dir.exists()){
    		File fileDb = new File(dir,name);
    		if(fileDb.exists()){
    			// The directory goes only after this delete succeeds and the directory is then
    			// empty or cannot be listed.
    			if(fileDb.delete()){
    				File[] remainFiles = dir.listFiles();
    				if(remainFiles == null || remainFiles.length == 0){
    					dir.delete();
    				}
    			}
    		}
    	}
    	
    }
    
    
    public static void deleteAll(String dirPath) throws U17NoSDCardException{
    	if(!ContextUtil.isInternalSDCardExists()){
    		throw new U17NoSDCardException();
    	}
    	File dir = new File(dirPath);
    	//localcomic，app这样的重要目录禁止删除
    	if(!dir.exists() || dir.getName().equals("localcomic") || dir.getName().equals("app") ){
    		return;
    	}
    	File[] files ;
    	files = dir.listFiles();
    	if(files != null && files.length > 0){
    		for (File file : files) {
    			if(file.isFile()){
    				if(file.exists()){
    					file.delete();
    				}
    			}else if(file.isDirectory()){
    				deleteAll(file.getAbsolutePath());
    			}
    		}  
    	}
    	// Removing dirPath itself is what separates this from deleteAllExcludeDb, which keeps
    	// dirPath.
    	dir.delete();
    }   

    public static void deleteAllExcludeDb(String dirPath) throws U17NoSDCardException{
    	if(!ContextUtil.isInternalSDCardExists()){
    		throw new U17NoSDCardException();
    	}
    	File dir = new File(dirPath);
    	//localcomic，app这样的重要目录禁止删除
    	if(!dir.exists() || dir.getName().equals("localcomic") || dir.getName().equals("app")){
    		return;
    	}
    	File[] files = dir.listFiles();
    	if(files != null){
    		for (File file : files) {
        		if(file.isFile()){
        			if(file.exists()){
        				file.delete();
        			}
        		}else if(file.isDirectory()){
        			//记录数据不能被清除
        			if(!file.getName().endsWith("data")){
        				deleteAll(file.getAbsolutePath());
        			}
        		}
        	}  
    	}
    	
    }
    /**
     * 判断文件是否存在
     * @param dirPath 文件路径
     * @param fileName 文件名
     * @return boolean (true:存在 false:不存在)
     */
    public static boolean fileExists(String dirPath,String fileName){
    	// Unlike most helpers here this does not check for the SD card.
    	File dir = new File(dirPath);
    	if(!dir.exists()){
    		return false;
    	}
    	File file = new File(dir,fileName);
    	return file.exists();
    }
    
    /**
     * 读取文件
     * @param dirPath 文件路径
     * @param fileName 文件名
     * @param encrypt 加密类
     * @return byte[] 读取数据
     * @throws IOException
     */
    public static byte[] read(String dirPath,String fileName, Encrypt encrypt)
            throws IOException {
        byte[] toBuffer = null;
        FileInputStream filein = null;
    	// Returns null when the SD card check fails or the file is absent, and an empty array for
    	// a zero-length file.
    	if(ContextUtil.isInternalSDCardExists() ){
    		File file = new File(dirPath,fileName);
    		if(file.exists()){
    			// The buffer is sized from file.length() cast to int, so the whole file is held in
    			// memory at once.
    			toBuffer = new byte[(int) file.length()];
    			try {
    				filein = new FileInputStream(file);
    				filein.read(toBuffer);
    				if (toBuffer != null && encrypt != null) {
    					// The buffer is handed to convertEncryptToData and then returned; no value
    					// from that call is used.
    					encrypt.convertEncryptToData(toBuffer);
    				}
    			} finally {
    				if (filein != null) {
    					try {
    						filein.close();
    					} catch (IOException e) {
    						LogUtil.error(TAG, "file close error when read");
    					}
    				}
    			}
    		}
    	}
        return toBuffer;
    }
    
    /**
     * 文件写入
     * @param dirPath 文件路径
     * @param fileName 文件名
     * @param towrite 写入数据
     * @param append 是否追加
     * @param encrypt 文件加密
     * @throws IOException
     */
    public static void write(String dirPath,String fileName,byte[] towrite, boolean append,  Encrypt encrypt)
            throws IOException,U17NoSDCardException {
        byte[] toBuffer = null;
	    FileOutputStream fileout = null;
	    // When isInternalSDCardExists is false the method returns without writing or throwing.
	    if(ContextUtil.isInternalSDCardExists()){
	    	File dir = new File(dirPath);
	    	if(fileExists(dirPath,fileName)){
	    		File file = new File(dir,fileName);
	    		try {
	    			// append true adds after the existing content, false replaces it.
	    			fileout = new FileOutputStream(file, append);
	    			// The converted bytes are written; afterwards they are copied back into the
	    			// caller's towrite array, so the caller's data changes.
	    			if (encrypt != null) {
	    				toBuffer = encrypt.convertDataToEncrypt(towrite);    				
	    			}
	    			fileout.write(toBuffer != null ? toBuffer : towrite);
	    			if (toBuffer != null) {
	    				for (int i = 0; i<toBuffer.length; i++) {
	    					towrite[i] = toBuffer[i];
	    				}
	    			}
	    			fileout.flush();
	    		} finally {
	    			if (fileout != null) {
	    				try {
	    					fileout.close();
	    				} catch (IOException e) {
	    				}
	    			}
	    		}
	    	}else{
	    		// A false result from create skips the write without any error.
	    		if(create(dirPath, fileName)){
	    			File file = new File(dir,fileName);
	    			try {
	    				fileout = new FileOutputStream(file, append);
	    				if (encrypt != null) {
	    					toBuffer = encrypt.convertDataToEncrypt(towrite);    				
	    				}
	    				fileout.write(toBuffer != null ? toBuffer : towrite);
	    				if (toBuffer != null) {
	    					for (int i = 0; i<toBuffer.length; i++) {
	    						towrite[i] = toBuffer[i];
	    					}
	    				}
	    				fileout.flush();
	    			} finally {
	    				if (fileout != null) {
	    					try {
	    						fileout.close();
	    					} catch (IOException e) {
	    					}
	    				}
	    			}
	    		}
	    	}
	    	
	    }
        
    }
    
    public static void write(InputStream in, File file){
		// Nothing happens unless the stream is non-null and the file already exists. The file is
		// overwritten rather than appended to, and the input stream is left open for the caller.
		if(in != null && file.exists()){
			// Copies in 32 KB chunks (1024*32 = 32768 bytes), writing only the len bytes each read
			// returned.
			byte[] writeBytes = new byte[1024*32];
			int len;
			FileOutputStream fileout = null;
			try {
				fileout = new FileOutputStream(file);
				while ((len=in.read(writeBytes)) != -1) {
					fileout.write(writeBytes, 0, len);
				}
				fileout.flush();
				
			} catch (FileNotFoundException e) {
				// I/O errors are printed and not rethrown, so callers cannot tell a partial copy
				// from a full one.
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (fileout != null) {
					try {
						fileout.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
    }
}
