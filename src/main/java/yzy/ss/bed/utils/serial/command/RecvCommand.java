/*
 * Received serial frame type that adds a command value to RecvData.
 */
package yzy.ss.bed.utils.serial.command;

import com.licheedev.serialworker.core.RecvData;

public interface RecvCommand extends RecvData {
    /**
     * 获取串口接收到的命令值
     */
    int getCmd();
}
