/*
 * Reads the eth0 and wlan0 hardware addresses as colon-separated uppercase hex, or null when there
 * is none.
 */
package yzy.ss.bed.utils;

import android.content.Context;

import java.net.NetworkInterface;

/**
 * 从网卡读取MAC地址，没有该网卡时返回null
 */
public class MacUtils {

    public static String getETH0MacAddress() {
        return getMac("eth0");
    }

    public static String getWifiNetworkMac(Context context) {
        return getMac("wlan0");
    }

    private static String getMac(String name) {
        try {
            NetworkInterface networkInterface = NetworkInterface.getByName(name);
            byte[] address = networkInterface == null ? null : networkInterface.getHardwareAddress();
            if (address == null || address.length == 0) {
                return null;
            }
            StringBuilder builder = new StringBuilder();
            for (byte b : address) {
                // Each byte becomes two hex digits with colons between, so {0x0A, (byte) 0xFF}
                // gives "0A:FF"; the formatter treats a negative byte as unsigned.
                builder.append(builder.length() > 0 ? ":" : "").append(String.format("%02X", b));
            }
            return builder.toString();
        } catch (Exception e) {
            // Lookup failures, such as a SocketException, also give null.
            return null;
        }
    }
}
