/*
 * Encodes byte arrays as standard padded Base64 text. The static block builds the 64-character
 * alphabet once (A to Z, a to z, 0 to 9, then plus and slash) along with a 128-entry reverse
 * table. encode walks the input three bytes at a time and writes four characters per group, then
 * pads a trailing one or two bytes with equals signs.
 */
package com.alriren.xianbanghudong.util;

public final class Base64Encoder {
    /**
     * Indexed by ASCII code: each alphabet character holds its 6-bit value, and every other code
     * holds -1.
     */
    private static final byte decodeTable[];

    private static final char encodeTable[];

    static {
        decodeTable = new byte[128];
        for (int j = 0; j < 128; j++) {
            decodeTable[j] = -1;
        }
        for (byte b = 65; b <= 90; b = (byte) (b + 1)) {
            decodeTable[b] = (byte) (b - 65);
        }
        for (byte b = 97; b <= 122; b = (byte) (b + 1)) {
            decodeTable[b] = (byte) (26 + b - 97);
        }
        for (byte b = 48; b <= 57; b = (byte) (b + 1)) {
            decodeTable[b] = (byte) (52 + b - 48);
        }
        decodeTable[43] = 62;
        decodeTable[47] = 63;
        encodeTable = new char[64];
        for (int i = 0; i <= 25; i++) {
            encodeTable[i] = (char) (65 + i);
        }
        byte b2 = 0;
        for (int i = 26; i <= 51; i++) {
            encodeTable[i] = (char) (97 + b2);
            b2 = (byte) (b2 + 1);
        }
        byte b3 = 0;
        for (int i = 52; i <= 61; i++) {
            encodeTable[i] = (char) (48 + b3);
            b3 = (byte) (b3 + 1);
        }
        encodeTable[62] = '+';
        encodeTable[63] = '/';
    }

    /**
     * 将二进制数组转换为字符串类型的BASE64
     */
    public static String encode(byte[] data) {
        if (data == null) {
            return null;
        }
        // Lengths are worked out in bits. One byte gives 8 bits, residual 8, and 8/6 + 2 = 3
        // characters, rounded up to an output of 4. Four bytes give 32/6 + 2 = 7, rounded up to 8,
        // which is one full group plus one padded group.
        int dataBitLength = data.length * 8;
        if (dataBitLength == 0) {
            return "";
        }
        int bitResidual = dataBitLength % 24;
        int allChar = dataBitLength / 6 + (bitResidual == 0 ? 0 : 2);
        char[] out = new char[((allChar + 3) / 4) * 4];
        int bit6GCnt = dataBitLength / 24;
        int i = 0, outIndex = 0, dataIndex = 0;
        // 得到3字节的整数倍，6Bit一组进行编码
        if (0 < bit6GCnt) {
            byte dataA = 0x00;
            byte dataB = 0x00;
            byte dataC = 0x00;
            byte indexA = 0x00;
            byte indexB = 0x00;
            byte indexC = 0x00;
            // Each group turns three bytes into four 6-bit indices; for the input Man (0x4D 0x61
            // 0x6E) the indices are 19, 22, 5 and 46, giving TWFu.
            for (i = 0; i < bit6GCnt; i++) {
                dataA = data[dataIndex++];
                dataB = data[dataIndex++];
                dataC = data[dataIndex++];
                // 消除高位为1的影响(因为byte是有符号的数据)
                indexA = (byte) ((dataA & (0xff - 0x7f)) == 0x00 ? dataA >> 2 : (dataA >> 2) ^ 0xc0);
                // Java bytes are signed, so >> on a byte whose top bit is set fills with ones. The
                // XOR clears exactly those filled bits, here and for indexA and indexC. For 0xFF,
                // -1 >> 4 is still -1, and XOR with 0xf0 leaves 15.
                indexB = (byte) ((dataB & (0xff - 0x7f)) == 0x00 ? dataB >> 4 : (dataB >> 4) ^ 0xf0);
                indexC = (byte) ((dataC & (0xff - 0x7f)) == 0x00 ? dataC >> 6 : (dataC >> 6) ^ 0xfc);
                // 取Base64字符编码表中的字符
                out[outIndex++] = encodeTable[indexA];
                out[outIndex++] = encodeTable[(dataA & 0x03) << 4 | indexB];
                out[outIndex++] = encodeTable[(dataB & 0x0f) << 2 | indexC];
                out[outIndex++] = encodeTable[dataC & 0x3f];
            }
        }
        // One leftover byte yields two characters and two pads, and two leftover bytes yield three
        // characters and one pad; the left shift zero-fills the low bits of the last real
        // character.
        if (8 == bitResidual) {
            // dataB已经不存在了（3Byte只有一个Byte）
            byte dataA = data[dataIndex++];
            // 消除高位为1的影响(因为byte是有符号的数据)
            byte indexA = (byte) ((dataA & (0xff - 0x7f)) == 0x00 ? dataA >> 2 : (dataA >> 2) ^ 0xc0);
            // 取Base64字符编码表中的字符
            out[outIndex++] = encodeTable[indexA];
            out[outIndex++] = encodeTable[(dataA & 0x03) << 4];
            // 传输的规则如果没有数据，就用=填充
            out[outIndex++] = '=';
            out[outIndex++] = '=';
        } else if (16 == bitResidual) {
            // dataC已经不存在了
            byte dataA = data[dataIndex++];
            byte dataB = data[dataIndex++];
            // 消除高位为1的影响(因为byte是有符号的数据)
            byte indexA = (byte) ((dataA & (0xff - 0x7f)) == 0x00 ? dataA >> 2 : (dataA >> 2) ^ 0xc0);
            byte indexB = (byte) ((dataB & (0xff - 0x7f)) == 0x00 ? dataB >> 4 : (dataB >> 4) ^ 0xf0);
            // 取Base64字符编码表中的字符
            out[outIndex++] = encodeTable[indexA];
            out[outIndex++] = encodeTable[(dataA & 0x03) << 4 | indexB];
            out[outIndex++] = encodeTable[(dataB & 0x0f) << 2];
            out[outIndex++] = '=';
        }
        return new String(out);
    }
}
