/*
 * Holds the two-byte head that SendBase.toBytes writes at the start of each frame.
 */
package yzy.ss.bed.utils.serial;

public class Protocol {

    // 帧头
    public static final byte[] FRAME_HEAD = {(byte) 0xAA, (byte) 0x55};
}
