/*
 * Byte helpers for little-endian numbers and fixed-width fields; little-endian is the opposite of
 * ByteBuffer's default order.
 */
package com.example.hpgs_bluetooth.common;

import java.nio.ByteBuffer;

public class Utils {

    public static byte[] floatToBytes(float val){
        // ByteBuffer writes big-endian, so 1.0f gives 3F 80 00 00 and the method returns 00 00 80
        // 3F, which bytesToFloat turns back into 1.0f.
        byte[] b = ByteBuffer.allocate(4).putFloat(val).array();
        //存储方式默认是从高到低，所以需要反转下
        return new byte[]{b[3],b[2],b[1],b[0]};
    }

    /**
     * 复制到10个字节，不足部分用空格补齐
     */
    public static byte[] padBytes(byte[] arr){
        // An input longer than 10 bytes makes the first arraycopy throw; for a 3-byte input, 3
        // bytes are copied and an offset of 7 fills the rest with spaces.
        byte[] resultFront = new byte[10];
        System.arraycopy(arr, 0, resultFront, 0, arr.length);
        byte[] resultBehind = new byte[]{32,32,32,32,32,32,32,32,32,32};
        int offset = 10 - arr.length;
        System.arraycopy(resultBehind, 0, resultFront, arr.length, offset);
        return resultFront;
    }

    public static byte[] concatBytes(byte[] arr1,byte[] arr2){
        byte[] result = new byte[(arr1.length + arr2.length)];
        System.arraycopy(arr1, 0, result, 0, arr1.length);
        System.arraycopy(arr2, 0, result, arr1.length, arr2.length);
        return result;
    }


    /**
     * 4个字节的byte数组转int类型
     * @param b
     * @return
     */
    public static int bytesToInt(byte[] b){
        // {1, 2, 0, 0} gives 0x0201 = 513; only the first four bytes are read, and a shorter array
        // throws.
        return b[0] & 0xFF |
                (b[1] & 0xFF) << 8 |
                (b[2] & 0xFF) << 16 |
                (b[3] & 0xFF) << 24;
    }

    /**
     * 4个字节的byte数组转float类型
     * @param b
     * @return
     */
    public static float bytesToFloat(byte[] b) {
        int i = 0;
        i = b[0] &0xFF;
        i = i | ((b[1] &0xFF)<<8);
        i = i | ((b[2] &0xFF)<<16);
        i = i | ((b[3] &0xFF)<<24);
        return Float.intBitsToFloat(i);
    }

    /**
     * 2个字节的byte数组转short类型
     * @param b
     * @return
     */
    public static short bytesToShort(byte[] b) {
        // {0x34, 0x12} gives 0x1234 = 4660; the cast keeps 16 bits, so {0, 0x80} gives -32768.
        return (short) ((b[0] & 0xFF) |
                (b[1] & 0xFF) << 8);
        //这里0xFF的作用相当于一个Mask
    }

}
