/*
 * Static helpers that read primitive values out of raw byte arrays, plus native constructors for
 * codeline and AAMVA data objects. Each single-argument reader starts at offset 0 by calling its
 * offset overload. Multi-byte values are read big-endian, and no bounds checks are made beyond
 * Java's own array checks.
 */
package com.quaranix.readers.interop;

import com.quaranix.readers.AAMVAData;
import com.quaranix.readers.CodelineData;

public class Marshal
{

    public static byte toByte(byte[] byteArray)
    {
        return toByte(byteArray, 0);
    }

    public static byte toByte(byte[] byteArray, int offset)
    {
        return byteArray[offset];
    }

    public static boolean toBoolean(byte[] byteArray)
    {
        return toBoolean(byteArray, 0);
    }

    public static boolean toBoolean(byte[] byteArray, int offset)
    {
        // Only bytes 1 to 127 read as true, because Java bytes are signed: 0x80 to 0xFF are
        // negative and read as false.
        return byteArray[offset] > 0;
    }

    public static int toInt(byte[] byteArray)
    {
        return toInt(byteArray, 0);
    }

    public static int toInt(byte[] byteArray, int offset)
    {
        int value = 0;

        for (int loop = 0; loop < 4; loop++)
        {
            // The first byte gets the highest shift, so {0x00,0x00,0x01,0x02} gives 1<<8 plus 2,
            // which is 258. The & 0xFF stops sign extension, so the byte 0xFF adds 255, not -1.
            int shift = (4 - 1 - loop) * 8;
            value += (byteArray[loop + offset] & 0x000000FF) << shift;
        }

        return value;
    }

    /**
     * Convert an array of bytes into a float value
     *
     * @param byteArray
     * @return float
     */
    public static float toFloat(byte[] byteArray)
    {
        return toFloat(byteArray, 0);
    }

    /**
     * Convert an array of bytes into a float value
     *
     * @param byteArray
     * @param offset
     * @return float
     */
    public static float toFloat(byte[] byteArray, int offset)
    {
        int i = 0;
        int len = 4;
        int cnt = 0;
        byte[] tempArray = new byte[len];
        // Copies four bytes from offset; the array needs at least offset+4 elements or indexing
        // throws.
        for (i = offset; i < (offset + len); i++)
        {
            tempArray[cnt] = byteArray[i];
            cnt++;
        }
        // Bytes are read big-endian, as in toInt
        int asInt = (tempArray[0] & 0xFF) << 24 | (tempArray[1] & 0xFF) << 16 | (tempArray[2] & 0xFF) << 8 | (tempArray[3] & 0xFF);
        // The four bytes are taken as IEEE 754 single-precision bits, so 0x3F800000 gives 1.0f.
        return Float.intBitsToFloat(asInt);
    }

    public static String toNewString(byte[] byteArray, int length)
    {
        // Decodes the first length bytes with the platform default charset; there is no offset
        // form.
        return new String(byteArray, 0, length);
    }

    public static native CodelineData ConstructCodelineData
    (
        byte[]  aDataPtr
    );

    public static native AAMVAData ConstructAAMVAData
    (
        byte[]  aDataPtr
    );

}
