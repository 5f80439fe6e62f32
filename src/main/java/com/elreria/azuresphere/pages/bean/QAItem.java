package com.elreria.azuresphere.pages.bean;

/**
 * One question of the help list: its text and the page that answers it.
 */
public class QAItem {
    private String question;
    private String url;

    public String getQuestion() {
        return question;
    }

    public String getUrl() {
        return url;
    }
}
