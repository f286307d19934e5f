/*
 * Assembles, with Dagger, the objects that DigitalFlowFragment needs. A caller gets a Builder from
 * builder(), supplies the four required dependency components and optionally the three modules,
 * then calls build() and passes the fragment to inject. DigitalFlowLibComponentImpl keeps the
 * supplied modules and components and exposes private methods that each construct one object,
 * calling one another for its dependencies. Control runs from inject down to the repositories,
 * SharedPreferences and system services at the leaves. Nothing is cached: every call builds a
 * fresh chain, and the only state shared across calls is the held modules and components. Every
 * leaf that needs an Android Context asks LanmeZoComponent.context() for it at the moment of
 * construction.
 */
package com.lanmezo.digitalflow.di;

import android.content.ContentResolver;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.LocationManager;

import com.lanmezo.com.devicestorage.DeviceStorageRepositoryImpl;
import com.lanmezo.com.devicestorage.di.DeviceStorageModule_Companion_ProvideDeviceStoragePreferencesFactory;
import com.lanmezo.core.di.LanmeZoComponent;
import com.lanmezo.digitalflow.repository.localactions.ai.download.GetAiModelRequestUseCase;
import com.lanmezo.digitalflow.repository.localactions.codesanner.CodeScannerRequestUseCase;
import com.lanmezo.digitalflow.repository.localactions.devicestorage.DeviceStorageGetUseCase;
import com.lanmezo.digitalflow.repository.localactions.devicestorage.DeviceStorageHasUseCase;
import com.lanmezo.digitalflow.repository.localactions.devicestorage.DeviceStorageRemoveUseCase;
import com.lanmezo.digitalflow.repository.localactions.devicestorage.DeviceStorageSetUseCase;
import com.lanmezo.digitalflow.repository.localactions.fileupload.FileUploadRequestUseCase;
import com.lanmezo.digitalflow.repository.localactions.flowready.FlowReadyUseCase;
import com.lanmezo.digitalflow.repository.localactions.getmedia.GetMediaRequestUseCase;
import com.lanmezo.digitalflow.repository.localactions.gpslocation.GpsLocationRequestUseCase;
import com.lanmezo.digitalflow.repository.localactions.mediacapture.MediaCaptureRequestUseCase;
import com.lanmezo.digitalflow.repository.localactions.mediacapture.MediaCaptureResponseUseCase;
import com.lanmezo.digitalflow.repository.localactions.mediaclean.MediaCleanRequestUseCase;
import com.lanmezo.digitalflow.repository.localactions.mediadownload.MediaDownloadRequestUseCase;
import com.lanmezo.digitalflow.repository.localactions.mediawriter.MediaWriterRequestUseCase;
import com.lanmezo.digitalflow.repository.localactions.ocrcapture.OcrCaptureRequestUseCase;
import com.lanmezo.digitalflow.repository.localactions.openurl.OpenUrlInBrowserRequestUseCase;
import com.lanmezo.digitalflow.repository.localactions.openurl.OpenUrlInSelfRequestUseCase;
import com.lanmezo.digitalflow.repository.localactions.openurl.OpenUrlInWebViewRequestUseCase;
import com.lanmezo.digitalflow.repository.localactions.pushnotification.PushNotificationUseCase;
import com.lanmezo.digitalflow.repository.localactions.startcall.StartCallRequestUseCase;
import com.lanmezo.digitalflow.repository.localactions.systeminfo.SystemInfoUseCase;
import com.lanmezo.digitalflow.repository.localactions.videopreview.VideoPreviewRequestUseCase;
import com.lanmezo.digitalflow.ui.DigitalFlowFragment;
import com.lanmezo.digitalflow.ui.DigitalFlowFragment_MembersInjector;
import com.lanmezo.digitalflow.ui.DigitalFlowViewModel;
import com.lanmezo.filetransfer.di.FileTransferComponent;
import com.lanmezo.filewriter.FileWriterRepositoryImpl;
import com.lanmezo.getmedia.di.MediaComponent;
import com.lanmezo.gpslocation.GpsRepositoryImpl;
import com.lanmezo.gpslocation.datasource.GpsDatasource;
import com.lanmezo.gpslocation.di.GpsLocationModule_Companion_ProvideGmsLocationManagerFactory;
import com.lanmezo.gpslocation.di.GpsLocationModule_Companion_ProvideGpsLocationDataSource$GpsLocation_releaseFactory;
import com.lanmezo.gpslocation.di.GpsLocationModule_Companion_ProvideLocationManagerFactory;
import com.lanmezo.gpslocation.di.Holder;
import com.lanmezo.meeting.MeetingManager;
import com.lanmezo.meeting.di.MeetingComponent;
import com.lanmezo.pushnotification.NotificationRepositoryImpl;
import com.lanmezo.pushnotification.datasource.NotificationLocalDatasourceImpl;
import com.lanmezo.pushnotification.di.PushNotificationModule;
import com.lanmezo.pushnotification.di.PushNotificationModule_ProvidePushNotificationSharedPreferenceFactory;
import com.lanmezo.systeminfo.lib.SystemInfoRepository;
import com.lanmezo.systeminfo.lib.di.SystemInfoRepositoryModule;
import com.lanmezo.systeminfo.lib.di.SystemInfoRepositoryModule_ProvideGoogleApiAvailabilityFactory;
import com.lanmezo.systeminfo.lib.di.SystemInfoRepositoryModule_ProvidePackageManagerFactory;
import com.lanmezo.systeminfo.lib.di.SystemInfoRepositoryModule_ProvideSystemInfoRepositoryFactory;

