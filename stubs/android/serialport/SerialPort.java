/*
 * Stand-in for android-serialport's SerialPort, whose native library only loads on Android: a
 * device stand-in that opens the device path as a file for reading and writing. The system property
 * "serialport.root" puts every path under that folder, so runs and tests open ptys (socat), not /dev.
 * Line settings (baud rate, data bits, parity, stop bits) mean nothing to a pty and are not applied.
 */
package android.serialport;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SerialPort {

    private final FileInputStream inputStream;
    private final FileOutputStream outputStream;

    private SerialPort(File device) throws IOException {
        inputStream = new FileInputStream(device);
        outputStream = new FileOutputStream(device);
    }

    public static Builder newBuilder(String devicePath, int baudrate) {
        return new Builder(devicePath);
    }

    public InputStream getInputStream() {
        return inputStream;
    }

    public OutputStream getOutputStream() {
        return outputStream;
    }

    public void close() {
        try {
            inputStream.close();
            outputStream.close();
        } catch (IOException ignored) {
        }
    }

    public static class Builder {
        private final String devicePath;

        private Builder(String devicePath) {
            this.devicePath = devicePath;
        }

        public Builder dataBits(int dataBits) {
            return this;
        }

        public Builder parity(int parity) {
            return this;
        }

        public Builder stopBits(int stopBits) {
            return this;
        }

        public SerialPort build() throws IOException {
            // Opens the file as it is; the library's SerialPort first tries to make an unreadable
            // or unwritable device accessible through su and chmod and throws SecurityException
            // when that fails, which never happens here.
            return new SerialPort(new File(System.getProperty("serialport.root", "") + devicePath));
        }
    }
}
