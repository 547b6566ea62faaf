/*
 * Result of the update check: whether the installed version is latest, whether to show the update
 * dialog, the file names and the version.
 */
package yzy.ss.bed.entity;

public class UpdateEntity {

    /**
     * Field names act as the JSON keys; the test server's reply sets isLastVersion by this name.
     */
    private boolean isLastVersion;
    private boolean isShowUpdateDioLog;
    private String fileNameOSS;
    private String fileName;
    private String version;

    public boolean getIsLastVersion() {
        return isLastVersion;
    }

    public boolean getIsShowUpdateDioLog() {
        return isShowUpdateDioLog;
    }

    public String getFileNameOSS() {
        return fileNameOSS;
    }

    public String getFileName() {
        return fileName;
    }

    public String getVersion() {
        return version;
    }
}
