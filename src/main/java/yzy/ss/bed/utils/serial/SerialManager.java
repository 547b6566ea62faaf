/*
 * Builds three serial workers once and gives them one Handler on a private HandlerThread, so all
 * their callbacks run one at a time on that thread. Callers get the instance through get(), open
 * the ports with initDevice(), and finish with release(), which stops every worker and the thread.
 * Status replies (Recv5DStatus) from the bus worker flow from its receive callback into a subject
 * that subscribers read through getRxState().
 */
package yzy.ss.bed.utils.serial;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.serialport.SerialPort;

import com.licheedev.myutils.LogPlus;
import com.licheedev.serialworker.core.Callback;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import yzy.ss.bed.utils.serial.command.recv.Recv5DStatus;

/**
 * Process-wide owner of the RS-485, card reader and radar workers. Their callbacks run on one shared
 * dispatch thread.
 */
public class SerialManager {

    private static final String TAG = "SerialManager";
    private final BadSerialWorker mBadSerialWorker;
    private final CardReaderWorker mCardReaderWorker;
    private final RadarReaderWorker mRadarReaderWorker;
    /**
     * Serialized so onNext stays correct even if called from more than one thread; a
     * PublishSubject only sends items emitted after a subscriber joins.
     */
    private final Subject<Recv5DStatus> mStateSubject =
            PublishSubject.<Recv5DStatus>create().toSerialized();
    /**
     * hide() keeps callers from casting back to the Subject and emitting.
     */
    private final Observable<Recv5DStatus> mRxState = mStateSubject.hide();


    private final HandlerThread mDispatchThread = new HandlerThread("serial-dispatch-thread");
    private final Handler mDispatchThreadHandler;

    /**
     * volatile makes the double-checked locking in get() publish a fully built instance.
     */
    private volatile static SerialManager sManager;

    public static SerialManager get() {
        if (sManager == null) {
            synchronized (SerialManager.class) {
                if (sManager == null) {
                    sManager = new SerialManager();
                }
            }
        }
        return sManager;
    }

    private SerialManager() {

        // create worker
        mDispatchThread.start();
        // The thread must be started first, since getLooper() returns null for a thread that is
        // not alive.
        mDispatchThreadHandler = new Handler(mDispatchThread.getLooper());

        mBadSerialWorker =
                new BadSerialWorker(mDispatchThreadHandler);
        mBadSerialWorker.setDevice(
                "/dev/ttyS2",
                9600);
        mBadSerialWorker.setParams(8, 0, 1);
        // Only the bus worker sets a timeout.
        mBadSerialWorker.setTimeout(3000);
        mBadSerialWorker.enableLog(true, true);
        // Any other command type decoded on the bus is dropped here.
        mBadSerialWorker.setReceiveCallback(recvData -> {
            if (recvData instanceof Recv5DStatus) {
                mStateSubject.onNext((Recv5DStatus) recvData);
            }
        });

        mCardReaderWorker = new CardReaderWorker(mDispatchThreadHandler);
        mCardReaderWorker.setDevice("/dev/ttyS4", 9600);
        mCardReaderWorker.setParams(8, 0, 1);
        mCardReaderWorker.enableLog(true, true);

        // 雷达串口
        mRadarReaderWorker = new RadarReaderWorker(mDispatchThreadHandler);
        mRadarReaderWorker.setDevice("/dev/ttyS3", 9600);
        mRadarReaderWorker.setParams(8, 0, 1);
        mRadarReaderWorker.enableLog(true, true);


    }

    public void sendBadData(byte[] bytes, Callback<Void> callback) {
        mBadSerialWorker.sendBytes(bytes, callback);
    }


    public void setRadarCallback(RadarReaderWorker.RadarCallback radarCallback) {
        mRadarReaderWorker.setRadarCallback(radarCallback);
    }

    public void setCardCallback(CardReaderWorker.CardCallback cardCallback) {
        mCardReaderWorker.setCardCallback(cardCallback);
    }

    public Observable<Recv5DStatus> getRxState() {
        return mRxState;
    }

    /**
     * Open results are only logged; nothing here retries a port that fails to open.
     */
    public void initDevice() {
        mBadSerialWorker.openSerial(new Callback<SerialPort>() {
            @Override
            public void onSuccess(SerialPort data) {
                LogPlus.i("BadSerialWorker open success");
            }

            @Override
            public void onFailure(Throwable tr) {
                LogPlus.w("BadSerialWorker open failure", tr);
            }
        });
        mCardReaderWorker.openSerial(new Callback<SerialPort>() {
            @Override
            public void onSuccess(SerialPort data) {
                LogPlus.i("CardReaderWorker open success");
            }

            @Override
            public void onFailure(Throwable tr) {
                LogPlus.i("CardReaderWorker open failure");
            }
        });
        mRadarReaderWorker.openSerial(new Callback<SerialPort>() {
            @Override
            public void onSuccess(SerialPort data) {
                LogPlus.i("RadarReaderWorker open success");
            }

            @Override
            public void onFailure(Throwable tr) {
                LogPlus.i("RadarReaderWorker open failure");
            }
        });
    }


    public synchronized void release() {
        mBadSerialWorker.release();
        mCardReaderWorker.release();
        mRadarReaderWorker.release();

        // Current subscribers receive onComplete.
        mStateSubject.onComplete();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // quitSafely lets messages that are already due run before the looper stops, while
            // quit() on older APIs discards all pending ones.
            mDispatchThread.quitSafely();
        } else {
            mDispatchThread.quit();
        }

        // The next get() therefore builds new workers and a new thread, while a caller still
        // holding this instance keeps the released one.
        sManager = null;
    }
}
