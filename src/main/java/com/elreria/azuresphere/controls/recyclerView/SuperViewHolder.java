/*
 * Holds one inflated list row; getView finds a child of that row by id, typed as whatever view the
 * caller assigns it to.
 */
package com.elreria.azuresphere.controls.recyclerView;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SuperViewHolder extends RecyclerView.ViewHolder {

    public SuperViewHolder(View itemView) {
        super(itemView);
    }

    public <T extends View> T getView(int viewId) {
        return itemView.findViewById(viewId);
    }
}
