/*
 * Reads or writes one named file through a FileCache that U17Comic supplies for a directory. Call
 * setReadVisitor or setWriteVisitor first to choose the operation, file and cache. onVisitor
 * returns code -1 with a message if the tag or operation is missing, otherwise runs the operation
 * and returns code 1. A read passes the bytes to the subclass's covert and stores its return value
 * as the result.
 */
package com.fenrotor.core.visit;

import com.fenrotor.core.cache.FileCache;
import com.fenrotor.phone.U17Comic;

public abstract class  BaseNormalFileVisitor extends BaseVisitor {

    private static final String TAG = BaseNormalFileVisitor.class.getSimpleName();

    private static final String OP_READ = "read";
    private static final String OP_WRITE = "write";

    private FileCache fileCache;
    //path
    private String path = null;
    //存储的名字
    private String fileName = null;

    private String  opType = null;

    private byte[] data = null;

    public void setReadVisitor(String dirPath,String fileName){
        opType = OP_READ;
        path = dirPath;
        this.fileName =  fileName;
        fileCache = U17Comic.getInstance().getFileCache(path);
    }

    public void setWriteVisitor(String dirPath,String fileName,byte[] data){
        opType = OP_WRITE;
        path = dirPath;
        this.fileName =  fileName;
        this.data = data;
        fileCache = U17Comic.getInstance().getFileCache(path);
    }

    /**
     * Any cache exception is printed and yields null.
     */
    private byte[] read(){
        byte[] b = null;
        try{
            b = (byte[])(byte[])fileCache.get(fileName);

        }catch(Exception e){
            e.printStackTrace();
        }
        return b;
    }

    /**
     * Failures are printed and swallowed, so onVisitor still reports code 1.
     */
    private void write(){
        try {
            fileCache.put(fileName,data);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected VisitResult onVisitor() {
        VisitResult vRes = new VisitResult();
        vRes.setCode(-1);

        if(getTag() == null){
            vRes.setMessage("没有设置任务标识");
        }else if(this.opType == null){
            vRes.setMessage("没有设置操作");
        }else{
            // Any opType other than read is treated as a write.
            if(this.opType.equals(OP_READ)){
                setResult(covert(read()));
            }else{
                write();
            }
            vRes.setCode(1);
        }
        return vRes;
    }

    /**
     * Receives null when the read failed, so implementations must accept it.
     */
    protected abstract Object covert(byte[] data);
}
