/*
 * Request body for terminal login carrying LAN and Wi-Fi MAC strings; there are no getters, so the
 * values leave only when the body is serialized.
 */
package yzy.ss.bed.entity;

public class LoginTerminal {

    public static class LoginTerminalRequest {
        private String mac_lan;
        private String mac_wifi;

        public void setMac_lan(String mac_lan) {
            this.mac_lan = mac_lan;
        }

        public void setMac_wifi(String mac_wifi) {
            this.mac_wifi = mac_wifi;
        }
    }
}
