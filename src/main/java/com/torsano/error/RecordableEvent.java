/*
 * Empty marker interface: implementing it tags a type but adds no behaviour.
 */
package com.torsano.error;

public interface RecordableEvent {
}
