/*
 * Contract for an interaction tracker that holds two blocking queues, one for user activities and
 * one for tracking activities, and a replaceable session, with start, stop, flush and recordEvent
 * controls.
 */
package com.torsano.interactions;

import com.torsano.domain.entities.InteractionSession;
import com.torsano.domain.entities.TrackingActivity;
import com.torsano.domain.entities.UserActivity;
import com.torsano.error.RecordableEvent;

import java.util.concurrent.BlockingQueue;

public interface ActivityTracker {
   BlockingQueue<UserActivity> getUserActivityQueue();

   BlockingQueue<TrackingActivity> getTrackingQueue();

   InteractionSession getSession();

   void setSession(InteractionSession session);

   void start();

   void stop();

   void flush();

   void recordEvent(RecordableEvent activity);
}
