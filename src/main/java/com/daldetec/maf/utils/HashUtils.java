/*
 * Hashes the UTF-8 bytes of a string with a named MessageDigest algorithm and returns the digest
 * as lowercase hex, two characters per byte. md5 and the one-argument hash both use MD5, so their
 * results are always 32 characters long.
 */
package com.daldetec.maf.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtils {
    /**
     * 使用 MD5 算法 hash String，并且以 HEX 输出
     * @param string
     * @return MD5
     */
    public static String md5(String string){
        return hash(string,"MD5");
    }

    /**
     * MD5 of the UTF-8 bytes, as HEX
     */
    public static String hash(String string) {
        return md5(string);
    }

    /**
     * 用 UTF-8 编码把字符串按 type 哈希，以 HEX 输出
     * @param string
     * @param type
     * @return
     */

    public static  String hash (String string , String type){
        return digest(string, "UTF-8", type);
    }

    /**
     * 把 字符串 用 encoding 形式，type 哈希
     * @param string
     * @param encoding
     * @param type
     * @return
     */
    
    private static String digest(String string, String encoding, String type) {
        MessageDigest MD5 = null;
        try{
            MD5 = MessageDigest.getInstance(type);
            MD5.reset();
            MD5.update(string.getBytes(encoding));
        } catch (NoSuchAlgorithmException e){
            e.printStackTrace();
        } catch (UnsupportedEncodingException e){
            e.printStackTrace();
        }

        byte[] bytes = MD5.digest();
        StringBuilder stringBuilder = new StringBuilder();

        for (int i =0 ; i< bytes.length;i++){
            // Integer.toHexString drops leading zeros, so byte 0x0A gives "a" and is padded to
            // "0a". Masking with 0xFF stops a negative byte such as -1 from becoming "ffffffff".
            if(Integer.toHexString(0xFF & bytes[i]).length() == 1){
                stringBuilder.append("0").append(Integer.toHexString(0xFF & bytes[i]));
            } else {
                stringBuilder.append(Integer.toHexString(0xFF & bytes[i]));
            }
        }
        return stringBuilder.toString();
    }
}
