/*
 * Base for BaseAdapter subclasses: it builds once per adapter the LayoutInflater and ViewFormatter
 * that its rows reuse, and subclasses still supply the count, items and views.
 */
package com.belravel.common.android.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

/**
 * A list adapter with the context, an inflater and a ViewFormatter at hand for its rows.
 */
public abstract class GenericListAdapter extends BaseAdapter {

    protected Context context;
    protected LayoutInflater inflate;
    protected ViewFormatter format;

    public GenericListAdapter(Context context) {
        this.context = context;
        this.inflate = LayoutInflater.from(context);
        this.format = new ViewFormatter();
    }
}
