/*
 * Contract for encoding file bytes. Decoding returns nothing and works on the array it is given.
 */
package com.fenrotor.core.util;

/**
 * 文件数据的加密/解密
 */
public interface Encrypt {
    byte[] convertDataToEncrypt(byte[] src);

    void convertEncryptToData(byte[] src);
}
