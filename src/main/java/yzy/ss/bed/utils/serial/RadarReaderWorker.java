/*
 * Forwards each non-empty read from the radar port to RadarCallback as a hex string, with no
 * framing or parsing, so chunk boundaries are whatever the port read delivered. Delivery runs on
 * the given Handler's thread when there is one, otherwise on the reading thread.
 */
package yzy.ss.bed.utils.serial;

import android.os.Handler;

import com.licheedev.hwutils.ByteUtil;

import com.licheedev.serialworker.core.DataReceiver;
import com.licheedev.serialworker.core.ValidData;
import com.licheedev.serialworker.worker.BaseSerialWorker;

public class RadarReaderWorker extends BaseSerialWorker {

    private RadarCallback mRadarCallback;
    private final Handler mRecvHandler;

    public RadarReaderWorker(Handler recvHandler) {
        mRecvHandler = recvHandler;
    }

    @Override
    protected DataReceiver newReceiver() {
        return null;
    }

    @Override
    public void handleValidData(ValidData validData, DataReceiver dataReceiver) {
    }

    @Override
    public void onReceiveData(byte[] receiveBuffer, int offset, int length) {
        String hexStr = ByteUtil.bytes2HexStr(receiveBuffer, offset, length);
        // An empty read sends nothing, and with no callback set the data is dropped.
        if (hexStr.length() > 0) {
            if (mRadarCallback != null) {
                if (mRecvHandler != null) {
                    mRecvHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mRadarCallback.onReadRadar(hexStr);
                        }
                    });
                } else {
                    mRadarCallback.onReadRadar(hexStr);
                }
            }
        }
    }

    public interface RadarCallback {
        void onReadRadar(String hexStr);
    }

    public void setRadarCallback(RadarCallback radarCallback) {
        this.mRadarCallback = radarCallback;
    }
}
