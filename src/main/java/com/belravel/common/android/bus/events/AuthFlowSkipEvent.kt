/*
 * Empty event type. Its class alone identifies the event; it carries no data.
 */
package com.belravel.common.android.bus.events

class AuthFlowSkipEvent()
