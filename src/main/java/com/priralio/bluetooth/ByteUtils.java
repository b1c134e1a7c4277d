/*
 * Packs and unpacks primitive values and strings in a byte array at a given offset, laying out
 * every multi-byte value least significant byte first. It also pulls unsigned or 8421-BCD integers
 * out of bit fields. Each getter reads the exact bytes its matching setter writes, so a value set
 * at an offset is read back from the same offset. The float and double forms reuse the int and
 * long forms on the IEEE bit patterns. The bit-field readers take a bit offset, not a byte offset,
 * and put their result into a caller-supplied VciInterger, returning false on bad input. None of
 * them checks the array length itself, so a short array makes the indexing or System.arraycopy
 * throw.
 */
package com.priralio.bluetooth;

import java.nio.charset.Charset;

public class ByteUtils {

    /**
     * Returns the byte as an unsigned value 0..255; the mask stops sign extension, so byte 0xFF
     * gives char 255, not 65535.
     */
    public static char getChar(byte pBuff[], int nOffset)
    {
        char value = (char)(0x000000ff & pBuff[nOffset]);
        return value;
    }

    /**
     * Stores only the low 8 bits of the char, so a char above 255 does not round-trip through
     * getChar; 'a' (97) does.
     */
    public static void setChar(byte pBuff[], int nOffset, char data)
    {
        pBuff[nOffset++] = (byte)(0x000000ff & data);
    }

    /**
     * Reads two bytes little-endian and returns them unsigned in an int, 0..65535: bytes 0xFE 0xFF
     * give 65534, not the -2 that setShort was given.
     */
    public static int getShort(byte pBuff[], int nOffset)
    {
        int value = (0x000000ff & pBuff[nOffset + 0])
                | ((0x000000ff & pBuff[nOffset + 1]) << 8 & 0x0000ff00);
        return value;
    }

    /**
     * Writes the low byte first: 0x1234 becomes 0x34 then 0x12.
     */
    public static void setShort(byte pBuff[], int nOffset, short data)
    {
        pBuff[nOffset++] = (byte)(0x000000ff & data);
        pBuff[nOffset++] = (byte)((0x0000ff00 & data) >> 8 );
    }

    /**
     * Unsigned 24-bit little-endian read into an int, range 0..16777215.
     */
    public static int get3Byte(byte pBuff[], int nOffset)
    {
        int value = (0x000000ff & pBuff[nOffset + 0])
                | ((0x000000ff & pBuff[nOffset + 1]) << 8 & 0x0000ff00)
                | ((0x000000ff & pBuff[nOffset + 2]) << 16 & 0x00ff0000);
        return value;
    }

    /**
     * Writes bits 0..23 of data as three bytes, low first; bits 24..31 are dropped.
     */
    public static void set3Byte(byte pBuff[], int nOffset, int data)
    {
        pBuff[nOffset++] = (byte)(0x000000ff & data);
        pBuff[nOffset++] = (byte)((0x0000ff00 & data) >> 8 );
        pBuff[nOffset++] = (byte)((0x00ff0000 & data) >> 16 );
    }

    /**
     * Four bytes little-endian to a signed int: bytes 0x78 0x56 0x34 0x12 give 0x12345678, and a
     * top byte of 0x80 or more gives a negative value.
     */
    public static int getInt(byte pBuff[], int nOffset)
    {
        int value = (0x000000ff & pBuff[nOffset + 0])
                | ((0x000000ff & pBuff[nOffset + 1]) << 8 & 0x0000ff00)
                | ((0x000000ff & pBuff[nOffset + 2]) << 16 & 0x00ff0000)
                | ((0x000000ff & pBuff[nOffset + 3]) << 24 & 0xff000000);
        return value;
    }

    /**
     * Mirror of getInt: 0x12345678 is written as 0x78, 0x56, 0x34, 0x12.
     */
    public static void setInt(byte pBuff[], int nOffset, int data)
    {
        pBuff[nOffset++] = (byte)(0x000000ff & data);
        pBuff[nOffset++] = (byte)((0x0000ff00 & data) >> 8 );
        pBuff[nOffset++] = (byte)((0x00ff0000 & data) >> 16 );
        pBuff[nOffset++] = (byte)((0xff000000 & data ) >> 24) ;
    }

