/*
 * Scrambles and restores the first roNum*roNum bytes of a byte array in place through two native
 * methods from the image_encrypt library, leaving the rest of the array untouched. The static
 * block loads the library when the class is initialised; if loading fails, both conversions leave
 * data as it is. The constructor, or a later initEncrypt call, sets roNum, idHight and idLow, and
 * both directions pass these same three values to the native code.
 */
package com.fenrotor.core.util;

public class ImageEncrypt implements Encrypt {
    private static final String TAG = ImageEncrypt.class.getSimpleName();
    /**
     * 加密的值
     */
    private int roNum;
    private int idHight;
    private int idLow;
    /**
     * Size in bytes of the block handed to the native code, roNum squared; e.g. roNum 16 gives
     * 256.
     */
    private int encryptNum;
    /**
     * Set by the static loader; false means the native methods are unavailable.
     */
    private static boolean isInited = false;
    public ImageEncrypt(int roNum, int idHight, int idLow) {
        initEncrypt(roNum, idHight, idLow);
    }
    
    static {
        try {
            System.loadLibrary("image_encrypt");
            isInited = true;
        } catch (UnsatisfiedLinkError e) {
           isInited = false;
        }
    }

    /**
     * 初始化加密值
     * 
     * @param roNum
     */
    public void initEncrypt(int roNum, int idHight, int idLow) {
        this.roNum = roNum;
        this.idHight = idHight;
        this.idLow = idLow;
        encryptNum = this.roNum * this.roNum;
    }

    /**
     * 数据加密
     * 
     * @param src
     *            加密内容
     */
    @Override
    public byte[] convertDataToEncrypt(byte[] src) {
        // Returns null if src is shorter than the block; otherwise the head of src itself is
        // overwritten with the native output and the same array is returned.
        if (isInited) {
            byte[] destByte = src;
            int srcLength = src.length;
            byte[] encryptBuffer = new byte[encryptNum];
            if (srcLength < encryptNum) {
                return null;
            }
            // This always equals encryptNum, because shorter input has already returned.
            int len = Math.min(srcLength, encryptNum);
            for (int i = 0; i < len; i++) {
                encryptBuffer[i] = src[i];
            } 
            try {
                // If the native call throws UnsatisfiedLinkError, the copy-back is skipped and src
                // is returned unchanged.
                encryptBuffer = encrypt(encryptBuffer, roNum, idHight, idLow);
                for (int i = 0; i < len; i++) {
                    destByte[i] = encryptBuffer[i];
                } 
            } catch (UnsatisfiedLinkError e){
            }
          
            return destByte;
        }
        return src;
    }
    

    /**
     * 数据解密
     * 
     * @param src
     *            解密内容
     */
    @Override
    public void convertEncryptToData(byte[] src) {
        // Decrypts in place; input shorter than encryptNum, a failed library load or a null native
        // result all leave src unchanged.
        if (isInited) {
            byte[] destByte = null;
            int srcLength = src.length;
            byte[] encryptBuffer = new byte[encryptNum];
            if (srcLength < encryptNum) {
                return;
            }

            int len = Math.min(srcLength, encryptNum);
            for (int i = 0; i < len; i++) {
                encryptBuffer[i] = src[i];
            }

            try {
                destByte = decrypt(encryptBuffer, roNum, idHight, idLow);
            } catch (UnsatisfiedLinkError e){
            }
            if (null != destByte) {
                for (int i = 0; i < len; i++) {
                    src[i] = destByte[i];
                }
            }
        }
    }

    /**
     * jni解密
     */
    protected native byte[] decrypt(byte[] buffer, int ro, int idHight,
            int idLow);

    /**
     * jni加密
     */
    protected native byte[] encrypt(byte[] buffer, int ror, int idHight,
            int idLow);

	private static final long serialVersionUID = -2405749104607531736L;
}
