/*
 * Rebuilds command frames from a byte stream that may arrive split or joined. onReceive appends
 * each chunk to a persistent buffer, scans for the frame head, checks the length and the XOR byte,
 * and adds each complete, valid frame to ValidData. adaptReceive later turns such a frame into a
 * RecvCommand subclass chosen by its command byte. Unconsumed bytes stay buffered between calls
 * until resetCache clears them.
 */
package yzy.ss.bed.utils.serial;

import com.licheedev.hwutils.ByteUtil;
import com.licheedev.serialworker.core.DataReceiver;
import com.licheedev.serialworker.core.ValidData;

import java.nio.ByteBuffer;

import yzy.ss.bed.utils.serial.command.RecvCommand;
import yzy.ss.bed.utils.serial.command.recv.Recv5DStatus;
import yzy.ss.bed.utils.serial.command.recv.RecvA4OpenDoor;
import yzy.ss.bed.utils.serial.command.recv.RecvSetReadTemp;

public class DoorDataReceiver implements DataReceiver<RecvCommand> {

    private final ByteBuffer mByteBuffer = ByteBuffer.allocate(2048);

    public DoorDataReceiver() {
        mByteBuffer.clear();
    }

    @Override
    public void onReceive(ValidData validData, byte[] bytes, int offset, int length) {
        try {
            mByteBuffer.put(bytes, 0, length);
            mByteBuffer.flip();

            byte[] frameHead = Protocol.FRAME_HEAD;
            byte[] lengthBuffer = new byte[2];

            // This count is taken from the candidate head and is not refreshed after the head and
            // length are read, so the completeness check below compares it against the whole frame
            // size.
            int remaining = mByteBuffer.remaining();
            // 6 = 最小包长度
            while (remaining >= 6) {
                mByteBuffer.mark(); // 记录当前可能的头字节

                // 判断帧头
                int headPos = mByteBuffer.position();
                boolean headMatch = true;
                for (byte head : frameHead) {
                    if (mByteBuffer.get() != head) {
                        headMatch = false;
                        break;
                    }
                }
                if (!headMatch) {
                    mByteBuffer.position(headPos + 1);
                    remaining = mByteBuffer.remaining(); // 更新剩余字节数
                    continue;
                }

                mByteBuffer.get(lengthBuffer);
                int bodyLength = (int) ByteUtil.bytes2long(lengthBuffer, 0, 2);

                // 包过大,跳过
                if (bodyLength - 1 > 0xFF) {
                    mByteBuffer.position(headPos + 2);
                    remaining = mByteBuffer.remaining(); // 更新剩余字节数
                    continue;
                }

                // 不够长度,接着等待数据
                if (remaining < 6 + bodyLength - 1) {
                    // Rewinds to the head so that compact keeps the partial frame for the next
                    // chunk.
                    mByteBuffer.reset();
                    return;
                }

                // 数据完整, 截出数据, 然后计算xor校验
                mByteBuffer.position(mByteBuffer.position() + bodyLength);
                byte desiredXor = mByteBuffer.get();
                mByteBuffer.reset(); // 回到包头位置

                byte[] pack = new byte[6 + bodyLength - 1];
                mByteBuffer.get(pack);

                // The XOR covers every frame byte except the last. On a mismatch, scanning resumes
                // two bytes past the head.
                if (desiredXor == ByteUtil.getXOR(pack, 0, pack.length - 1)) {
                    validData.add(pack);
                } else {
                    mByteBuffer.position(headPos + 2);
                }
                remaining = mByteBuffer.remaining(); // 更新剩余字节数
            }
        } catch (Exception e) {
        } finally {
            // Runs on every exit, including the early return and any swallowed exception. It moves
            // the unread tail to the start and switches the buffer back to write mode.
            mByteBuffer.compact();
        }
    }

    @Override
    public RecvCommand adaptReceive(byte[] allPack) {
        RecvCommand command = null;
        try {
            // The length sits at offsets 2 and 3, the command at 4, and the body from 5 on; the
            // length counts the command plus the body, hence the minus one.
            int cmd = allPack[4] & 0xFF;
            // 取出数据
            int bodyLength =
                    (int) ByteUtil.bytes2long(allPack, 2, 2) - 1;
            byte[] bodyBytes = new byte[bodyLength];
            System.arraycopy(allPack, 5, bodyBytes, 0, bodyLength);

            if (cmd == 0xA4) {
                command = new RecvA4OpenDoor(allPack, cmd, bodyBytes);
            } else if (cmd == 0x28 || cmd == 0xA8) {
                command = new RecvSetReadTemp(allPack, cmd, bodyBytes);
            } else if (cmd == 0x5D) {
                command = new Recv5DStatus(allPack, cmd, bodyBytes);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Null for any other command code or for a malformed frame.
        return command;
    }

    @Override
    public void resetCache() {
        mByteBuffer.clear();
    }
}
