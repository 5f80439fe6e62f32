package com.elreria.azuresphere.pages.bean;

import java.util.List;

/**
 * The help list, as the server's helps.json holds it.
 */
public class QAList {
    private List<QAItem> items;

    public List<QAItem> getItems() {
        return items;
    }
}
