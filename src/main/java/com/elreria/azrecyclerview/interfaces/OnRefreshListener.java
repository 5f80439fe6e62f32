package com.elreria.azrecyclerview.interfaces;

public interface OnRefreshListener {
    void onRefresh();
}
