package com.garroto.vmssdk.Model;

/** Stand-in for the vendor SDK's favourites folder. */
public class FavoriteDirInfo {
    private String favoritesCode;
    private String favoritesName;
    private String parentCode;
    private int type;

    public String getFavoritesCode() {
        return favoritesCode;
    }

    public void setFavoritesCode(String favoritesCode) {
        this.favoritesCode = favoritesCode;
    }

    public String getFavoritesName() {
        return favoritesName;
    }

    public void setFavoritesName(String favoritesName) {
        this.favoritesName = favoritesName;
    }

    public String getParentCode() {
        return parentCode;
    }

    public void setParentCode(String parentCode) {
        this.parentCode = parentCode;
    }

    public int getType() {
        return type;
    }
}
