/*
 * Tablet variant of the clip pager screen that inherits all behaviour from ClipPagerActivity
 * unchanged.
 */
package com.torsano.ui.pager

open class ClipPagerActivityTablet : ClipPagerActivity()
