/*
 * Checks serial framing: typed commands build the expected bytes, DoorDataReceiver splits a byte
 * stream into whole frames across joined, split, noisy and corrupt reads, and adaptReceive maps
 * frames to Recv types by command.
 */
package yzy.ss.bed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.licheedev.hwutils.ByteUtil;
import com.licheedev.serialworker.core.ValidData;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import yzy.ss.bed.utils.serial.DoorDataReceiver;
import yzy.ss.bed.utils.serial.command.recv.Recv5DStatus;
import yzy.ss.bed.utils.serial.command.recv.RecvA4OpenDoor;
import yzy.ss.bed.utils.serial.command.recv.RecvSetReadTemp;
import yzy.ss.bed.utils.serial.command.send.Send28ReadTemp;
import yzy.ss.bed.utils.serial.command.send.Send5DPrice;
import yzy.ss.bed.utils.serial.command.send.SendBase;

public class FramingTest {

    private static final byte[] TEMP = new Send28ReadTemp().toBytes();
    private static final byte[] PRICE = new Send5DPrice(Arrays.asList(100, 258)).toBytes();

    private final DoorDataReceiver receiver = new DoorDataReceiver();
    private final ValidData validData = new ValidData();

    @Test
    public void typedCommandsBuildTheirFrames() {
        // Read by SendBase's layout: head AA55, length 0001, command 28, no data, XOR D6.
        assertEquals("AA55000128D6", ByteUtil.bytes2HexStr(TEMP));
        // Length 0006 is command 5D plus five data bytes 02 0064 0102, where 0064 and 0102 are 100
        // and 258 in two bytes each; the XOR is C1.
        assertEquals("AA5500065D0200640102C1", ByteUtil.bytes2HexStr(PRICE));
    }

    @Test
    public void twoFramesInOneRead() {
        // Both frames arrive in one read and must come out as two, in order.
        List<byte[]> frames = receive(ByteUtil.hexStr2bytes(ByteUtil.bytes2HexStr(TEMP) + ByteUtil.bytes2HexStr(PRICE)));
        assertEquals(2, frames.size());
        assertArrayEquals(TEMP, frames.get(0));
        assertArrayEquals(PRICE, frames.get(1));
    }

    @Test
    public void oneFrameOverTwoReads() {
        // Seven bytes stop inside the data, so nothing is emitted until the rest arrives.
        assertTrue(receive(Arrays.copyOf(PRICE, 7)).isEmpty());
        assertArrayEquals(PRICE, receive(Arrays.copyOfRange(PRICE, 7, PRICE.length)).get(0));
    }

    @Test
    public void noiseBeforeTheHeadIsSkipped() {
        // The lone AA is followed by 02, not 55, so it is not taken as a head.
        assertArrayEquals(TEMP, receive(ByteUtil.hexStr2bytes("01AA02" + ByteUtil.bytes2HexStr(TEMP))).get(0));
    }

    @Test
    public void badXorIsDropped() {
        byte[] corrupt = PRICE.clone();
        // Changing only the XOR byte must get the frame rejected.
        corrupt[corrupt.length - 1]++;
        assertTrue(receive(corrupt).isEmpty());
    }

    @Test
    public void framesAreParsedByCommand() {
        assertTrue(receiver.adaptReceive(TEMP) instanceof RecvSetReadTemp);
        assertTrue(receiver.adaptReceive(frame(0xA8)) instanceof RecvSetReadTemp);
        assertTrue(receiver.adaptReceive(PRICE) instanceof Recv5DStatus);
        assertTrue(receiver.adaptReceive(frame(0xA4)) instanceof RecvA4OpenDoor);
        assertEquals(0x5D, receiver.adaptReceive(PRICE).getCmd());
        // Command 0x11 has no Recv type, so adaptReceive gives null.
        assertNull(receiver.adaptReceive(frame(0x11)));
    }

    private List<byte[]> receive(byte[] read) {
        // Each test instance has its own ValidData, which collects every frame emitted so far.
        receiver.onReceive(validData, read, 0, read.length);
        return validData.getAll();
    }

    private static byte[] frame(int cmd) {
        // Minimal command with one data byte 01, so adaptReceive sees a well-formed frame for any
        // command.
        return new SendBase(cmd) {
            @Override
            protected byte[] getDataN() {
                return new byte[]{1};
            }
        }.toBytes();
    }
}
