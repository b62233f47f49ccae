/*
 * Builds tags for one screen by merging the screen's stored variables with per-call ones. The
 * result is written to the debug log under the account, profile and environment. A page view goes
 * out at each resume when autotracking is on, or once a loading screen reports readiness, after
 * which every resume sends one too. Custom events carry the screen's name, taken from the
 * activity's class.
 */
package com.belravel.common.android.analytics;

import android.app.Activity;

import com.belravel.common.android.util.DLog;

import java.util.HashMap;

/**
 * Tags one screen for Tealium: its page view (sent at resume, or when a loading screen says its
 * variables are ready) and its custom events, each with the screen's variables.
 * The Tealium library is not part of this build, so the tags are written to the log.
 */
public class TealiumTagger {

    private final String account;
    private final String profile;
    private final String environment;
    private final String screenName;
    /**
     * The tagger's own copy; later changes to the map passed in don't reach it.
     */
    private final HashMap<String, String> variables = new HashMap<String, String>();
    private final boolean autotrack;
    private boolean screenViewReady;

    public TealiumTagger(Activity activity, String account, String profile, String environment, HashMap<String, String> variables, boolean autotrack) {
        this.account = account;
        this.profile = profile;
        this.environment = environment;
        this.screenName = activity.getClass().getSimpleName();
        if (variables != null)
            this.variables.putAll(variables);
        this.autotrack = autotrack;
    }

    /**
     * Later values replace earlier ones under the same key and apply to every tag sent after this.
     */
    public void setAdditionalAutotrackedVariables(HashMap<String, String> vars) {
        if (vars != null)
            variables.putAll(vars);
    }

    public void loadingAutotrackScreenViewReady() {
        screenViewReady = true;
        trackScreenViewed(screenName, variables);
    }

    /**
     * The given name replaces the screen's name for this view only.
     */
    public void trackScreenViewed(String name, HashMap<String, String> vars) {
        send("view", name, vars);
    }

    public void trackCustomEvent(String type, HashMap<String, String> vars) {
        send(type, screenName, vars);
    }

    private void send(String type, String name, HashMap<String, String> vars) {
        // Starts from a copy so per-call values never stick, and on a clashing key the call's
        // value wins: variables {a=1} with vars {a=2, b=3} send {a=2, b=3}.
        HashMap<String, String> data = new HashMap<String, String>(variables);
        if (vars != null)
            data.putAll(vars);
        DLog.v("Tealium", account + "/" + profile + "/" + environment + " " + type + " " + name + " " + data);
    }

    public void onResume() {
        if (autotrack || screenViewReady)
            trackScreenViewed(screenName, variables);
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}
