package com.elreria.azrecyclerview.interfaces;

public interface OnLoadMoreListener {
    void onLoadMore();
}
