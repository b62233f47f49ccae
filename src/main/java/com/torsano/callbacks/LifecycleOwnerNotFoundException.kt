package com.torsano.callbacks

/** Thrown where a Storyteller view or launcher needs a LifecycleOwner and its context has none. */
class LifecycleOwnerNotFoundException : IllegalStateException("The Storyteller view must be hosted by a LifecycleOwner")