import dagger.internal.DaggerGenerated;
import dagger.internal.Preconditions;

/**
 * Has no state of its own, and its private constructor prevents instantiation, so builder() is the
 * only way in.
 */
@DaggerGenerated
public final class DaggerDigitalFlowLibComponent {
    private DaggerDigitalFlowLibComponent() {
    }

    /**
     * Returns a new, empty Builder on each call; the 0 only selects the public Builder(int)
     * constructor.
     */
    public static Builder builder() {
        return new Builder(0);
    }

    /**
     * Collects modules and dependency components before build(). Each setter returns the same
     * Builder so calls can be chained, and calling a setter twice keeps the last value.
     */
    public static final class Builder {
        private DigitalFlowLibModule digitalFlowLibModule;

        private SystemInfoRepositoryModule systemInfoRepositoryModule;

        private PushNotificationModule pushNotificationModule;

        /**
         * Unlike the three module fields, the four component fields have no default, so build()
         * fails while any of them is still null.
         */
        private LanmeZoComponent lanmeZoComponent;

        private MediaComponent mediaComponent;

        private FileTransferComponent fileTransferComponent;

        private MeetingComponent meetingComponent;

        private Builder() {
        }

        /**
         * Public constructor that only delegates to the private one; builder() calls it with 0.
         */
        public Builder(int i) {
            this();
        }

        /**
         * Each setter rejects null at once through checkNotNull, so a null argument fails at the
         * call site rather than later in build().
         */
        public Builder digitalFlowLibModule(DigitalFlowLibModule digitalFlowLibModule) {
            this.digitalFlowLibModule = Preconditions.checkNotNull(digitalFlowLibModule);
            return this;
        }

        public Builder systemInfoRepositoryModule(
                SystemInfoRepositoryModule systemInfoRepositoryModule) {
            this.systemInfoRepositoryModule = Preconditions.checkNotNull(systemInfoRepositoryModule);
            return this;
        }

        public Builder pushNotificationModule(PushNotificationModule pushNotificationModule) {
            this.pushNotificationModule = Preconditions.checkNotNull(pushNotificationModule);
            return this;
        }

        public Builder lanmeZoComponent(LanmeZoComponent lanmeZoComponent) {
            this.lanmeZoComponent = Preconditions.checkNotNull(lanmeZoComponent);
            return this;
        }

        public Builder mediaComponent(MediaComponent mediaComponent) {
            this.mediaComponent = Preconditions.checkNotNull(mediaComponent);
            return this;
        }

        public Builder fileTransferComponent(FileTransferComponent fileTransferComponent) {
            this.fileTransferComponent = Preconditions.checkNotNull(fileTransferComponent);
            return this;
        }

