/*
 * Plain holder with no logic: each getter returns exactly what its setter stored, and nothing here
 * measures speed or resets secondSize, so whoever updates it must keep the three fields
 * consistent.
 */
package download;

/**
 * Progress of one download, as UpdateManager tracks it.
 */
public class DownloadingInfo {

    /** Total size in bytes. */
    private int fileSize;
    /** Bytes received since the last speed sample. */
    private int secondSize;
    /** Last measured speed in KB/s, formatted. */
    private String kbps;

    public int getFileSize() {
        return fileSize;
    }

    /**
     * An int holds at most 2147483647 bytes, so a larger file size cannot be stored here.
     */
    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public int getSecondSize() {
        return secondSize;
    }

    public void setSecondSize(int secondSize) {
        this.secondSize = secondSize;
    }

    public String getKbps() {
        return kbps;
    }

    public void setKbps(String kbps) {
        this.kbps = kbps;
    }
}
