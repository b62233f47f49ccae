/*
 * Tracks one analytics session under a random id and numbers what happens in it with two
 * independent counters. Each factory method builds an action stamped with the next rank, so
 * building an action uses up a rank whether it is sent or not. The registration counter advances
 * only through getActionEndCount. The two numbers therefore drift apart when actions are built but
 * never registered.
 */
package com.belravel.common.android.analytics;

import java.util.UUID;

/**
 * One analytics session: its id, whether it has ended, and the actions made in it. Each action
 * gets the next rank when it is made; registering it gives it the next sequence number.
 */
public class AnalyticsSession {

    /**
     * A new random UUID per session object, fixed for its lifetime.
     */
    private final String sessionId = UUID.randomUUID().toString();
    /**
     * Once set by endSession it stays set; no method here clears it.
     */
    private boolean ended;
    private int actionCount;
    private int actionEndCount;

    public String getSessionId() {
        return sessionId;
    }

    public boolean isEnded() {
        return ended;
    }

    public void endSession() {
        ended = true;
    }

    /**
     * The number of actions made in this session.
     */
    public synchronized int getActionCount() {
        // Reads without advancing, so it equals the highest rank handed out so far.
        return actionCount;
    }

    /**
     * The sequence number of the action being registered now (1, 2, ...).
     */
    public synchronized int getActionEndCount() {
        // Reading this advances the count: two calls return 1 and then 2, so call it once per
        // registered action.
        return ++actionEndCount;
    }

    /**
     * Synchronized with the other counters, so concurrent factory calls never share a rank; the
     * first action gets 1.
     */
    private synchronized int nextRank() {
        return ++actionCount;
    }

    public AnalyticsAction getPageLoad(String majorResource, String minorResource, String minorType) {
        return new AnalyticsAction(AnalyticsAction.ActionType.PAGE_LOAD, nextRank(), majorResource, minorResource, minorType, null);
    }

    public AnalyticsAction getPageView(String majorResource, String minorResource, String minorType) {
        return new AnalyticsAction(AnalyticsAction.ActionType.PAGE_VIEW, nextRank(), majorResource, minorResource, minorType, null);
    }

    public AnalyticsAction getFullPageImpression(String majorResource, String minorResource, String majorType, String minorType) {
        // Passes the caller's type string in place of an ActionType constant.
        return new AnalyticsAction(majorType, nextRank(), majorResource, minorResource, minorType, null);
    }

    public AnalyticsAction getTabViewEvent(String majorResource, String minorResource, String minorType, String teamId) {
        return new AnalyticsAction(AnalyticsAction.ActionType.TAB_VIEW, nextRank(), majorResource, minorResource, minorType, teamId);
    }

    public AnalyticsAction getEvent(AnalyticsAction.ActionType type, String majorResource, String minorResource, String minorType, String teamId) {
        return new AnalyticsAction(type, nextRank(), majorResource, minorResource, minorType, teamId);
    }

    public AnalyticsAction getEvent(String majorResource, String minorResource, String minorType, String teamId) {
        return getEvent(AnalyticsAction.ActionType.EVENT, majorResource, minorResource, minorType, teamId);
    }

    public AnalyticsAction getAction(String majorType, String minorType, String majorResource, String minorResource) {
        // The parameter order differs from the other factories, with minorType second; the values
        // are passed on in the usual order.
        return new AnalyticsAction(majorType, nextRank(), majorResource, minorResource, minorType, null);
    }

    public AnalyticsAction getRequest(String majorResource, String minorResource, String minorType, String teamId) {
        return new AnalyticsAction(AnalyticsAction.ActionType.REQUEST, nextRank(), majorResource, minorResource, minorType, teamId);
    }
}