        public Builder meetingComponent(MeetingComponent meetingComponent) {
            this.meetingComponent = Preconditions.checkNotNull(meetingComponent);
            return this;
        }

        /**
         * Fills in default modules first and then checks the components. A missing component makes
         * checkBuilderRequirement throw an exception that names the missing class, and no
         * component is created.
         */
        public DigitalFlowLibComponent build() {
            // A module the caller did not set gets a fresh default instance, which makes these
            // three optional.
            if (digitalFlowLibModule == null) {
                this.digitalFlowLibModule = new DigitalFlowLibModule();
            }
            if (systemInfoRepositoryModule == null) {
                this.systemInfoRepositoryModule = new SystemInfoRepositoryModule();
            }
            if (pushNotificationModule == null) {
                this.pushNotificationModule = new PushNotificationModule();
            }
            Preconditions.checkBuilderRequirement(lanmeZoComponent, LanmeZoComponent.class);
            Preconditions.checkBuilderRequirement(mediaComponent, MediaComponent.class);
            Preconditions.checkBuilderRequirement(fileTransferComponent, FileTransferComponent.class);
            Preconditions.checkBuilderRequirement(meetingComponent, MeetingComponent.class);
            // The trailing 0 selects the public eight-argument constructor of
            // DigitalFlowLibComponentImpl.
            return new DigitalFlowLibComponentImpl(digitalFlowLibModule, systemInfoRepositoryModule, pushNotificationModule, lanmeZoComponent, mediaComponent, fileTransferComponent, meetingComponent, 0);
        }
    }

    /**
     * Implements DigitalFlowLibComponent by building each dependency on demand. There is no
     * caching or scoping, so every private provision method returns a new object on each call. As
     * a result, one inject call creates several separate instances of the same repository type.
     */
    public static final class DigitalFlowLibComponentImpl implements DigitalFlowLibComponent {
        /**
         * Modules are passed to their static provide helpers, which call into the module instance.
         * The components are queried again each time one of their dependencies is needed.
         */
        private final SystemInfoRepositoryModule systemInfoRepositoryModule;

        private final LanmeZoComponent lanmeZoComponent;

        private final PushNotificationModule pushNotificationModule;

        private final MediaComponent mediaComponent;

        private final FileTransferComponent fileTransferComponent;

        private final DigitalFlowLibModule digitalFlowLibModule;

        private final DigitalFlowLibComponentImpl digitalFlowLibComponentImpl = this;

        private DigitalFlowLibComponentImpl(DigitalFlowLibModule digitalFlowLibModule,
                                            SystemInfoRepositoryModule systemInfoRepositoryModule,
                                            PushNotificationModule pushNotificationModule,
                                            LanmeZoComponent lanmeZoComponent,
                                            MediaComponent mediaComponent,
                                            FileTransferComponent fileTransferComponent,
                                            MeetingComponent meetingComponentParam) {

            this.systemInfoRepositoryModule = systemInfoRepositoryModule;
            this.lanmeZoComponent = lanmeZoComponent;
            this.pushNotificationModule = pushNotificationModule;
            this.mediaComponent = mediaComponent;
            this.fileTransferComponent = fileTransferComponent;
            this.digitalFlowLibModule = digitalFlowLibModule;

        }

        /**
         * Entry point used by Builder.build(); forwards the module and component arguments to the
         * private constructor.
         */
        public DigitalFlowLibComponentImpl(DigitalFlowLibModule digitalFlowLibModule,
                                           SystemInfoRepositoryModule systemInfoRepositoryModule,
                                           PushNotificationModule pushNotificationModule,
                                           LanmeZoComponent lanmeZoComponent,
                                           MediaComponent mediaComponent,
                                           FileTransferComponent fileTransferComponent,
                                           MeetingComponent meetingComponentParam,
                                           int i) {
            this(digitalFlowLibModule, systemInfoRepositoryModule, pushNotificationModule, lanmeZoComponent, mediaComponent, fileTransferComponent, meetingComponentParam);
        }

        /**
         * Every device storage use case wraps its own new DeviceStorageRepositoryImpl, built by
         * deviceStorageRepositoryImpl().
         */
        private DeviceStorageSetUseCase deviceStorageSetUseCase() {
            return new DeviceStorageSetUseCase(DigitalFlowLibComponentImpl.this.deviceStorageRepositoryImpl());
        }

