/*
 * Converts long, int and short values to and from byte arrays. The most significant byte comes
 * first, except in the two LittleEndian short methods.
 */
package com.calvivia.android.otog.utils;

public class DataUtil {

    public static byte[] longToByteArray(long longVar) {
        byte[] littleLong = new byte[8];
        littleLong[0] = (byte)((longVar >> 56) & 0xFF);
        littleLong[1] = (byte)((longVar >> 48) & 0xFF);
        littleLong[2] = (byte)((longVar >> 40) & 0xFF);
        littleLong[3] = (byte)((longVar >> 32) & 0xFF);
        littleLong[4] = (byte)((longVar >> 24) & 0xFF);
        littleLong[5] = (byte)((longVar >> 16) & 0xFF);
        littleLong[6] = (byte)((longVar >> 8) & 0xFF);
        littleLong[7] = (byte)((longVar >> 0) & 0xFF);
        return littleLong;
    }

    public static byte[] intToByteArray(int intVar) {
        byte[] littleInt = new byte[4];
        littleInt[0] = (byte)((intVar >> 24) & 0xFF);
        littleInt[1] = (byte)((intVar >> 16) & 0xFF);
        littleInt[2] = (byte)((intVar >> 8) & 0xFF);
        littleInt[3] = (byte)((intVar >> 0) & 0xFF);
        return littleInt;
    }

    public static byte[] shortToByteArray(short s) {
        byte[] bShort = new byte[2];
        // For s = 0x1234, index 0 gets 0x12 and index 1 gets 0x34; the variant below swaps them.
        bShort[0] = (byte)((s & 0xff00) >> 8);
        bShort[1] = (byte)(s & 0xff);
        return bShort;
    }

    public static byte[] shortToByteArrayLittleEndian(short s) {
        byte[] bShort = new byte[2];
        bShort[0] = (byte)(s & 0xff);
        bShort[1] = (byte)((s & 0xff00) >> 8);
        return bShort;
    }

    public static long byteToLong(byte[] buffer) {
        // An array that is null or not exactly 8 long decodes to 0.
        if(buffer != null && buffer.length == 8)
            return (long)(buffer[0] & 0xFF) << 56 | (long)(buffer[1] & 0xFF) << 48 | (long)(buffer[2] & 0xFF) << 40 | (long)(buffer[3] & 0xFF) << 32 | (long)(buffer[4] & 0xFF) << 24 | (long)(buffer[5] & 0xFF) << 16 | (long)(buffer[6] & 0xFF) << 8 | (long)(buffer[7] & 0xFF) << 0;
        else
            return 0L;
    }

    public static int byteToInt(byte[] buffer) {
        // There is no length check: fewer than 4 bytes throws ArrayIndexOutOfBoundsException.
        // Masking stops each byte from sign-extending.
        return (buffer[0] & 0xFF) << 24 | (buffer[1] & 0xFF) << 16 | (buffer[2] & 0xFF) << 8 | (buffer[3] & 0xFF);
    }

    public static short byteToShort(byte[] data) {
        // The high byte is unmasked, but its extra sign bits are dropped by the short cast, so
        // {0xFF, 0xFE} gives -2.
        return (short)(data[0] << 8 | data[1] & 0xFF);
    }

    /**
     * Reads the low byte at offset and the high byte at offset + 1, which must be inside the
     * array.
     */
    public static short byteToShortLittleEndian(byte[] data, int offset){
        return (short)(data[1+offset] << 8 | data[offset] & 0xFF);
    }
}
