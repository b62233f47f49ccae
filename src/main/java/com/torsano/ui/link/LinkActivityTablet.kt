package com.torsano.ui.link

/**
 * The in-app browser on tablets (ImageLoader.openLink picks it by screen size); it shows the link
 * as LinkActivity does.
 */
internal class LinkActivityTablet : LinkActivity()
