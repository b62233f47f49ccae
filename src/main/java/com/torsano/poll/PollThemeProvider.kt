/*
 * Wraps a ListViewThemeResolver so poll views can reach the active theme.
 */
package com.torsano.poll

import com.torsano.theme.ListViewThemeResolver

class PollThemeProvider(val themeHolder: ListViewThemeResolver)
