/*
 * Pairs an int image id with a share name as a mutable bean; the id defaults to 0 and the name to
 * null until set.
 */
package com.elreria.azuresphere.models.entity;

public class ShareCategory {
    public int getShareImageId() {
        return shareImageId;
    }

    public void setShareImageId(int shareImageId) {
        this.shareImageId = shareImageId;
    }

    public String getShareName() {
        return shareName;
    }

    public void setShareName(String shareName) {
        this.shareName = shareName;
    }

    private int shareImageId;
    private String shareName;
}
