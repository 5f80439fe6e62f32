/*
 * Maps each app language to its stored preference value; EN is the fallback.
 */
package com.elreria.azuresphere.utils;

/**
 * Values of the "prefLanguage" preference.
 */
public enum Language {
    EN("1"), ZH_CN("2");

    private final String val;

    Language(String val) {
        this.val = val;
    }

    public String getVal() {
        return val;
    }
}
