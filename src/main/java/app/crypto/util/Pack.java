/*
 * Converts between bytes and ints in little-endian order, four bytes per int, either singly or in
 * runs.
 */
package app.crypto.util;

public abstract class Pack {


    /**
     * 以小端的模式读取，以一个字节int 大小读取 (通常为4) .
     *
     * @param bs  字节数组
     * @param off 起始下标
     * @return 读取的int
     */
    public static int readInt(byte[] bs, int off) {
        // Bytes 01 02 03 04 give 0x04030201. The top byte needs no mask, because shifting it by 24
        // pushes its sign bits out.
        int n = bs[off] & 0xff;
        n |= (bs[++off] & 0xff) << 8;
        n |= (bs[++off] & 0xff) << 16;
        n |= bs[++off] << 24;
        return n;
    }

    /**
     * 以小端的模式写入，以一个字节int 大小写入 (通常为4) .
     *
     * @param n  写入的int
     * @param bs 字节数组
     * @param off 起始下标
     */
    public static void writeInt(int n, byte[] bs, int off) {
        // The reverse of readInt: 0x04030201 is written from off as 01 02 03 04.
        bs[off] = (byte) n;
        bs[++off] = (byte) (n >>> 8);
        bs[++off] = (byte) (n >>> 16);
        bs[++off] = (byte) (n >>> 24);
    }

    /**读取int数组
     * @param input 字节
     * @param inOff 字符偏移
     * @param ns 返回的int数组
     * @param nsOff int数组偏移
     * @param count 读取int四个字节 的个数
     */
    public static void readInts(byte[] input, int inOff, int[] ns, int nsOff, int count) {
        // Reads count ints, so input needs 4*count bytes from inOff; for example, 3 ints use 12
        // bytes.
        for (int i = 0; i < count; ++i) {
            ns[nsOff + i] = Pack.readInt(input, inOff);
            inOff += 4;
        }
    }

    public static void writeInts(int[] ns, byte[] out, int outOff) {
        // Writes every element of ns, which needs 4*ns.length bytes in out.
        for (int i = 0; i < ns.length; ++i) {
            Pack.writeInt(ns[i], out, outOff);
            outOff += 4;
        }
    }

    public static int[] readIntArray(byte[] input, int inOff, int count) {
        int[] ns = new int[count];
        for (int i = 0; i < ns.length; ++i) {
            ns[i] = Pack.readInt(input, inOff);
            inOff += 4;
        }
        return ns;
    }
}
