/*
 * Factory that builds a Bindable for a view type, given the parent and the RecyclerView it belongs
 * to.
 */
package com.belravel.common.android.ui.recycler;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Creates the holder for a custom view type; returning null falls back to the built-in holders.
 */
public interface ViewHolderCreator<T> {

    Bindable<T> create(ViewGroup parent, int viewType, RecyclerView recyclerView);
}
