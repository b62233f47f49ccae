package com.belravel.common.integration;

import java.util.ArrayList;

/**
 * Manages sdk-host integration interactions. Allows for a single
 * method for delegating behavior that should happen in the host app
 * but is requested by the sdk. Integration classes setup integration
 * delegates for the events their integration cares about.
 */
public class IntegrationEventManager {

    public static final String GCM_TAG_REGISTER = "gcm tag register action type";
    public static final String GCM_TAG_UNREGISTER = "gcm tag unregister action type";
    public static final String SSO_LOGIN_EVENT = "sso login event action type";
    public static final String LISNR_REGISTER = "lisnr register action type";
    public static final String FACEBOOK_LOGIN = "FACEBOOKD_LOGIN";
    public static final String THIRD_PARTY_MESSAGE_CENTER_LAUNCH = "third party message center launch event type";
    public static final String GIMBAL_ENABLE = "gimbal enable action type";
    public static final String GIMBAL_DISABLE = "gimbal disable action type";

    public @interface IntegrationAction {}

    private static IntegrationEventManager ourInstance = new IntegrationEventManager();
    /**
     * Shared static list: every registration lasts for the process, and registering the same
     * action twice makes it run twice per event.
     */
    private static ArrayList<IntegrationEventAction> actions = new ArrayList<>();

    public static IntegrationEventManager getInstance() {
        return ourInstance;
    }

    private IntegrationEventManager() {

    }

    public static void registerActionEvent(IntegrationEventAction action) {
        actions.add(action);
    }

    /**
     * Every action whose type matches is run, in registration order; obj must be non-null and is
     * passed on only when it fits the action's parameter type, otherwise that action is skipped
     * without notice.
     */
    public static void performActionEvent(String actionType, Object obj) {

        for (IntegrationEventAction action : actions) {

            if (action.getActionType().equals(actionType)) {
                Class paramType = action.getParamType();

                if (paramType.isAssignableFrom(obj.getClass())) {
                    action.action(paramType.cast(obj));
                }

            }
        }
    }
}
