/*
 * Inflates the given layout into the parent without attaching it, as RecyclerView requires;
 * refreshData is an empty hook that subclasses override to bind an item.
 */
package com.priralio.com.eureka.view_holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

public class BaseHolder<T> extends RecyclerView.ViewHolder {
    public  BaseHolder(int id,ViewGroup viewGroup,int index) {
        super(((LayoutInflater) viewGroup.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(id, viewGroup, false));
    }
    public void refreshData(T info,int position){}
}
