package com.elreria.azrecyclerview.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.elreria.azrecyclerview.view.ArrowRefreshHeader;

/**
 * Wraps the list's own adapter between the refresh header (position 0) and the load-more footer
 * (last position), both given by the LRecyclerView it is set on. The app's adapters only ever
 * change their whole list, so only that change is passed on.
 */
public class LRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_REFRESH_HEADER = 10000;
    private static final int TYPE_FOOTER = 10001;

    private final RecyclerView.Adapter mInnerAdapter;
    private ArrowRefreshHeader mRefreshHeader;
    private View mFooterView;

    public LRecyclerViewAdapter(RecyclerView.Adapter innerAdapter) {
        mInnerAdapter = innerAdapter;
        mInnerAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        });
    }

    void setHeaderAndFooter(ArrowRefreshHeader refreshHeader, View footerView) {
        mRefreshHeader = refreshHeader;
        mFooterView = footerView;
        notifyDataSetChanged();
    }

    public RecyclerView.Adapter getInnerAdapter() {
        return mInnerAdapter;
    }

    /**
     * Takes the refresh header out of sight; a later pull shows it again.
     */
    public void removeHeaderView() {
        mRefreshHeader.setVisibleHeight(0);
    }

    @Override
    public int getItemCount() {
        return mInnerAdapter.getItemCount() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_REFRESH_HEADER;
        }
        if (position == getItemCount() - 1) {
            return TYPE_FOOTER;
        }
        return mInnerAdapter.getItemViewType(position - 1);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_REFRESH_HEADER || viewType == TYPE_FOOTER) {
            RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(
                    viewType == TYPE_FOOTER ? mFooterView : mRefreshHeader) {
            };
            // One view each: a holder is never reused, so the view is never in two places.
            holder.setIsRecyclable(false);
            return holder;
        }
        return mInnerAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = holder.getItemViewType();
        if (type != TYPE_REFRESH_HEADER && type != TYPE_FOOTER) {
            mInnerAdapter.onBindViewHolder(holder, position - 1);
        }
    }
}