        private MediaWriterRequestUseCase mediaWriterRequestUseCase() {
            return new MediaWriterRequestUseCase(DigitalFlowLibComponentImpl.this.fileWriterRepositoryImpl());
        }

        private MediaCleanRequestUseCase mediaCleanRequestUseCase() {
            // Takes both a file writer repository and a device storage repository, each newly
            // created for this use case alone.
            return new MediaCleanRequestUseCase(DigitalFlowLibComponentImpl.this.fileWriterRepositoryImpl(), DigitalFlowLibComponentImpl.this.deviceStorageRepositoryImpl());
        }

        private DeviceStorageGetUseCase deviceStorageGetUseCase() {
            return new DeviceStorageGetUseCase(DigitalFlowLibComponentImpl.this.deviceStorageRepositoryImpl());
        }

        /**
         * The chain here is Context plus the push notification SharedPreferences, which build a
         * NotificationLocalDatasourceImpl, which in turn feeds a new NotificationRepositoryImpl.
         */
        private NotificationRepositoryImpl notificationRepositoryImpl() {
            return new NotificationRepositoryImpl(DigitalFlowLibComponentImpl.this.notificationLocalDatasourceImpl());
        }

        private DeviceStorageHasUseCase deviceStorageHasUseCase() {
            return new DeviceStorageHasUseCase(DigitalFlowLibComponentImpl.this.deviceStorageRepositoryImpl());
        }

        /**
         * Context comes from LanmeZoComponent. Here and at every other call of this form,
         * checkNotNullFromComponent throws a NullPointerException if that component returns null.
         */
        private FileWriterRepositoryImpl fileWriterRepositoryImpl() {
            return new FileWriterRepositoryImpl(Preconditions.checkNotNullFromComponent(lanmeZoComponent.context()));
        }

        /**
         * Goes through deviceStorageSetUseCase, so FlowReadyUseCase gets its own
         * DeviceStorageSetUseCase and its own repository.
         */
        private FlowReadyUseCase flowReadyUseCase() {
            return new FlowReadyUseCase(DigitalFlowLibComponentImpl.this.deviceStorageSetUseCase());
        }

        /**
         * Calls the static helper of DigitalFlowLibModule_ProvideContentResolverFactory directly,
         * with the held module and a freshly requested Context, without going through a Provider.
         */
        private ContentResolver contentResolver() {
            return DigitalFlowLibModule_ProvideContentResolverFactory.provideContentResolver(digitalFlowLibModule, Preconditions.checkNotNullFromComponent(lanmeZoComponent.context()));
        }

        /**
         * Feeds systemInfoRepository as its last argument; a new PackageManager is requested for
         * each repository built.
         */
        private PackageManager packageManager() {
            return SystemInfoRepositoryModule_ProvidePackageManagerFactory.providePackageManager(systemInfoRepositoryModule, Preconditions.checkNotNullFromComponent(lanmeZoComponent.context()));
        }

        /**
         * Called by both gpsLocationRequestUseCase and meetingManager. Each of them therefore gets
         * a separate GpsRepositoryImpl backed by its own GpsDatasource.
         */
        private GpsRepositoryImpl gpsRepositoryImpl() {
            return new GpsRepositoryImpl(DigitalFlowLibComponentImpl.this.gpsDatasource());
        }

        /**
         * Each call builds a new repository object. All of these objects are created over
         * SharedPreferences obtained from the same provide method with the same Context.
         */
        private DeviceStorageRepositoryImpl deviceStorageRepositoryImpl() {
            return new DeviceStorageRepositoryImpl(DigitalFlowLibComponentImpl.this.deviceStoragePreferencesSharedPreferences());
        }

        private GpsDatasource gpsDatasource() {
            // Builds the GPS data source from Context, a LocationManager and a Holder; the
            // LocationManager and the Holder are both requested anew for each data source.
            return GpsLocationModule_Companion_ProvideGpsLocationDataSource$GpsLocation_releaseFactory.provideGpsLocationDataSource$GpsLocation_release(Preconditions.checkNotNullFromComponent(lanmeZoComponent.context()), locationManager(), holder());
        }