    /**
     * Eight bytes little-endian to a long; each byte is masked to 0..255 before its shift, so the
     * sign bits of one byte cannot spill into higher positions.
     */
    public static long getLong(byte[] pBuff, int nOffset)
    {
        long value = (0x00000000000000ffL & pBuff[nOffset + 0])
                | ((long)(0x00000000000000ff & pBuff[nOffset + 1]) << 8 & 0x000000000000ff00l)
                | ((long)(0x00000000000000ff & pBuff[nOffset + 2]) << 16 & 0x0000000000ff0000l)
                | ((long)(0x00000000000000ff & pBuff[nOffset + 3]) << 24 & 0x00000000ff000000l)
                | ((long)(0x00000000000000ff & pBuff[nOffset + 4]) << 32 & 0x000000ff00000000l)
                | ((long)(0x00000000000000ff & pBuff[nOffset + 5]) << 40 & 0x0000ff0000000000l)
                | ((long)(0x00000000000000ff & pBuff[nOffset + 6]) << 48 & 0x00ff000000000000l)
                | ((long)(0x00000000000000ff & pBuff[nOffset + 7]) << 56 & 0xff00000000000000l);
        return value;
    }

    /**
     * Writes the long as eight bytes, lowest first, matching getLong.
     */
    public static void setLong(byte pBuff[], int nOffset, long data)
    {
        pBuff[nOffset++] = (byte)(0x00000000000000ff & data);
        pBuff[nOffset++] = (byte)((0x000000000000ff00l & data) >> 8 );
        pBuff[nOffset++] = (byte)((0x0000000000ff0000l & data) >> 16 );
        pBuff[nOffset++] = (byte)((0x00000000ff000000l & data) >> 24 );
        pBuff[nOffset++] = (byte)((0x000000ff00000000l & data) >> 32 );
        pBuff[nOffset++] = (byte)((0x0000ff0000000000l & data) >> 40 );
        pBuff[nOffset++] = (byte)((0x00ff000000000000l & data) >> 48 );
        pBuff[nOffset++] = (byte)((0xff00000000000000l & data) >> 56 );
    }

    /**
     * Stores the IEEE 754 bit pattern through setInt; Float.floatToIntBits maps every NaN to one
     * canonical pattern.
     */
    public static void setFloat(byte pBuff[], int nOffset, float data)
    {
        int tmp = Float.floatToIntBits(data);
        setInt(pBuff,nOffset,tmp);
    }

    public static float getFloat(byte pBuff[], int nOffset)
    {
        return Float.intBitsToFloat(getInt(pBuff,nOffset));
    }

    /**
     * Unlike setFloat, this uses the raw bits, so a NaN payload is kept.
     */
    public static void setDouble(byte pBuff[], int nOffset, double data)
    {
        long tmp = Double.doubleToRawLongBits(data);
        setLong(pBuff,nOffset,tmp);
    }

    /**
     * Reinterprets the eight bytes written by setDouble as a double, giving an exact round trip.
     */
    public static double getDouble(byte pBuff[], int nOffset)
    {
        long l = getLong(pBuff,nOffset);
        return Double.longBitsToDouble(l);
    }

    /**
     * Converts the 64-bit integer read by getLong numerically to double rather than reinterpreting
     * it as IEEE bits. After setDouble it therefore returns the bit pattern's integer value, and
     * magnitudes above 2^53 lose low bits.
     */
    public static double getDoubleBinary(byte pBuff[], int nOffset)
    {
        long l = getLong(pBuff,nOffset);
        return l;
    }

    /**
     * Produces, in a new array, the same eight little-endian bytes that setDouble would write at
     * offset 0; the loop shifts by 0, 8, ..., 56 and keeps the low byte each time.
     */
    public static byte[] double2Bytes(double d)
    {
        long value = Double.doubleToRawLongBits(d);
        byte[] byteRet = new byte[8];
        for(int i = 0; i < 8; i++)
        {
            byteRet[i] = (byte)((value >> 8*i) & 0x00000000000000ff);
        }
        return byteRet;
    }


    /**
     * Inverse of double2Bytes; reads arr[0..7] only, so an array shorter than 8 throws.
     */
    public static double bytes2Double(byte[] arr)
    {
        long value = 0;
        for(int i = 0; i < 8; i++)
        {
            value |= ( (long) (arr[i] & 0xff)) << (8 * i);
        }
        return Double.longBitsToDouble(value) ;
    }

