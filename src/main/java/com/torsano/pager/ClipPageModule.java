/*
 * Empty final class; it declares nothing and holds no state.
 */
package com.torsano.pager;

public final class ClipPageModule {

}
