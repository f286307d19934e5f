/*
 * Dagger component implementation for push notifications: a Builder collects a
 * PushNotificationModule and the parent LanmeZoComponent, then build returns a
 * PushNotificationComponentImpl that injects a NotificationRepositoryImpl into
 * PushNotificationService and DenyMeetingService. Nothing is scoped, so every inject call builds a
 * fresh chain of SharedPreferences, local data source and repository, taking the Context from the
 * parent component.
 */
package com.lanmezo.pushnotification.di;

import android.content.SharedPreferences;

import com.google.errorprone.annotations.CanIgnoreReturnValue;
import com.lanmezo.core.di.LanmeZoComponent;
import com.lanmezo.pushnotification.NotificationRepositoryImpl;
import com.lanmezo.pushnotification.datasource.NotificationLocalDatasourceImpl;
import com.lanmezo.pushnotification.service.DenyMeetingService;
import com.lanmezo.pushnotification.service.DenyMeetingService_MembersInjector;
import com.lanmezo.pushnotification.service.PushNotificationService;
import com.lanmezo.pushnotification.service.PushNotificationService_MembersInjector;

import dagger.internal.DaggerGenerated;
import dagger.internal.Preconditions;

@DaggerGenerated
public final class DaggerPushNotificationComponent {
    private DaggerPushNotificationComponent() {
    }

    public static Builder builder() {
        // The int argument only picks the public Builder constructor; its value is ignored.
        return new Builder(0);
    }

    public static final class PushNotificationComponentImpl implements PushNotificationComponent {
        private final PushNotificationModule pushNotificationModule;

        private final PushNotificationComponentImpl pushNotificationComponentImpl = this;

        private final LanmeZoComponent lanmeZoComponent;

        private PushNotificationComponentImpl(PushNotificationModule pushNotificationModule2, LanmeZoComponent lanmeZoComponent2) {
            this.lanmeZoComponent = lanmeZoComponent2;
            this.pushNotificationModule = pushNotificationModule2;
        }

        /**
         * The int parameter is ignored; this public overload just delegates to the private
         * constructor so the Builder can call it.
         */
        public PushNotificationComponentImpl(PushNotificationModule pushNotificationModule2, LanmeZoComponent lanmeZoComponent2, int i) {
            this(pushNotificationModule2, lanmeZoComponent2);
        }

        @Override
        public void inject(PushNotificationService pushNotificationService) {
            injectPushNotificationService(pushNotificationService);
        }

        @Override
        public void inject(DenyMeetingService denyMeetingService) {
            injectDenyMeetingService(denyMeetingService);
        }

        @CanIgnoreReturnValue
        private DenyMeetingService injectDenyMeetingService(DenyMeetingService instance) {
            // Each service gets its own repository instance; two services injected separately
            // never share one.
            DenyMeetingService_MembersInjector.injectNotificationRepository(instance, notificationRepositoryImpl());
            return instance;
        }

        @CanIgnoreReturnValue
        private PushNotificationService injectPushNotificationService(PushNotificationService instance) {
            // Same as the DenyMeetingService path: a new repository, data source and preferences
            // lookup per injected service.
            PushNotificationService_MembersInjector.injectNotificationRepository(instance, notificationRepositoryImpl());
            return instance;
        }

        private NotificationLocalDatasourceImpl notificationLocalDatasourceImpl() {
            // Context comes from the parent component and is checked non-null, so a parent
            // returning null fails here with NullPointerException; the preferences are built
            // separately from a second context() call.
            return new NotificationLocalDatasourceImpl(Preconditions.checkNotNullFromComponent(this.lanmeZoComponent.context()), pushNotificationPreferencesSharedPreferences());
        }

        private NotificationRepositoryImpl notificationRepositoryImpl() {
            return new NotificationRepositoryImpl(notificationLocalDatasourceImpl());
        }

        private SharedPreferences pushNotificationPreferencesSharedPreferences() {
            // Delegates to the module's provider method through the generated factory's static
            // helper, which also rejects a null result.
            return PushNotificationModule_ProvidePushNotificationSharedPreferenceFactory.providePushNotificationSharedPreference(this.pushNotificationModule, Preconditions.checkNotNullFromComponent(this.lanmeZoComponent.context()));
        }
    }

    public static final class Builder {
        private PushNotificationModule pushNotificationModule;

        private LanmeZoComponent lanmeZoComponent;

        private Builder() {
        }

        public Builder(int i) {
            this();
        }

        public Builder pushNotificationModule(PushNotificationModule pushNotificationModule2) {
            // Null is rejected at once with NullPointerException rather than at build.
            this.pushNotificationModule = Preconditions.checkNotNull(pushNotificationModule2);
            return this;
        }

        public Builder lanmeZoComponent(LanmeZoComponent lanmeZoComponent2) {
            this.lanmeZoComponent = Preconditions.checkNotNull(lanmeZoComponent2);
            return this;
        }

        public PushNotificationComponent build() {
            // The module is optional: with none given, a default instance is created with its
            // no-argument constructor.
            if (this.pushNotificationModule == null)
                this.pushNotificationModule = new PushNotificationModule();
            // lanmeZoComponent is required; build throws IllegalStateException if it was never
            // given.
            Preconditions.checkBuilderRequirement(this.lanmeZoComponent, LanmeZoComponent.class);
            // The 0 is a dummy argument selecting the public constructor.
            return new PushNotificationComponentImpl(this.pushNotificationModule, this.lanmeZoComponent, 0);
        }
    }
}
