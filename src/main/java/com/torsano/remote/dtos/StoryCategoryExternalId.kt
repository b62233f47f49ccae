package com.torsano.remote.dtos

/**
 * Name defaults to empty when missing from input, while value has no default, so it must be
 * present, though it may be null.
 */
@kotlinx.parcelize.Parcelize
@kotlinx.serialization.Serializable
data class StoryCategoryExternalId(
    val name: String = "",
    val value: String?
) : android.os.Parcelable
