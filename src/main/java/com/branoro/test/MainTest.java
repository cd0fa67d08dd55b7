/*
 * Prints the constant 4 from main; method splits the byte 0x84 into one-bit fields named by the
 * letters of "ABCDEFGH" and prints each field in hex.
 */
package com.branoro.test;

public class MainTest {
    public static void main(String[] args){
        System.out.println(4);
    }

    private static void method() {
        char[] chars = "ABCDEFGH".toCharArray();
        int[] p = new int[8];
        char flag = 'A';
        int j = 0;
        for (int i = 0; i <= 7; i++) {
            if (flag != chars[i]) {//当chars[]组中下一个值和前一个不相同时候
                System.out.println("p:" + Integer.toHexString(p[j]));//输出推导的值
                flag = chars[i];
                j++;//对下一次推导初始化
            }

            int sv = (1 << 7 - i); // 开始推导,初始权重计算
            int s = 0x84 & sv; // 位与操作
            int t = s / sv;    // 权重相除结果
            // Appends bit t (0 or 1) at the low end, so a field's bits build up from most to least
            // significant.
            p[j] = p[j] << 1 | t;
        }
        System.out.println("p:" + Integer.toHexString(p[j]));//输出推导的结果值
    }
}
