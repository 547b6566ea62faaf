/*
 * Drives the RS-485 request/response port. DoorDataReceiver frames and decodes the incoming bytes,
 * and a reply is paired with the pending SendCommand when both carry the same command code. Every
 * decoded RecvCommand goes to the optional ReceiveCallback, posted to the given Handler's thread
 * when there is one, or else run on the calling thread.
 */
package yzy.ss.bed.utils.serial;

import android.os.Handler;

import com.licheedev.serialworker.core.DataReceiver;
import com.licheedev.serialworker.worker.RxRs485SerialWorker;

import yzy.ss.bed.utils.serial.command.RecvCommand;
import yzy.ss.bed.utils.serial.command.SendCommand;

public class BadSerialWorker extends RxRs485SerialWorker<SendCommand, RecvCommand> {

    private ReceiveCallback mReceiveCallback;
    private final Handler mRecvHandler;

    public BadSerialWorker(Handler recvHandler) {
        mRecvHandler = recvHandler;
    }

    @Override
    protected DataReceiver newReceiver() {
        // Each call builds a new receiver with its own frame buffer, so partial data is not shared
        // between receivers.
        return new DoorDataReceiver();
    }

    @Override
    public boolean isMyResponse(SendCommand sendData, RecvCommand recvData) {
        // Pairing looks only at the command code, so two outstanding requests with the same code
        // cannot be told apart.
        return sendData.getCmd() == recvData.getCmd();
    }

    @Override
    public void onReceiveData(final RecvCommand recvData) {
        if (mReceiveCallback != null) {
            if (mRecvHandler != null) {
                mRecvHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mReceiveCallback.onReceive(recvData);
                    }
                });
            } else {
                mReceiveCallback.onReceive(recvData);
            }
        }
    }

    public interface ReceiveCallback {
        void onReceive(RecvCommand recvData);
    }


    public void setReceiveCallback(ReceiveCallback receiveCallback) {
        mReceiveCallback = receiveCallback;
    }
}