    /**
     * Encodes data with the named charset and copies the bytes in at nOffset with no length prefix
     * or terminator; the number of bytes written is not returned. An unknown charset name makes
     * Charset.forName throw.
     */
    public static void setString(byte pBuff[], int nOffset, String data,String charsetName)
    {
        Charset charset = Charset.forName(charsetName);
        byte tmp[] = data.getBytes(charset);
        System.arraycopy(tmp, 0, pBuff, nOffset, tmp.length);
    }

    /**
     * Decodes every byte of the array, with no offset or length, so zero bytes after the text come
     * back as NUL characters, as with main's 512-byte buffer.
     */
    public static String getString(byte[] bytes,String charsetName)
    {
        return new String(bytes,Charset.forName(charsetName));
    }

    /**
     * Reads len bits (1..32) starting at absolute bit offset, where bit 0 is the least significant
     * bit of buff[0]. A len of 0 or above 32 returns false and leaves rawValue untouched. byteMsk
     * walks one byte from bit 0 to bit 7; once it is shifted to 0x100, the only value above 0xf0
     * it reaches, it moves on to bit 0 of the next byte.
     */
    public static boolean getDataUnsigned(byte buff[], int offset, int len, VciInterger rawValue, boolean isIntel)
    {
        if(len==0 || 32 <len )
        {
            return false;
        }

        int byteMsk=0x01;
        int byteOffset = offset/8;
        int bitInByteOffset = offset - byteOffset*8;
        byteMsk<<=bitInByteOffset;
        int uintMsk=0x01;
        int rsValue=0;
        int tempByte=0;
        int tempMask=0x01;
        int index=0;

        if(isIntel)
        {
            // Intel order: the k-th bit read becomes bit k of the result, so later bytes are more
            // significant. Example with offset 4, len 8 and buff 0xA0 0x05: bits 4..7 of 0xA0 give
            // 0xA, bits 0..3 of 0x05 give 0x5 above it, and the result is 0x5A.
            for(int i=0;i<len;i++)
            {
                if( ((buff[byteOffset])&byteMsk) > 0)
                {
                    rsValue|=uintMsk;
                }
                else
                {
                    rsValue &= ~uintMsk;
                }

                byteMsk<<=1;
                uintMsk<<=1;

                if(byteMsk>0xf0)
                {
                    byteOffset++;
                    byteMsk=0x01;
                }
            }
        }
        else
        {
            // Motorola order: bits are gathered per byte into tempByte, and each finished chunk is
            // appended below what came before, so earlier bytes are more significant. The same
            // input as the Intel example gives chunk 0xA, then (0xA<<4)|0x5 = 0xA5.
            for(int i=0;i<len;i++)
            {
                if( ((buff[byteOffset])&byteMsk) > 0)
                {
                    tempByte|=tempMask;
                }
                else
                {
                    tempByte &= ~tempMask;
                }

                byteMsk<<=1;
                tempMask<<=1;
                index++;

                // The final chunk may end mid-byte; index holds its bit count, so the shift makes
                // room for exactly those bits.
                if(i==len-1)
                {
                    rsValue=(rsValue<<index)|tempByte;
                }
                else if(byteMsk>0xf0)
                {
                    rsValue=(rsValue<<index)|tempByte;
                    byteOffset++;
                    byteMsk=0x01;
                    tempMask=0x01;
                    index=0;
                    tempByte=0;
                }
            }
        }

        // For len 32 the top bit lands in the int's sign bit, so a field above 0x7FFFFFFF is
        // stored as a negative value.
        rawValue.setData(rsValue);
        return true;
    }



