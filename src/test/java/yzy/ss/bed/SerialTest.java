/*
 * Checks the serial and NFC paths between devices and the page. device() starts one socat process
 * per port, and stopDevices kills them after each test. A test writes frames to its own end or
 * reads what the app wrote, then awaits the page URL or the state stream: callAndroid sends bytes
 * to the bed port, while card, radar and bed-status frames travel the other way. NFC tags arrive
 * through newIntent, and CardReaderWorker's card-number parsing is also driven directly on a
 * handler.
 */
package yzy.ss.bed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import com.licheedev.hwutils.ByteUtil;
import com.licheedev.serialworker.worker.BaseSerialWorker;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import yzy.ss.bed.utils.serial.CardReaderWorker;
import yzy.ss.bed.utils.serial.SerialManager;
import yzy.ss.bed.utils.serial.command.recv.Recv5DStatus;
import yzy.ss.bed.utils.serial.command.send.Send5DPrice;
import yzy.ss.bed.view.JSInterface.JSMain;
import yzy.ss.bed.view.MainActivity;

/** The serial ports are socat pty pairs under serialport.root: the app's end in dev/, the device's beside it. */
public class SerialTest extends AppTestBase {

    private final String root = System.getProperty("serialport.root");
    /**
     * socat processes started by device(), destroyed after every test so no pty carries over to
     * the next one.
     */
    private final List<Process> devices = new ArrayList<>();

    @After
    public void stopDevices() {
        devices.forEach(Process::destroy);
    }

    @Test
    public void pageSendsBytesToTheBed() throws IOException {
        File bed = device("ttyS2");
        MainActivity main = startMain();
        try (FileInputStream in = new FileInputStream(bed)) {
            // The argument is original,hex: the hex after the comma goes out as six bytes, and the
            // part before it comes back as original in the page callback.
            js(main).callAndroid("badSender", "07,AA55000128D6");
            // Polls available() until all six bytes are waiting, so the single read below gets
            // them in one go.
            await(() -> available(in) >= 6);
            byte[] sent = new byte[6];
            assertEquals(6, in.read(sent));
            assertArrayEquals(ByteUtil.hexStr2bytes("AA55000128D6"), sent);
        }
        await(() -> pageUrl(main).startsWith("javascript:onBadSender"));
        assertEquals("javascript:onBadSender({\"status\":true,\"result\":\"成功\",\"original\":\"07\"})", pageUrl(main));
    }

    @Test
    public void failedWriteAnswersFalse() {
        // No pty is started for ttyS2 here, so the write fails, yet the page still gets an answer,
        // with status false.
        MainActivity main = startMain();
        js(main).callAndroid("badSender", "07,AA55000128D6");
        await(() -> pageUrl(main).startsWith("javascript:onBadSender"));
        assertEquals("javascript:onBadSender({\"status\":false,\"result\":\"失败\",\"original\":\"07\"})", pageUrl(main));
    }

