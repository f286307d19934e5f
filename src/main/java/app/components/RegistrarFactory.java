/*
 * Builds one of five Firebase components on demand. The integer fixed at construction chooses
 * which registrar or helper static factory receives the component container, so one class can
 * serve several component registrations.
 */
package app.components;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;
import com.google.firebase.datatransport.TransportRegistrar;
import com.google.firebase.heartbeatinfo.DefaultHeartBeatController;
import com.google.firebase.installations.FirebaseInstallationsRegistrar;
import com.google.firebase.messaging.FirebaseMessagingRegistrar;
import com.google.firebase.platforminfo.DefaultUserAgentPublisher;

public final class RegistrarFactory implements ComponentFactory {
    public final int index;

    public RegistrarFactory(int index) {
        this.index = index;
    }

    @Override
    public final Object create(ComponentContainer container) {
        switch (index) {
            case 0:
                return TransportRegistrar.a(container);
            case 1:
                return DefaultHeartBeatController.b(container);
            case 2:
                return FirebaseInstallationsRegistrar.a(container);
            case 3:
                return FirebaseMessagingRegistrar.a(container);
            default:
                // Any index other than 0 through 3, including negative values, falls through to
                // the user-agent publisher, so an out-of-range index never throws here.
                return DefaultUserAgentPublisher.a(container);
        }
    }
}
