/*
 * Sets or clears one bit of a byte: a c above 0 sets bit pos, any other value clears it.
 */
package app.util;

public class BitUtils {

    public static byte setBit(byte b, int pos, byte c) {
        byte flag = (byte) (0x01 << pos);
        if (c > 0) {
            return (byte) (b | flag);
        } else {
            return (byte) (b & ~flag);
        }
    }
}
