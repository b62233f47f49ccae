package com.torsano.base

import android.net.Uri

/**
 * The address of a generated initials image for a clip collection's header. No initials image service is part of this
 * build, so the address names the initials only: Picasso cannot load it and the header falls back to its title text
 * (TextSetCallback.onError).
 */
internal fun String.toInitialsPlaceholderUrl(): String =
    "initials://" + Uri.encode(split(' ').filter { it.isNotBlank() }.take(2).joinToString("") { it.take(1).uppercase() })
