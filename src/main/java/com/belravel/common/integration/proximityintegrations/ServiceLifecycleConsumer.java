/*
 * Declares callbacks that mirror a Service's lifecycle, each naming the service so one consumer
 * can follow several.
 */
package com.belravel.common.integration.proximityintegrations;

import android.app.Service;
import android.content.Intent;

/**
 * An integration that follows the app's services' lifecycle.
 */
public interface ServiceLifecycleConsumer {
    void onServiceCreated(Service service);
    /**
     * flags and startId are the values Android passes to Service.onStartCommand.
     */
    void onServiceStartCommand(Service service, Intent intent, int flags, int startId);
    void onServiceBind(Service service, Intent intent);
    void onServiceRebind(Service service, Intent intent);
    void onServiceUnbind(Service service, Intent intent);
    void onServiceDestroyed(Service service);
}