        private NotificationLocalDatasourceImpl notificationLocalDatasourceImpl() {
            return new NotificationLocalDatasourceImpl(Preconditions.checkNotNullFromComponent(lanmeZoComponent.context()), pushNotificationPreferencesSharedPreferences());
        }

        /**
         * Passes the held PushNotificationModule instance, whereas the device storage preferences
         * come from a companion provider that takes only Context.
         */
        private SharedPreferences pushNotificationPreferencesSharedPreferences() {
            return PushNotificationModule_ProvidePushNotificationSharedPreferenceFactory.providePushNotificationSharedPreference(pushNotificationModule, Preconditions.checkNotNullFromComponent(lanmeZoComponent.context()));
        }

        private DeviceStorageRemoveUseCase deviceStorageRemoveUseCase() {
            return new DeviceStorageRemoveUseCase(DigitalFlowLibComponentImpl.this.deviceStorageRepositoryImpl());
        }

        private MediaCaptureResponseUseCase mediaCaptureResponseUseCase() {
            // The media repository is supplied by MediaComponent and is not constructed here; the
            // same call feeds getMediaRequestUseCase.
            return new MediaCaptureResponseUseCase(Preconditions.checkNotNullFromComponent(mediaComponent.mediaRepository()));
        }

        private Holder holder() {
            return GpsLocationModule_Companion_ProvideGmsLocationManagerFactory.provideGmsLocationManager(Preconditions.checkNotNullFromComponent(lanmeZoComponent.context()));
        }

        /**
         * Builds the ViewModel factory from 24 positional arguments, which must stay in the order
         * of the DigitalFlowViewModel.Factory constructor. Eight use cases need no dependencies
         * and are constructed inline. Because nothing is cached, one call creates seven
         * DeviceStorageRepositoryImpl instances: set, has, get, remove, the set inside flowReady,
         * mediaDownload and mediaClean. It also creates four FileWriterRepositoryImpl, two
         * GpsRepositoryImpl and two PushNotificationUseCase, one passed directly and one inside
         * systemInfoUseCase.
         */
        private DigitalFlowViewModel.Factory digitalFlowViewModelFactory() {
            return new DigitalFlowViewModel.Factory(DigitalFlowLibComponentImpl.this.systemInfoUseCase(), new MediaCaptureRequestUseCase(), DigitalFlowLibComponentImpl.this.mediaCaptureResponseUseCase(), DigitalFlowLibComponentImpl.this.gpsLocationRequestUseCase(), DigitalFlowLibComponentImpl.this.fileUploadRequestUseCase(), DigitalFlowLibComponentImpl.this.deviceStorageSetUseCase(), DigitalFlowLibComponentImpl.this.deviceStorageHasUseCase(), DigitalFlowLibComponentImpl.this.deviceStorageGetUseCase(), DigitalFlowLibComponentImpl.this.deviceStorageRemoveUseCase(), DigitalFlowLibComponentImpl.this.getMediaRequestUseCase(), new CodeScannerRequestUseCase(), new OpenUrlInBrowserRequestUseCase(), new OpenUrlInWebViewRequestUseCase(), new OpenUrlInSelfRequestUseCase(), new OcrCaptureRequestUseCase(), DigitalFlowLibComponentImpl.this.pushNotificationUseCase(), new StartCallRequestUseCase(), new VideoPreviewRequestUseCase(), DigitalFlowLibComponentImpl.this.flowReadyUseCase(), DigitalFlowLibComponentImpl.this.meetingManager(), DigitalFlowLibComponentImpl.this.getAiModelRequestUseCase(), DigitalFlowLibComponentImpl.this.mediaDownloadRequestUseCase(), DigitalFlowLibComponentImpl.this.mediaWriterRequestUseCase(), DigitalFlowLibComponentImpl.this.mediaCleanRequestUseCase());
        }

        private LocationManager locationManager() {
            return GpsLocationModule_Companion_ProvideLocationManagerFactory.provideLocationManager(Preconditions.checkNotNullFromComponent(lanmeZoComponent.context()));
        }