    @Test
    public void recreatedScreenGetsThePageCalls() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        await(() -> pageUrl(controller.get()) != null);
        // The handler is taken from the first instance; after recreate it must no longer hold
        // message 111, and the new instance's page bridge must still answer.
        Handler updates = ReflectionHelpers.getField(controller.get(), "mainHandler");
        await(() -> updates.hasMessages(111));
        MainActivity main = controller.recreate().get();
        assertFalse(updates.hasMessages(111));
        await(() -> pageUrl(main) != null);
        js(main).callAndroid("badSender", "07,AA55000128D6");
        await(() -> pageUrl(main).startsWith("javascript:onBadSender"));
    }

    @Test
    public void bedStatusFramesReachTheStateStream() throws IOException {
        File bed = device("ttyS2");
        startMain();
        List<Recv5DStatus> states = new ArrayList<>();
        // Subscribing comes first so no frame is missed; awaitOpen then makes sure the app end is
        // reading before anything is written.
        SerialManager.get().getRxState().subscribe(states::add);
        awaitOpen("mBadSerialWorker");
        byte[] frame = new Send5DPrice(Arrays.asList(100)).toBytes();
        // A 00 byte is written ahead of the frame, yet exactly one state arrives holding exactly
        // the frame, so a stray byte before a frame is dropped.
        write(bed, ByteUtil.hexStr2bytes("00" + ByteUtil.bytes2HexStr(frame)));
        await(() -> states.size() == 1);
        assertArrayEquals(frame, states.get(0).getAllPack());
    }

    @Test
    public void cardReadReachesThePageAsItsNumber() throws IOException {
        // The middle four bytes 12345678 read as an unsigned number are 305419896, padded to ten
        // digits as 0305419896; original is null because the device, not the page, started this.
        assertDeviceReachesPage("ttyS4", "mCardReaderWorker", "AABBCC12345678DDEE",
                "javascript:onCardDataReceiver({\"status\":true,\"result\":\"0305419896\",\"original\":null})");
    }

    @Test
    public void radarDataReachesThePageAsHex() throws IOException {
        // Radar bytes reach the page unchanged, as upper-case hex.
        assertDeviceReachesPage("ttyS3", "mRadarReaderWorker", "010203",
                "javascript:onRadarDataReceiver({\"status\":true,\"result\":\"010203\",\"original\":null})");
    }

    @Test
    public void nfcTagReachesThePage() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        await(() -> pageUrl(controller.get()) != null);
        // createMockTag is a hidden Tag factory, so it is called by reflection; the id bytes 12 34
        // 56 78 must reach the page reversed, as 78563412.
        Tag tag = ReflectionHelpers.callStaticMethod(Tag.class, "createMockTag",
                ClassParameter.from(byte[].class, new byte[]{0x12, 0x34, 0x56, 0x78}),
                ClassParameter.from(int[].class, new int[0]), ClassParameter.from(Bundle[].class, new Bundle[0]),
                ClassParameter.from(long.class, 0L));
        controller.newIntent(new Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag));
        // newIntent is synchronous, so the page URL is checked right away without await.
        assertEquals("javascript:onCardDataReceiver({\"status\":true,\"result\":\"78563412\",\"original\":null})", pageUrl(controller.get()));
    }

    @Test
    public void nfcSwitchedOffStartsNoForegroundDispatch() {
        // Declaring the NFC feature makes getDefaultAdapter return an adapter whose shadow records
        // foreground dispatch; a null enabled activity means the screen never turned it on.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        MainActivity main = startMain();
        assertNull(shadowOf(NfcAdapter.getDefaultAdapter(main)).getEnabledActivity());
    }

    @Test
    public void cardNumberIsTheMiddleBytesInTenDigits() {
        List<String> cards = new ArrayList<>();
        CardReaderWorker worker = new CardReaderWorker(new Handler(Looper.getMainLooper()));
        worker.setCardCallback(cards::add);
        // Three reads: a normal card, the largest four-byte value, which must stay positive as
        // 4294967295, and a five-byte read with no middle bytes, which must give no card.
        for (String read : new String[]{"AABBCC12345678DDEE", "AABBCCFFFFFFFFDDEE", "AABBCCDDEE"}) {
            byte[] bytes = ByteUtil.hexStr2bytes(read);
            worker.onReceiveData(bytes, 0, bytes.length);
        }
        // The worker posts its results to the main-looper handler it was given, so the looper is
        // idled before the list is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("0305419896", "4294967295"), cards);
    }

    /**
     * Starts the pty before the screen so the worker can open it, waits until that worker reports
     * open, then writes the bytes and waits for the exact page call.
     */
    private void assertDeviceReachesPage(String tty, String worker, String hex, String url) throws IOException {
        File device = device(tty);
        MainActivity main = startMain();
        awaitOpen(worker);
        write(device, ByteUtil.hexStr2bytes(hex));
        await(() -> url.equals(pageUrl(main)));
    }

    /**
     * socat links the app end to root/dev/<tty> and the test end to root/<tty>; the links appear
     * only once socat is running, so both are awaited before use.
     */
    private File device(String tty) throws IOException {
        new File(root, "dev").mkdirs();
        devices.add(new ProcessBuilder("socat", "pty,raw,echo=0,link=" + root + "/dev/" + tty, "pty,raw,echo=0,link=" + root + "/" + tty).start());
        File device = new File(root, tty);
        await(() -> device.exists() && new File(root, "dev/" + tty).exists());
        return device;
    }

    private static void awaitOpen(String worker) {
        // Reads the named private worker field of the SerialManager singleton by reflection and
        // polls its isSerialOpened.
        await(() -> ReflectionHelpers.<BaseSerialWorker>getField(SerialManager.get(), worker).isSerialOpened());
    }

    /**
     * Each call opens and closes the test end and sends the bytes in one write.
     */
    private static void write(File device, byte[] bytes) throws IOException {
        try (FileOutputStream out = new FileOutputStream(device)) {
            out.write(bytes);
        }
    }

    /**
     * Wraps the checked IOException so available can be called inside an await condition.
     */
    private static int available(FileInputStream in) {
        try {
            return in.available();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Returns the object the screen registered on its WebView as JSInterface, so tests call the
     * bridge as the page would.
     */
    private static JSMain js(MainActivity main) {
        return (JSMain) shadowOf((WebView) main.findViewById(R.id.wv_browser)).getJavascriptInterface("JSInterface");
    }
}
