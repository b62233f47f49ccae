/*
 * Declares a one-method callback that receives a list of T or of a subtype.
 */
package com.torsano.pager;

import java.util.List;

public interface ListCallback<T> {
    void accept(List<? extends T> list);
}
