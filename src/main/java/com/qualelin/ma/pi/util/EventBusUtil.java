/*
 * Wraps greenrobot EventBus calls so a null bus or subscriber is ignored. Register or unregister
 * runs only when the subscriber's current state calls for it.
 */
package com.qualelin.ma.pi.util;

import org.greenrobot.eventbus.EventBus;

public class EventBusUtil {

    public static final void regist(EventBus eventBus, Object obj) {
        if(eventBus == null || obj == null)
            return;

        // Checking first avoids registering the same object twice, which EventBus rejects with an
        // exception.
        if(!eventBus.isRegistered(obj)) {
            eventBus.register(obj);
        }
    }

    public static final void unregist(EventBus eventBus, Object obj) {
        if(eventBus == null || obj == null)
            return;

        if(eventBus.isRegistered(obj)) {
            eventBus.unregister(obj);
        }
    }
}
