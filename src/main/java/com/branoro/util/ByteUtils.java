/*
 * Packs up to eight bit fields into one byte and unpacks them, with the layout given by a letter
 * pattern whose letter counts are the field widths, filled from the most significant bit down.
 * parseCmdName2Byte turns the pattern into a width array, and encode and decode walk that array
 * with a running shift that starts at 8 minus the first width and drops by each later width.
 */
package com.branoro.util;

/**
 * 用于辅助判断bit位数的类
 */
public class ByteUtils {

    /**
     * 指令解码
     *
     * @param cmdName 指令名称，大写字母按顺序排列，从A开始，同一个字母属于同一个字段，字母出现的个数即该字段占用的bit位数，A对应最高位
     *                如name“AABCCCDE“，A占2个bit位，B占1个bit位，C占3个bit位，D和E分别占1个bit位
     * @param bytes   解码所对应的指令
     * @return 返回解码之后各个字段的值，A，B，C。。。依次对应的是0,1,2。。。
     */
    public static int[] decode(String cmdName, int bytes) {
        byte[] bitBox = parseCmdName2Byte(cmdName);//bitBox中依次保存着每个字母对应的bit位个数
        int[] outByteArray = new int[bitBox.length];
        int count = 0;
        for (int i = 0; i < bitBox.length; i++) {
            // Only indexes 0 to 7 have a case, so a pattern with more than eight letters leaves
            // the extra entries at 0.
            switch (i) {
                case 0:
                    // count is the shift that moves this field down to bit 0, and it shrinks by
                    // each later width, so the widths must sum to at most 8. Example: "AABCCCDE"
                    // with 0xB5 (10110101) gives shifts 6, 5, 2, 1, 0 and the result {2, 1, 5, 0,
                    // 1}.
                    count = 8 - bitBox[i];
                    // The mask (1 << width) - 1 keeps only this field's bits, so bits of the int
                    // above bit 7, such as sign extension, never leak in.
                    outByteArray[0] = (bytes >> count) & ((1 << bitBox[i]) - 1);
                    break;
                case 1:
                    count -= bitBox[i];
                    outByteArray[1] = (bytes >> count) & ((1 << bitBox[i]) - 1);
                    break;
                case 2:
                    count -= bitBox[i];
                    outByteArray[2] = (bytes >> count) & ((1 << bitBox[i]) - 1);
                    break;
                case 3:
                    count -= bitBox[i];
                    outByteArray[3] = (bytes >> count) & ((1 << bitBox[i]) - 1);
                    break;
                case 4:
                    count -= bitBox[i];
                    outByteArray[4] = (bytes >> count) & ((1 << bitBox[i]) - 1);
                    break;
                case 5:
                    count -= bitBox[i];
                    outByteArray[5] = (bytes >> count) & ((1 << bitBox[i]) - 1);
                    break;
                case 6:
                    count -= bitBox[i];
                    outByteArray[6] = (bytes >> count) & ((1 << bitBox[i]) - 1);
                    break;
                case 7:
                    count -= bitBox[i];
                    outByteArray[7] = (bytes >> count) & ((1 << bitBox[i]) - 1);
                    break;
            }
        }

        return outByteArray;
    }

    /**
     * 指令编码
     *
     * @param cmdName 指令名称，规则同decode
     * @param a       A对应字段的值
     * @param b       B对应字段的值
     * @param c       C对应字段的值
     * @param d       D对应字段的值
     * @param e       E对应字段的值
     * @param f       F对应字段的值
     * @param g       G对应字段的值
     * @param h       H对应字段的值
     * @return 编码后的字节
     */
    public static byte encode(String cmdName, int a, int b, int c, int d, int e, int f, int g, int h) {
        byte[] bitBox = parseCmdName2Byte(cmdName);//bitBox中依次保存着每个字母对应的bit位个数
        int count = 0;
        for (int i = 0; i < bitBox.length; i++) {
            switch (i) {
                case 0:
                    // Values are ORed without masking, so each must fit its field width or it
                    // overwrites neighbouring fields. Example: "AABCCCDE" with 2, 1, 5, 0, 1
                    // shifts them to 0x80, 0x20, 0x14, 0 and 1, giving 0xB5.
                    count = 8 - bitBox[i];
                    a <<= count;
                    break;
                case 1:
                    count -= bitBox[i];
                    b <<= count;
                    break;
                case 2:
                    count -= bitBox[i];
                    c <<= count;
                    break;
                case 3:
                    count -= bitBox[i];
                    d <<= count;
                    break;
                case 4:
                    count -= bitBox[i];
                    e <<= count;
                    break;
                case 5:
                    count -= bitBox[i];
                    f <<= count;
                    break;
                case 6:
                    count -= bitBox[i];
                    g <<= count;
                    break;
                case 7:
                    count -= bitBox[i];
                    h <<= count;
                    break;
            }
        }
        // Parameters past the pattern's last letter are never shifted and are ORed in as given, so
        // callers pass 0 for them; the cast keeps the low 8 bits, so 0xB5 comes back as -75.
        return (byte) (a | b | c | d | e | f | g | h);
    }


    /**
     * 输入如"AABBBBCCCC"，返回每个字母出现的次数，即各字段占用的bit位数
     */
    private static byte[] parseCmdName2Byte(String cmdName) {
        char[] chars = cmdName.toCharArray();//拆分出，名称单元，如AAABBC拆分成了{A，A，A，B，B，C}
        // 'A' is 64 + 1, so the last letter alone sets the field count: a pattern ending in 'E'
        // gives 5 fields. An empty pattern throws an index exception here.
        int byteLen = chars[chars.length - 1] - 64;          //字段个数，由最后一个字母决定
        byte[] bitBox = new byte[byteLen];   //输出的是bitBox中每个字母对应的二进制位数

        char flag = 'A';                    //当前统计的字母
        for (int i = 0; i < byteLen; i++) {            //逐个字母统计
            int num = 0;
            for (int j = 0; j < chars.length; j++) {
                // Occurrences are counted anywhere in the string, so "ABA" gives A a width of 2,
                // and a letter absent from the pattern gets width 0. Example: "AABCCCDE" gives {2,
                // 1, 3, 1, 1}.
                if (flag == chars[j]) {//当前名称单元是否一致
                    num++;                             //一致累加
                }
            }
            ++flag;
            bitBox[i] = (byte) num;
        }
        return bitBox;
    }

}
