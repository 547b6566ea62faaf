/*
 * Frame type that DoorDataReceiver returns for commands 0x28 and 0xA8, as FramingTest checks.
 */
package yzy.ss.bed.utils.serial.command.recv;

public class RecvSetReadTemp extends RecvBase {

    public RecvSetReadTemp(byte[] allPack, int cmd, byte[] data) {
        super(allPack, cmd, data);
    }
}
