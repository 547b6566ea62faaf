/*
 * Builds outgoing serial frames: subclasses supply the data through getDataN and toBytes wraps it;
 * the send time stays zero until updateSendTime is called.
 */
package yzy.ss.bed.utils.serial.command.send;

import com.licheedev.hwutils.ByteUtil;

import yzy.ss.bed.utils.serial.Protocol;
import yzy.ss.bed.utils.serial.command.SendCommand;

/**
 * 帧：帧头(2) 长度L(2, 命令+数据) 命令(1) 数据 XOR(1)
 */
public abstract class SendBase implements SendCommand {

    private final int mCmd;
    private long mSendTime;

    public SendBase(int cmd) {
        mCmd = cmd;
    }

    protected abstract byte[] getDataN();

    @Override
    public int getCmd() {
        return mCmd;
    }

    @Override
    public byte[] toBytes() {
        byte[] data = getDataN();
        // n data bytes need n + 6: two for the head, two for the length, one for the command and
        // one for the XOR.
        byte[] pack = new byte[data.length + 6];
        System.arraycopy(Protocol.FRAME_HEAD, 0, pack, 0, 2);
        // The length counts command plus data; FramingTest's "0001" shows it written high byte
        // first.
        ByteUtil.long2bytes(data.length + 1, pack, 2, 2);
        pack[4] = (byte) mCmd;
        System.arraycopy(data, 0, pack, 5, data.length);
        // The XOR covers every byte before it, head included: AA^55^00^01^28 gives D6 for command
        // 0x28 with empty data.
        pack[pack.length - 1] = ByteUtil.getXOR(pack, 0, pack.length - 1);
        return pack;
    }

    @Override
    public long getSendTime() {
        return mSendTime;
    }

    @Override
    public void updateSendTime() {
        mSendTime = System.currentTimeMillis();
    }

    @Override
    public long timeout() {
        // 0为使用串口的超时设置
        return 0;
    }
}
