/*
 * Plain data holder for one picture's id, path, name, MIME type, size, date and selection state.
 * It does not override equals or hashCode, so two Image objects for the same picture are still
 * different objects in lists and sets.
 */
package com.calvora.album.model;

/**
 * One picture of the device's media store as the picker lists it; the selection flag lives on it.
 */
public class Image {
    private long id;
    private String path;
    private String name;
    private String mimeType;
    private long size;
    private long dateTime;
    /**
     * The only field here that changes during picking. It is set on the instance itself, so
     * whichever object a list holds is the one that carries the selection.
     */
    private boolean selected;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getDateTime() {
        return dateTime;
    }

    public void setDateTime(long dateTime) {
        this.dateTime = dateTime;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
