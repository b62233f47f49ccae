/*
 * Holds a file-private log tag, and JvmName fixes the generated class name.
 */
@file:JvmName("LoyaltyRequestUtilKt")
package com.belravel.loyalty.network

private const val TAG = "LoyaltyRequestUtil"
