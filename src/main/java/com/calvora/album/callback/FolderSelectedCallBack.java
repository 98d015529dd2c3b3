/*
 * Receives the folder picked in FolderAdapter's list.
 */
package com.calvora.album.callback;

import com.calvora.album.model.Folder;

public interface FolderSelectedCallBack {
    void onFolderSelected(Folder folder);
}
