/*
 * Outgoing serial frame type that adds a command value to SendData.
 */
package yzy.ss.bed.utils.serial.command;

import com.licheedev.serialworker.core.SendData;

public interface SendCommand extends SendData {
    /**
     * 获取发送至串口的命令值
     */
    int getCmd();
}
