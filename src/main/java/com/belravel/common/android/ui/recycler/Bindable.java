/*
 * Base RecyclerView holder: subclasses override bind to fill views from one item and cleanup to
 * release what bind set up, and both do nothing here.
 */
package com.belravel.common.android.ui.recycler;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView holder that binds one item of type T to its views; a plain Bindable binds nothing.
 */
public class Bindable<T> extends RecyclerView.ViewHolder {

    public Bindable(View itemView) {
        super(itemView);
    }

    public void bind(T data) {
    }

    /** Called when the holder is recycled: drop what bind set up. */
    public void cleanup() {
    }
}
