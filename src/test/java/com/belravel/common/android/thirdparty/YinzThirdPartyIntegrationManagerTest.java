/*
 * Tests the third-party integration manager and the integration event manager inside the running
 * application. The first test relies on the application's start having registered one integration
 * listener and enqueued unique work named judo-sync. It then adds a recording listener and checks
 * that the static push token and tag setters reach it in call order. The second test registers a
 * typed action and sends matching, mistyped and unmatched events; the third checks that a URI
 * without a host yields no intent.
 */
package com.belravel.common.android.thirdparty;

import android.app.Application;
import android.net.Uri;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.belravel.android.integrations.judo.JudoInitializer;
import com.belravel.common.integration.IntegrationEventAction;
import com.belravel.common.integration.IntegrationEventManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The app's start registers the experiences SDK's integration and enqueues its sync; the push
 * token and tags reach every registered integration; an integration event runs the actions
 * registered for its type with a value of their parameter type.
 */
@RunWith(RobolectricTestRunner.class)
public class YinzThirdPartyIntegrationManagerTest {

    @Test
    public void theStartRegistersTheExperiencesSdkAndPushTokenAndTagsReachEachIntegration() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The list must hold exactly the one initializer, so any other listener registered at
        // start would fail this equality.
        assertEquals(Arrays.asList(JudoInitializer.INSTANCE), YinzThirdPartyIntegrationManager.getInstance().getListeners());
        // getWorkInfosForUniqueWork returns a future; get() blocks until the list is available,
        // and its first entry must still be enqueued, not running or finished.
        assertEquals(WorkInfo.State.ENQUEUED, WorkManager.getInstance(app).getWorkInfosForUniqueWork("judo-sync").get().get(0).getState());

        final List<String> got = new ArrayList<>();
        // Records calls in order, so the assertion also shows that the token arrived before the
        // tags.
        YinzThirdPartyIntegrationManager.getInstance().addListener(new YinzThirdPartyIntegration() {
            @Override
            public void setPushToken(String token) {
                got.add("token " + token);
            }

            @Override
            public void setPushTags(Set<String> tags) {
                got.add("tags " + tags);
            }
        });

        YinzThirdPartyIntegrationManager.setPushToken("fcm-123");
        // A one-element set keeps the printed form fixed as [season].
        YinzThirdPartyIntegrationManager.setPushTags(new HashSet<>(Arrays.asList("season")));

        assertEquals("[token fcm-123, tags [season]]", got.toString());
    }

    @Test
    public void anIntegrationEventRunsOnlyActionsOfItsTypeAndParameter() {
        final List<String> got = new ArrayList<>();
        IntegrationEventManager.registerActionEvent(new IntegrationEventAction<String>() {
            public String getActionType() { return "FACEBOOK_LOGIN"; }
            // The manager checks event values against the parameter type: the Integer 42 sent
            // below does not match String and is skipped.
            public Class getParamType() { return String.class; }
            public void action(String token) { got.add(token); }
        });

        IntegrationEventManager.performActionEvent("FACEBOOK_LOGIN", "fb-token");
        IntegrationEventManager.performActionEvent("FACEBOOK_LOGIN", 42);
        // An unregistered type runs nothing, so the single recorded value shows that only the
        // first call matched.
        IntegrationEventManager.performActionEvent("OTHER", "x");

        assertEquals("[fb-token]", got.toString());
    }

    @Test
    public void aLinkWithoutAHostIsLeftToTheApp() {
        // A mailto URI has no host, so the handler returns null and leaves the link to the app.
        assertNull(YinzThirdPartyIntegrationManager.handleThirdPartyIntent(RuntimeEnvironment.getApplication(), Uri.parse("mailto:fans@example.com")));
    }
}
