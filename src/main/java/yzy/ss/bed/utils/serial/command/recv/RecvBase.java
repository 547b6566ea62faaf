/*
 * Parsed incoming frame keeping the raw bytes, command and data as given, without copying them,
 * and the time it was constructed as its receive time.
 */
package yzy.ss.bed.utils.serial.command.recv;

import com.licheedev.hwutils.ByteUtil;

import yzy.ss.bed.utils.serial.command.RecvCommand;

public class RecvBase implements RecvCommand {

    private final byte[] mAllPack;
    private final int mCmd;
    protected final byte[] mData;
    private final long mRecvTime = System.currentTimeMillis();

    public RecvBase(byte[] allPack, int cmd, byte[] data) {
        mAllPack = allPack;
        mCmd = cmd;
        mData = data;
    }

    @Override
    public int getCmd() {
        return mCmd;
    }

    @Override
    public byte[] getAllPack() {
        return mAllPack;
    }

    @Override
    public long getRecvTime() {
        return mRecvTime;
    }

    @Override
    public String toString() {
        // Prints the subclass name and the whole frame in hex, so logs show which command type was
        // built.
        return getClass().getSimpleName() + "{" + ByteUtil.bytes2HexStr(mAllPack) + "}";
    }
}
