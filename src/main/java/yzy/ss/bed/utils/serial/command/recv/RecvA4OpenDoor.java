/*
 * Frame type that DoorDataReceiver returns for command 0xA4, as FramingTest checks.
 */
package yzy.ss.bed.utils.serial.command.recv;

public class RecvA4OpenDoor extends RecvBase {

    public RecvA4OpenDoor(byte[] allPack, int cmd, byte[] data) {
        super(allPack, cmd, data);
    }
}
