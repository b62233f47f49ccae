/*
 * Contract for building card holders: getItemViewType picks an int type for an item and
 * createViewHolder builds the matching holder. Types and creators registered through the two other
 * methods extend the built-in set.
 */
package com.belravel.nba.mobile.home.recycler;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.belravel.common.android.ui.recycler.Bindable;
import com.belravel.common.android.ui.recycler.CustomViewTypeInjector;
import com.belravel.common.android.ui.recycler.ViewHolderCreator;

/**
 * Maps items to view types and creates the holders for them; custom types and creators may be
 * registered on top of the built-in ones.
 */
public interface ViewHolderFactory<T> {

    /**
     * The RecyclerView is passed along with the parent, so holders can reach the list itself.
     */
    Bindable<T> createViewHolder(ViewGroup parent, int viewType, RecyclerView recyclerView);

    int getItemViewType(T item);

    void registerCustomViewType(CustomViewTypeInjector<T> customViewTypeInjector);

    /**
     * A creator registered for a view type supplies the holder for that type.
     */
    void putCustomViewHolderCreator(int viewType, ViewHolderCreator<T> viewHolderCreator);
}
