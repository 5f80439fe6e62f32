/*
 * Holds the data for one device as plain fields, each with a getter and setter, filled one by one
 * or all at once through the eleven-argument constructor. Nothing here checks or derives values.
 * The setters and constructor store what they are given, including the Date objects themselves, so
 * changing a Date after passing it in also changes this object.
 */
package com.elreria.azuresphere.models.entity;

import java.util.Date;

/**
 * Dive computer
 */
public class Device {

    /**
     * A Long rather than a long, so a device that has no id yet holds null.
     */
    private Long id;
    private String ssid;
    private String phAddress;
    private String type;
    private String serialNumber;
    private String version;
    /**
     * A primitive boolean, false after the no-argument constructor and never null.
     */
    private boolean defaultDevice;
    private Date timeCreate;
    private Date updateDatetime;
    private String deviceName;
    private String deviceTag;

    public Device() {
    }

    /**
     * Each argument is assigned to the field of the same name, and none is checked for null.
     */
    public Device(Long id, String ssid, String phAddress, String type, String serialNumber,
            String version, boolean defaultDevice, Date timeCreate, Date updateDatetime,
            String deviceName, String deviceTag) {
        this.id = id;
        this.ssid = ssid;
        this.phAddress = phAddress;
        this.type = type;
        this.serialNumber = serialNumber;
        this.version = version;
        this.defaultDevice = defaultDevice;
        this.timeCreate = timeCreate;
        this.updateDatetime = updateDatetime;
        this.deviceName = deviceName;
        this.deviceTag = deviceTag;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSsid() {
        return this.ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getPhAddress() {
        return this.phAddress;
    }

    public void setPhAddress(String phAddress) {
        this.phAddress = phAddress;
    }

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSerialNumber() {
        return this.serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getVersion() {
        return this.version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Named with get rather than is, even though it returns a primitive boolean.
     */
    public boolean getDefaultDevice() {
        return this.defaultDevice;
    }

    public void setDefaultDevice(boolean defaultDevice) {
        this.defaultDevice = defaultDevice;
    }

    public Date getTimeCreate() {
        return this.timeCreate;
    }

    public void setTimeCreate(Date timeCreate) {
        this.timeCreate = timeCreate;
    }

    public Date getUpdateDatetime() {
        return this.updateDatetime;
    }

    public void setUpdateDatetime(Date updateDatetime) {
        this.updateDatetime = updateDatetime;
    }

    public String getDeviceName() {
        return this.deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceTag() {
        return this.deviceTag;
    }

    public void setDeviceTag(String deviceTag) {
        this.deviceTag = deviceTag;
    }
}
