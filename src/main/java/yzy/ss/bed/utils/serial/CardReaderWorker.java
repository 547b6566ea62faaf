/*
 * Turns raw reads from the card reader port into a card number string. Each read is hex-encoded.
 * When the read is longer than five bytes and a callback is set, the number is extracted and
 * delivered through CardCallback.
 */
package yzy.ss.bed.utils.serial;

import android.os.Handler;

import com.licheedev.hwutils.ByteUtil;

import com.licheedev.serialworker.core.DataReceiver;
import com.licheedev.serialworker.core.ValidData;
import com.licheedev.serialworker.worker.BaseSerialWorker;

import java.math.BigInteger;

public class CardReaderWorker extends BaseSerialWorker {

    private CardCallback mCardCallback;
    private final Handler mRecvHandler;

    public CardReaderWorker(Handler recvHandler) {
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
        if (hexStr.length() > 10) {
            if (mCardCallback != null) {
                if (mRecvHandler != null) {
                    // Drops the first three bytes and the last two. For example, a 10-byte read is
                    // 20 hex chars and keeps chars 6 to 15, which are five bytes. Those are then
                    // read as one unsigned base-16 number and written out in decimal.
                    hexStr = hexStr.substring(6, hexStr.length() - 4);
                    String cardNumber = new BigInteger(hexStr, 16).toString(10);
                    // A value of fewer than ten decimal digits always fits in an int, so parseInt
                    // cannot overflow here; fitDecimalStr then formats it to width 10.
                    if (cardNumber.length() < 10) {
                        cardNumber = ByteUtil.fitDecimalStr(Integer.parseInt(cardNumber, 10), 10);
                    }

                    String finalCardNumber = cardNumber;
                    mRecvHandler.post(() -> {
                        mCardCallback.onReadCard(finalCardNumber);
                    });
                } else {
                    // Without a Handler, the full hex string is delivered as read, neither trimmed
                    // nor converted.
                    mCardCallback.onReadCard(hexStr);
                }
            }
        }
    }

    public interface CardCallback {
        void onReadCard(String cardNumber);
    }

    public void setCardCallback(CardCallback cardCallback) {
        mCardCallback = cardCallback;
    }
}