    /**
     * Uses the same bit addressing as getDataUnsigned but reads len/4 decimal digits, each a 4-bit
     * nibble. len must be a nonzero multiple of 4 up to 32, and any nibble above 9 returns false
     * without touching rawValue.
     */
    public static boolean getData8421BCD(byte buff[], int offset, int len, VciInterger rawValue, boolean isIntel)
    {
        if(len==0 || 32 <len )
        {
            return false;
        }

        if(len%4>0)
        {
            return false;
        }

        int byteMsk=0x01;
        int byteOffset = offset/8;
        int bitInByteOffset = offset - byteOffset*8;
        byteMsk<<=bitInByteOffset;

        int rsValue=0;
        int tempByte=0;
        int tempMask=0x01;
        int index=0;

        // Intel: the first nibble read is the units digit, and each later one is worth ten times
        // more. Byte 0x42 at offset 0 with len 8 yields nibble 2 then 4, giving 2*1 + 4*10 = 42.
        if(isIntel)
        {
            int factor=0x01;
            for(int i=0;i<len;i++)
            {
                if( ((buff[byteOffset])&byteMsk) > 0)
                {
                    tempByte|=tempMask;
                }
                else
                {
                    tempByte &= ~tempMask;
                }

                byteMsk<<=1;
                tempMask<<=1;
                index++;
                // tempByte only gains bits within a nibble, so once it passes 9 the digit is
                // already invalid and the method exits early.
                if(tempByte>9)
                {
                    return false;
                }
                if(i==len-1)
                {
                    rsValue+=tempByte*factor;
                }
                else if(4==index)
                {
                    rsValue+=tempByte*factor;
                    factor*=10;
                    index=0;
                    tempByte=0;
                    tempMask=0x01;
                }

                // Byte advance is tracked apart from the digit counter because a nibble straddles
                // a byte boundary when offset is not a multiple of 4.
                if(byteMsk>0xf0)
                {
                    byteOffset++;
                    byteMsk=0x01;
                }
            }
        }
        else
        {
            // Motorola: first assembles the raw bits exactly as getDataUnsigned does, then splits
            // them into nibbles.
            for(int i=0;i<len;i++)
            {
                if( ((buff[byteOffset])&byteMsk) > 0)
                {
                    tempByte|=tempMask;
                }
                else
                {
                    tempByte &= ~tempMask;
                }

                byteMsk<<=1;
                tempMask<<=1;
                index++;

                if(i==len-1)
                {
                    rsValue=(rsValue<<index)|tempByte;
                }
                else if(byteMsk>0xf0)
                {
                    rsValue=(rsValue<<index)|tempByte;
                    byteOffset++;
                    byteMsk=0x01;
                    tempMask=0x01;
                    index=0;
                    tempByte=0;
                }
            }

            int tempBCD=rsValue;
            int tempBcdMask=0x0f;
            int temp=0;
            int factor=0x01;
            rsValue=0;
            // Nibbles are taken from the least significant end as units, tens and so on: bytes
            // 0x12 0x34 with len 16 assemble to 0x1234 and give 4 + 30 + 200 + 1000 = 1234.
            for(int i=0;i<len;i+=4)
            {
                temp=(tempBCD>>i)&tempBcdMask;
                if(temp>9)
                {
                    return false;
                }
                temp*=factor;
                rsValue+=temp;
                factor*=10;
            }
        }

        rawValue.setData(rsValue);
        return true;
    }





    /**
     * Round-trips sample values of each type through one 512-byte buffer at offset 0, printing
     * each original and then each decoded value; every set overwrites the bytes of the previous
     * one.
     */
    public static void main(String[] args) {

        short t1 = 122;int t2 =122;long t3 = 1222222;char t4 = 'a';
        float t5 = 122.22f; double t6 = 66345622.22;
        String t7 = "字符数组和常用数据类型转换";
        System.out.println(Double.isNaN(t6));

        byte buff[] = new byte[512];
        System.out.println("**************");
        System.out.println(t1);
        System.out.println(t2);
        System.out.println(t3);
        System.out.println(t4);
        System.out.println(t5);
        System.out.println(t6);
        System.out.println(t7);
        System.out.println("**************");

        setShort(buff,0,t1);
        System.out.println(getShort(buff,0));

        setInt(buff,0,t2);
        System.out.println(getInt(buff,0));

        setLong(buff,0,t3);
        System.out.println(getLong(buff,0));

        setChar(buff,0,t4);
        System.out.println(getChar(buff,0));

        setFloat(buff,0,t5);
        System.out.println(getFloat(buff,0));

        setDouble(buff,0,t6);
        System.out.println(getDouble(buff,0));
        System.out.println(getDoubleBinary(buff,0));

        System.out.println(bytes2Double(double2Bytes(t6)));

        setString(buff,0,t7,"utf-8");
        System.out.println(getString(buff,"utf-8"));




    }
}
