package com.elreria.azuresphere.models.entity;

public class ShareCategory {
    public int getShareImageId() {
        return ShareImageId;
    }

    public void setShareImageId(int shareImageId) {
        // Unqualified ShareImageId is the field, since the parameter differs in case; renaming
        // needs this.
        ShareImageId = shareImageId;
    }

    public String getShareName() {
        return shareName;
    }

    public void setShareName(String shareName) {
        this.shareName = shareName;
    }

    private int ShareImageId;
    private String shareName;
}
