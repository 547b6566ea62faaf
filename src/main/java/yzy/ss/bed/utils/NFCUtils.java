/*
 * Hex helpers: bytes to a hex string through ByteUtil, and reversing the byte order of a hex
 * string.
 */
package yzy.ss.bed.utils;

import com.licheedev.hwutils.ByteUtil;

public class NFCUtils {

    public static String bytesToHexString(byte[] src) {
        return ByteUtil.bytes2HexStr(src);
    }

    /**
     * 按字节倒序，如 "A1B2C3" -> "C3B2A1"
     */
    public static String reverseTwo(String hex) {
        StringBuilder builder = new StringBuilder();
        // Walks pairs from the end; an odd length leaves the first character out, so "ABC" gives
        // "BC".
        for (int i = hex.length() - 2; i >= 0; i -= 2) {
            builder.append(hex, i, i + 2);
        }
        return builder.toString();
    }
}
