/*
 * Base RecyclerView adapter for selectable file lists that holds the context, the backing list and
 * an optional selection listener for subclasses. refresh swaps the contents in place and redraws
 * every row.
 */
package com.tormeren.filechange.core.ui.adapter;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.tormeren.filechange.core.ui.listeners.SelectStateListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件选择列表的基类：持有数据列表和选中监听。
 */
public abstract class BaseFileListAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    protected Context mContext;
    protected ArrayList<T> mList;
    protected SelectStateListener<T> mListener;

    public BaseFileListAdapter(Context context, ArrayList<T> list) {
        mContext = context;
        // The caller's list is kept by reference, so caller and adapter share the same contents.
        mList = list;
    }

    public void setSelectStateListener(SelectStateListener<T> listener) {
        mListener = listener;
    }

    /**
     * 用新数据替换列表内容（同一个列表对象）并刷新。
     */
    public void refresh(List<T> list) {
        // Clearing comes first, so passing mList itself empties it: addAll then copies from a list
        // that is already empty.
        mList.clear();
        mList.addAll(list);
        notifyDataSetChanged();
    }
}
