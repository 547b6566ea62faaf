/*
 * Fixed received frame that stands for a receive timeout: command 0, an empty packet and receive
 * time 0.
 */
package yzy.ss.bed.utils.serial.command.recv;

import yzy.ss.bed.utils.serial.command.RecvCommand;

public class RecvTimeout implements RecvCommand {

    /**
     * One shared instance, so callers can compare against it by reference.
     */
    public static final RecvTimeout INST = new RecvTimeout();

    @Override
    public int getCmd() {
        return 0;
    }

    @Override
    public byte[] getAllPack() {
        return new byte[0];
    }

    @Override
    public long getRecvTime() {
        return 0;
    }

    @Override
    public String toString() {
        return "RECV_TIMEOUT";
    }
}
