package com.elreria.azuresphere.controls;

/**
 * Reports only the clicked item's position, not its view or data.
 */
public interface RecyclerListViewOnItemClickListener {
    /**
     * 当前项被点击
     * @param position 选中的位置
     */
    void onItemClick(int position);
}
