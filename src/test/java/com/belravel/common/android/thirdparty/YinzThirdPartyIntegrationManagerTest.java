package com.belravel.common.android.thirdparty;

import com.belravel.common.integration.IntegrationEventAction;
import com.belravel.common.integration.IntegrationEventManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;

/**
 * J12: the push token and tags reach every registered integration; an integration event runs the
 * actions registered for its type with a value of their parameter type.
 */
@RunWith(RobolectricTestRunner.class)
public class YinzThirdPartyIntegrationManagerTest {

    @Test
    public void pushTokenAndTagsReachEachIntegration() {
        final List<String> got = new ArrayList<>();
        YinzThirdPartyIntegrationManager.init();
        for (final String name : Arrays.asList("a", "b")) {
            YinzThirdPartyIntegrationManager.getInstance().addListener(new YinzThirdPartyIntegration() {
                @Override
                public void setPushToken(String token) {
                    got.add(name + " token " + token);
                }

                @Override
                public void setPushTags(Set<String> tags) {
                    got.add(name + " tags " + tags);
                }
            });
        }

        YinzThirdPartyIntegrationManager.setPushToken("fcm-123");
        YinzThirdPartyIntegrationManager.setPushTags(new HashSet<>(Arrays.asList("season")));

        assertEquals("[a token fcm-123, b token fcm-123, a tags [season], b tags [season]]", got.toString());
    }

    @Test
    public void anIntegrationEventRunsOnlyActionsOfItsTypeAndParameter() {
        final List<String> got = new ArrayList<>();
        IntegrationEventManager.registerActionEvent(new IntegrationEventAction<String>() {
            public String getActionType() { return "FACEBOOK_LOGIN"; }
            public Class getParamType() { return String.class; }
            public void action(String token) { got.add(token); }
        });

        IntegrationEventManager.performActionEvent("FACEBOOK_LOGIN", "fb-token");
        IntegrationEventManager.performActionEvent("FACEBOOK_LOGIN", 42);
        IntegrationEventManager.performActionEvent("OTHER", "x");

        assertEquals("[fb-token]", got.toString());
    }
}
