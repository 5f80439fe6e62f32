package com.elreria.azuresphere.models.entity;

/**
 * User profile
 */
public class User {

    private Long id;
    private String uid;
    private String name;
    private String avatar;

    public User() {
    }

    public User(Long id, String uid, String name, String avatar) {
        this.id = id;
        this.uid = uid;
        this.name = name;
        this.avatar = avatar;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUid() {
        return this.uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return this.avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
