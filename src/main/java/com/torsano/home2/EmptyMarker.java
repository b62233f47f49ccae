/*
 * Class with no fields or methods, so its instances hold no state.
 */
package com.torsano.home2;

public final class EmptyMarker {
}
