/*
 * Lets callers map items to custom view type ids, with -1 meaning none.
 */
package com.belravel.common.android.ui.recycler;

/**
 * Maps an item to a custom view type; -1 leaves the choice to the next injector or the built-in types.
 */
public interface CustomViewTypeInjector<T> {

    int getViewType(T item);
}
