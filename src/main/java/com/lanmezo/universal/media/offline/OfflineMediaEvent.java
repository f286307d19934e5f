/*
 * Mutable progress record for offline media uploads: whether a run is active, the total number of
 * files, and the current one. The constructor takes numberOfFiles before currentFile. Nothing
 * checks the values, so currentFile can be set higher than numberOfFiles.
 */
package com.lanmezo.universal.media.offline;

public class OfflineMediaEvent {

    private boolean isActive;
    private int currentFile;
    private int numberOfFiles;

    public OfflineMediaEvent(boolean isActive, int numberOfFiles, int currentFile) {
        this.isActive = isActive;
        this.numberOfFiles = numberOfFiles;
        this.currentFile = currentFile;
    }

    public int getCurrentFile() {
        return currentFile;
    }

    public int getNumberOfFiles() {
        return numberOfFiles;
    }

    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    public void setCurrentFile(int currentFile) {
        this.currentFile = currentFile;
    }

    public void setNumberOfFiles(int numberOfFiles) {
        this.numberOfFiles = numberOfFiles;
    }
}
