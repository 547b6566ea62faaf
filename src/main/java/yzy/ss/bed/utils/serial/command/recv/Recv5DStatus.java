/*
 * Frame type that DoorDataReceiver returns for command 0x5D, as FramingTest checks.
 */
package yzy.ss.bed.utils.serial.command.recv;

public class Recv5DStatus extends RecvBase {

    public Recv5DStatus(byte[] allPack, int cmd, byte[] data) {
        super(allPack, cmd, data);
    }
}
