package com.elreria.azuresphere.models.entity;

import java.util.Date;

/**
 * Queued dive computer command
 */
public class Task {

    private Long id;
    private Date timestamp;
    private String command;
    private byte[] data;
    private String parameter;
    private int progress;
    private int total;

    public Task() {
    }

    public Task(Long id, Date timestamp, String command, byte[] data, String parameter,
            int progress, int total) {
        this.id = id;
        this.timestamp = timestamp;
        this.command = command;
        this.data = data;
        this.parameter = parameter;
        this.progress = progress;
        this.total = total;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Date getTimestamp() {
        return this.timestamp;
    }

    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }

    public String getCommand() {
        return this.command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public byte[] getData() {
        return this.data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public String getParameter() {
        return this.parameter;
    }

    public void setParameter(String parameter) {
        this.parameter = parameter;
    }

    public int getProgress() {
        return this.progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getTotal() {
        return this.total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
