/*
 * A serializable seat location in which section, row and seat may each be null.
 */
package com.cynetor.vnwebsdk.models

@kotlinx.serialization.Serializable
public data class SectionRowSeat(var section: String?, var row: String?, var seat: String?)