        private SystemInfoRepository systemInfoRepository() {
            // Combines Context, a GoogleApiAvailability from the held module, and a new
            // PackageManager from packageManager().
            return SystemInfoRepositoryModule_ProvideSystemInfoRepositoryFactory.provideSystemInfoRepository(systemInfoRepositoryModule, Preconditions.checkNotNullFromComponent(lanmeZoComponent.context()), SystemInfoRepositoryModule_ProvideGoogleApiAvailabilityFactory.provideGoogleApiAvailability(systemInfoRepositoryModule), packageManager());
        }

        private SharedPreferences deviceStoragePreferencesSharedPreferences() {
            // No module instance is passed here, because the companion provider needs only
            // Context.
            return DeviceStorageModule_Companion_ProvideDeviceStoragePreferencesFactory.provideDeviceStoragePreferences(Preconditions.checkNotNullFromComponent(lanmeZoComponent.context()));
        }

        private MediaDownloadRequestUseCase mediaDownloadRequestUseCase() {
            // Combines three sources: the download repository from FileTransferComponent plus new
            // device storage and file writer repositories.
            return new MediaDownloadRequestUseCase(Preconditions.checkNotNullFromComponent(fileTransferComponent.fileDownloadRepository()), DigitalFlowLibComponentImpl.this.deviceStorageRepositoryImpl(), DigitalFlowLibComponentImpl.this.fileWriterRepositoryImpl());
        }

        private GetMediaRequestUseCase getMediaRequestUseCase() {
            // Pairs a ContentResolver from contentResolver() with the media repository from
            // MediaComponent.
            return new GetMediaRequestUseCase(DigitalFlowLibComponentImpl.this.contentResolver(), Preconditions.checkNotNullFromComponent(mediaComponent.mediaRepository()));
        }

        private FileUploadRequestUseCase fileUploadRequestUseCase() {
            return new FileUploadRequestUseCase(Preconditions.checkNotNullFromComponent(fileTransferComponent.fileUploadRepository()));
        }

        private MeetingManager meetingManager() {
            // MeetingManager takes Context and its own GpsRepositoryImpl, separate from the one
            // given to gpsLocationRequestUseCase.
            return new MeetingManager(Preconditions.checkNotNullFromComponent(lanmeZoComponent.context()), DigitalFlowLibComponentImpl.this.gpsRepositoryImpl());
        }

        private GpsLocationRequestUseCase gpsLocationRequestUseCase() {
            return new GpsLocationRequestUseCase(DigitalFlowLibComponentImpl.this.gpsRepositoryImpl());
        }

        private SystemInfoUseCase systemInfoUseCase() {
            // Builds a second PushNotificationUseCase for SystemInfoUseCase, independent of the
            // one passed to the ViewModel factory.
            return new SystemInfoUseCase(DigitalFlowLibComponentImpl.this.systemInfoRepository(), DigitalFlowLibComponentImpl.this.pushNotificationUseCase());
        }

        private GetAiModelRequestUseCase getAiModelRequestUseCase() {
            // Uses the same FileTransferComponent download source as mediaDownloadRequestUseCase
            // but gets its own file writer repository.
            return new GetAiModelRequestUseCase(Preconditions.checkNotNullFromComponent(fileTransferComponent.fileDownloadRepository()), DigitalFlowLibComponentImpl.this.fileWriterRepositoryImpl());
        }

        private PushNotificationUseCase pushNotificationUseCase() {
            return new PushNotificationUseCase(DigitalFlowLibComponentImpl.this.notificationRepositoryImpl());
        }

        /**
         * Sets the fragment's factory through DigitalFlowFragment_MembersInjector. The whole graph
         * under digitalFlowViewModelFactory is rebuilt on every call, so injecting twice yields
         * two unrelated factories.
         */
        private DigitalFlowFragment injectDigitalFlowFragment(DigitalFlowFragment digitalFlowFragment) {
            DigitalFlowFragment_MembersInjector.injectFactory(digitalFlowFragment, DigitalFlowLibComponentImpl.this.digitalFlowViewModelFactory());
            return digitalFlowFragment;
        }

        @Override
        public void inject(DigitalFlowFragment fragment) {
            injectDigitalFlowFragment(fragment);
        }
    }
}
