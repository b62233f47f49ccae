package com.torsano.activity

import com.torsano.error.RecordableEvent

/**
 * An item the interactions daemon sends: a user activity or a tracking pixel hit.
 */
interface ActivityItem : RecordableEvent
