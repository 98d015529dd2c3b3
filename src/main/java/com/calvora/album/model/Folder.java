/*
 * Plain data holder for a folder of pictures: a name, a path, a cover image and the list of its
 * images. Equality and hash code come from the path alone, so two instances with the same path
 * count as one folder in lists, sets and map keys.
 */
package com.calvora.album.model;

import java.util.List;

/**
 * A directory of pictures (or the picker's all-images entry); two folders are the same when their paths are.
 */
public class Folder {
    private String name;
    private String path;
    private Image cover;
    /**
     * May stay null until set. Callers that only need a count can use getSize, which treats null
     * as empty.
     */
    private List<Image> imageList;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Image getCover() {
        return cover;
    }

    public void setCover(Image cover) {
        this.cover = cover;
    }

    public List<Image> getImageList() {
        return imageList;
    }

    public void setImageList(List<Image> imageList) {
        this.imageList = imageList;
    }

    /** Number of pictures in the folder. */
    public int getSize() {
        // A folder whose list was never set reports 0, not an exception; for example, three images
        // gives 3.
        return imageList == null ? 0 : imageList.size();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Folder)) {
            return false;
        }
        // Name, cover and list are ignored. A folder with a null path equals only itself, and two
        // folders both at "/sdcard/DCIM" are equal even with different image lists.
        return path != null && path.equals(((Folder) o).path);
    }

    @Override
    public int hashCode() {
        // Matches equals: equal paths give equal hashes, and a null path hashes to 0.
        return path == null ? 0 : path.hashCode();
    }
}
