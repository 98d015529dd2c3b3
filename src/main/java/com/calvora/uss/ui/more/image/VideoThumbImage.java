package com.calvora.uss.ui.more.image;

/**
 * A captured picture or a recorded video of the app's capture folders, as the media grid and the browser show it.
 */
public class VideoThumbImage {
    private String path;
    private String mimeType;
    private long time;
    private boolean selected;

    public VideoThumbImage(String path, String mimeType, long time) {
        this.path = path;
        this.mimeType = mimeType;
        this.time = time;
    }

    public String getPath() {
        return path;
    }

    /** "image/jpeg" for a snapshot, "video/mp4" for a recording. */
    public String getMimeType() {
        return mimeType;
    }

    /** Last change of the file, ms. */
    public long getTime() {
        return time;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
