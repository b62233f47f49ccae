/*
 * Four directions, left, right, up and bottom, in that ordinal order.
 */
package com.torsano.pager;

public enum Side {
    LEFT, RIGHT, UP, BOTTOM;

}
