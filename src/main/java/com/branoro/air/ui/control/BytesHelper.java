/*
 * Static helpers that convert between bytes, hex text and little-endian integers, plus bit
 * operations and a byte checksum. Hex output uses uppercase digits from GetCharFromNum. Parsing
 * accepts either case, two digits per byte, with or without a separator. Byte-to-int conversions
 * mask with 0xFF, so bytes are treated as unsigned 0 to 255.
 */
package com.branoro.air.ui.control;

public final class BytesHelper {
    
    /**
     * The sum accumulates in a byte and so wraps modulo 256. For example, 0xF0 plus 0x20 gives
     * 0x10.
     */
    public static byte CheckSum(byte[] Array, int offset, int Length)
            throws java.lang.IndexOutOfBoundsException {
        if ((offset + Length) > Array.length) {
            throw new java.lang.IndexOutOfBoundsException("Check Sum Data");
        }

        byte sum = 0;
        for (int i = 0; i < Length; i++) {
            sum += Array[offset + i];
        }
        return sum;
    }

    /**
     * Maps 0 to 15 onto '0' to '9' and 'A' to 'F'; for example, 11 becomes 'B'.
     */
    static char GetCharFromNum(int i) throws java.lang.IllegalArgumentException {
        if (i > 0xf || i < 0) {
            throw new java.lang.IllegalArgumentException("num:" + i);
        }

        if (i < 10) {
            return (char) ('0' + i);
        } else {
            return (char) ('A' + (i - 10));
        }
    }
    
    public static String GetByteHexString(byte bite) {
        String tmp;
        // Masking turns a negative byte into 0 to 255 before splitting it into nibbles, so -1
        // becomes 255 and prints as "FF".
        int testinti = bite;
        if (bite < 0) {
            testinti = bite & 0xff;
        }
        tmp = "" + GetCharFromNum(testinti >> 4 & 0x0F)
                + GetCharFromNum(testinti & 0x0F);
        return tmp;
    }
    
    public static String GetBytesHexString(byte[] Array, int offset, int Length) {
        return GetBytesHexString(Array, offset, Length, true);
    }
    
    /**
     * Example: bytes 0x0A and 0xFF give "0x0A 0xFF", or "0A FF" without the header. A length of 0
     * gives an empty string.
     */
    public static String GetBytesHexString(byte[] Array, int offset,
            int Length, Boolean hasHeader) throws java.lang.IndexOutOfBoundsException {
        if ((offset + Length) > Array.length) {
            throw new java.lang.IndexOutOfBoundsException("Bytes Data");
        }

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < Length; i++) {
            if (hasHeader) {
                sb.append("0x");
            }
            sb.append(GetByteHexString(Array[offset + i]));
            if (i < Length - 1) {
                sb.append(' ');
            }
        }
        return sb.toString();
    }
    
    /**
     * Values are printed as signed decimals, so the byte 0xFF appears as -1.
     */
    public static String GetBytesString(byte[] Array, int offset, int Length)
            throws java.lang.IndexOutOfBoundsException {
        if ((offset + Length) > Array.length) {
            throw new java.lang.IndexOutOfBoundsException("Bytes Data");
        }

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < Length; i++) {

            sb.append(Array[offset + i]);
            if (i < Length - 1) {
                sb.append(' ');
            }

        }
        return sb.toString();
    }
    

    /**
     * Example: "0AFF" gives the bytes 0x0A and 0xFF. An odd length is rejected before any parsing.
     */
    public static byte[] ParseBytesFromStringWithNoSpliter(String hexstr)
            throws java.lang.IllegalArgumentException {
        if ((hexstr.length() & 1) != 0) {
            throw new java.lang.IllegalArgumentException("hexstr length:"
                    + hexstr);
        }
        byte[] result = new byte[hexstr.length() / 2];
        for (int i = 0; i < result.length; i++) {
            result[i] = ParseSingleByteFromString(hexstr
                    .substring(i * 2, i * 2 + 2));
        }
        return result;
    }

    public static byte ParseSingleByteFromString(String hexstr)
            throws java.lang.IllegalArgumentException {
        if (hexstr.length() != 2) {
            throw new java.lang.IllegalArgumentException("hexstr:" + hexstr);

        }
        byte result = 0;
        // Lowercasing first lets both "AF" and "af" parse.
        hexstr = (hexstr.toLowerCase());
        int chartmp = hexstr.charAt(0);
        if (chartmp >= '0' && chartmp <= '9') {
            // The compound |= narrows the int back to a byte, so "ff" yields -1.
            result |= ((byte) (chartmp - '0')) << 4;
        } else if (chartmp >= 'a' && chartmp <= 'f') {
            result |= ((byte) (chartmp - 'a' + 10)) << 4;
        } else {
            throw new java.lang.IllegalArgumentException("hexstr char:"
                    + (char) chartmp);
        }

        chartmp = hexstr.charAt(1);
        if (chartmp >= '0' && chartmp <= '9') {
            result |= (byte) (chartmp - '0');
        } else if (chartmp >= 'a' && chartmp <= 'f') {
            result |= (byte) (chartmp - 'a' + 10);
        } else {
            throw new java.lang.IllegalArgumentException("hexstr char:"
                    + (char) chartmp);
        }
        return result;
    }
    
    public static byte[] ParseBytesFromString(String hexstr)
            throws java.lang.IllegalArgumentException {
        return ParseBytesFromString(hexstr, " ");
    }
    
    /**
     * split treats the separator as a regex, and each piece must be exactly two hex digits. A
     * leading or doubled separator produces an empty piece, which is rejected: "0A  FF" throws,
     * but a trailing separator is dropped by split.
     */
    public static byte[] ParseBytesFromString(String hexstr, String split)
            throws java.lang.IllegalArgumentException {
        String[] strarray = hexstr.split(split);
        byte[] result = new byte[strarray.length];
        for (int i = 0; i < strarray.length; i++) {
            result[i] = ParseSingleByteFromString(strarray[i]);
        }
        return result;
    }
    
    public static Boolean IsBitSet(byte b, int pos) {
        return (b & (1 << pos)) != 0;
    }
    
    public static int GetIntFromBytes(byte byte0) {
        return (byte0 & 0xFF);
    }
    
    /**
     * Little-endian: byte0 is the lowest byte. Example: 0x34 and 0x12 give 0x1234.
     */
    public static int GetIntFromBytes(byte byte0, byte byte1) {
        return (byte0 & 0xFF) + ((byte1 & 0xFF) << 8);
    }
    
    public static int GetIntFromBytes(byte byte0, byte byte1,byte byte2) {
        return (byte0 & 0xFF) + ((byte1 & 0xFF) << 8)+((byte2 & 0xFF) << 16);
    }
    
    /**
     * When byte3 is 0x80 or higher, the result is negative as an int.
     */
    public static int GetIntFromBytes(byte byte0, byte byte1,byte byte2,byte byte3) {
        return (byte0 & 0xFF) + ((byte1 & 0xFF) << 8)+
        		((byte2 & 0xFF) << 16)+  ((byte3 & 0xFF) << 24);
    }
    
    public static byte ResetBit(byte src, int bit) {
        // The compound &= narrows back to a byte. Example: ResetBit(0x0F, 1) gives 0x0D.
        src &=(byte) ~(1 << bit);
        return src;
    }
    
    public static byte SetBit(byte src,int bit){
    	return (byte) (src|(1<<bit));
    }
}
