/*
 * Supplies a DigitalFlowViewModel.Factory assembled from twenty-four collaborators: twenty-three
 * objects of UseCase types, such as device storage, media capture, URL opening and AI model
 * download, plus a MeetingManager. The constructor and the static create only store one Provider
 * per collaborator, and nothing is resolved until get(). get() asks every provider for an instance
 * in declaration order and passes all twenty-four to newInstance. newInstance is a positional
 * constructor call, so the constructor, create, get and newInstance must keep the same parameter
 * order as the DigitalFlowViewModel.Factory constructor.
 */
package com.lanmezo.digitalflow.ui;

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
import com.lanmezo.meeting.MeetingManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class DigitalFlowViewModel_Factory_Factory implements Factory<DigitalFlowViewModel.Factory> {
  // Resolved first in get(). SystemInfoUseCase itself takes a PushNotificationUseCase, and here
  // that type is also resolved separately through pushNotificationUseCaseProvider. Whether both
  // end up with the same push-notification object depends on the bindings behind those providers.
  private final Provider<SystemInfoUseCase> systemInfoUseCaseProvider;

  // The capture request and capture response use cases come through separate providers and go in
  // as separate, adjacent constructor arguments.
  private final Provider<MediaCaptureRequestUseCase> mediaCaptureRequestUseCaseProvider;

  private final Provider<MediaCaptureResponseUseCase> mediaCaptureResponseUseCaseProvider;

  private final Provider<GpsLocationRequestUseCase> gpsLocationRequestUseCaseProvider;

  private final Provider<FileUploadRequestUseCase> fileUploadRequestUseCaseProvider;

  // The four device-storage providers (set, has, get, remove) are independent bindings, and get()
  // resolves all four on every call, whatever the view model later does with them.
  private final Provider<DeviceStorageSetUseCase> deviceStorageSetUseCaseProvider;

  private final Provider<DeviceStorageHasUseCase> deviceStorageHasUseCaseProvider;

  private final Provider<DeviceStorageGetUseCase> deviceStorageGetUseCaseProvider;

  private final Provider<DeviceStorageRemoveUseCase> deviceStorageRemoveUseCaseProvider;

  // Media retrieval and code scanning follow the storage group, as the tenth and eleventh
  // arguments.
  private final Provider<GetMediaRequestUseCase> getMediaRequestUseCaseProvider;

  private final Provider<CodeScannerRequestUseCase> codeScannerRequestUseCaseProvider;

  // The three URL-opening providers are resolved and passed in the order browser, web view, self.
  private final Provider<OpenUrlInBrowserRequestUseCase> openUrlInBrowserRequestUseCaseProvider;

  private final Provider<OpenUrlInWebViewRequestUseCase> openUrlInWebViewRequestUseCaseProvider;

  private final Provider<OpenUrlInSelfRequestUseCase> openUrlInSelfRequestUseCaseProvider;

  private final Provider<OcrCaptureRequestUseCase> ocrCaptureRequestUseCaseProvider;

  // Same PushNotificationUseCase type that SystemInfoUseCase_Factory consumes; this is a separate
  // lookup, not the instance held inside the system-info use case.
  private final Provider<PushNotificationUseCase> pushNotificationUseCaseProvider;

  // When this provider and the video-preview one are the dependency-free factories for those
  // types, each get() here builds fresh instances of both, because those factories never cache.
  private final Provider<StartCallRequestUseCase> startCallRequestUseCaseProvider;

  private final Provider<VideoPreviewRequestUseCase> videoPreviewRequestUseCaseProvider;

  private final Provider<FlowReadyUseCase> flowReadyUseCaseProvider;

  // The only collaborator that is not a UseCase type; it is passed on as the meeting argument.
  private final Provider<MeetingManager> meetingProvider;

  private final Provider<GetAiModelRequestUseCase> getAiModelRequestUseCaseProvider;

  // The download, writer and clean media providers fill the last three argument positions, in that
  // order.
  private final Provider<MediaDownloadRequestUseCase> mediaDownloadRequestUseCaseProvider;

  private final Provider<MediaWriterRequestUseCase> mediaWriterRequestUseCaseProvider;

  private final Provider<MediaCleanRequestUseCase> mediaCleanRequestUseCaseProvider;

  // Only stores providers. Resolving nothing here keeps construction cheap and lets the graph be
  // wired before any collaborator exists.
  public DigitalFlowViewModel_Factory_Factory(
      Provider<SystemInfoUseCase> systemInfoUseCaseProvider,
      Provider<MediaCaptureRequestUseCase> mediaCaptureRequestUseCaseProvider,
      Provider<MediaCaptureResponseUseCase> mediaCaptureResponseUseCaseProvider,
      Provider<GpsLocationRequestUseCase> gpsLocationRequestUseCaseProvider,
      Provider<FileUploadRequestUseCase> fileUploadRequestUseCaseProvider,
      Provider<DeviceStorageSetUseCase> deviceStorageSetUseCaseProvider,
      Provider<DeviceStorageHasUseCase> deviceStorageHasUseCaseProvider,
      Provider<DeviceStorageGetUseCase> deviceStorageGetUseCaseProvider,
      Provider<DeviceStorageRemoveUseCase> deviceStorageRemoveUseCaseProvider,
      Provider<GetMediaRequestUseCase> getMediaRequestUseCaseProvider,
      Provider<CodeScannerRequestUseCase> codeScannerRequestUseCaseProvider,
      Provider<OpenUrlInBrowserRequestUseCase> openUrlInBrowserRequestUseCaseProvider,
      Provider<OpenUrlInWebViewRequestUseCase> openUrlInWebViewRequestUseCaseProvider,
      Provider<OpenUrlInSelfRequestUseCase> openUrlInSelfRequestUseCaseProvider,
      Provider<OcrCaptureRequestUseCase> ocrCaptureRequestUseCaseProvider,
      Provider<PushNotificationUseCase> pushNotificationUseCaseProvider,
      Provider<StartCallRequestUseCase> startCallRequestUseCaseProvider,
      Provider<VideoPreviewRequestUseCase> videoPreviewRequestUseCaseProvider,
      Provider<FlowReadyUseCase> flowReadyUseCaseProvider,
      Provider<MeetingManager> meetingProvider,
      Provider<GetAiModelRequestUseCase> getAiModelRequestUseCaseProvider,
      Provider<MediaDownloadRequestUseCase> mediaDownloadRequestUseCaseProvider,
      Provider<MediaWriterRequestUseCase> mediaWriterRequestUseCaseProvider,
      Provider<MediaCleanRequestUseCase> mediaCleanRequestUseCaseProvider) {
    // None of these assignments checks for null, so a null provider only shows up as a
    // NullPointerException on the first get().
    this.systemInfoUseCaseProvider = systemInfoUseCaseProvider;
    this.mediaCaptureRequestUseCaseProvider = mediaCaptureRequestUseCaseProvider;
    this.mediaCaptureResponseUseCaseProvider = mediaCaptureResponseUseCaseProvider;
    this.gpsLocationRequestUseCaseProvider = gpsLocationRequestUseCaseProvider;
    this.fileUploadRequestUseCaseProvider = fileUploadRequestUseCaseProvider;
    this.deviceStorageSetUseCaseProvider = deviceStorageSetUseCaseProvider;
    this.deviceStorageHasUseCaseProvider = deviceStorageHasUseCaseProvider;
    this.deviceStorageGetUseCaseProvider = deviceStorageGetUseCaseProvider;
    this.deviceStorageRemoveUseCaseProvider = deviceStorageRemoveUseCaseProvider;
    this.getMediaRequestUseCaseProvider = getMediaRequestUseCaseProvider;
    this.codeScannerRequestUseCaseProvider = codeScannerRequestUseCaseProvider;
    this.openUrlInBrowserRequestUseCaseProvider = openUrlInBrowserRequestUseCaseProvider;
    this.openUrlInWebViewRequestUseCaseProvider = openUrlInWebViewRequestUseCaseProvider;
    this.openUrlInSelfRequestUseCaseProvider = openUrlInSelfRequestUseCaseProvider;
    this.ocrCaptureRequestUseCaseProvider = ocrCaptureRequestUseCaseProvider;
    this.pushNotificationUseCaseProvider = pushNotificationUseCaseProvider;
    this.startCallRequestUseCaseProvider = startCallRequestUseCaseProvider;
    this.videoPreviewRequestUseCaseProvider = videoPreviewRequestUseCaseProvider;
    this.flowReadyUseCaseProvider = flowReadyUseCaseProvider;
    this.meetingProvider = meetingProvider;
    this.getAiModelRequestUseCaseProvider = getAiModelRequestUseCaseProvider;
    this.mediaDownloadRequestUseCaseProvider = mediaDownloadRequestUseCaseProvider;
    this.mediaWriterRequestUseCaseProvider = mediaWriterRequestUseCaseProvider;
    this.mediaCleanRequestUseCaseProvider = mediaCleanRequestUseCaseProvider;
  }

  @Override
  public DigitalFlowViewModel.Factory get() {
    // Each call resolves all twenty-four providers left to right and builds a new
    // DigitalFlowViewModel.Factory, with no caching. Two get() calls therefore give two distinct
    // factories, and whether they share collaborators depends on each provider's binding. If any
    // provider throws, the instances already resolved are dropped and no factory is built.
    return newInstance(systemInfoUseCaseProvider.get(), mediaCaptureRequestUseCaseProvider.get(), mediaCaptureResponseUseCaseProvider.get(), gpsLocationRequestUseCaseProvider.get(), fileUploadRequestUseCaseProvider.get(), deviceStorageSetUseCaseProvider.get(), deviceStorageHasUseCaseProvider.get(), deviceStorageGetUseCaseProvider.get(), deviceStorageRemoveUseCaseProvider.get(), getMediaRequestUseCaseProvider.get(), codeScannerRequestUseCaseProvider.get(), openUrlInBrowserRequestUseCaseProvider.get(), openUrlInWebViewRequestUseCaseProvider.get(), openUrlInSelfRequestUseCaseProvider.get(), ocrCaptureRequestUseCaseProvider.get(), pushNotificationUseCaseProvider.get(), startCallRequestUseCaseProvider.get(), videoPreviewRequestUseCaseProvider.get(), flowReadyUseCaseProvider.get(), meetingProvider.get(), getAiModelRequestUseCaseProvider.get(), mediaDownloadRequestUseCaseProvider.get(), mediaWriterRequestUseCaseProvider.get(), mediaCleanRequestUseCaseProvider.get());
  }

  // Static wiring entry with the same argument list as the constructor; it returns a new factory
  // object on every call, unlike the holder-based create of the dependency-free factories.
  public static DigitalFlowViewModel_Factory_Factory create(
      Provider<SystemInfoUseCase> systemInfoUseCaseProvider,
      Provider<MediaCaptureRequestUseCase> mediaCaptureRequestUseCaseProvider,
      Provider<MediaCaptureResponseUseCase> mediaCaptureResponseUseCaseProvider,
      Provider<GpsLocationRequestUseCase> gpsLocationRequestUseCaseProvider,
      Provider<FileUploadRequestUseCase> fileUploadRequestUseCaseProvider,
      Provider<DeviceStorageSetUseCase> deviceStorageSetUseCaseProvider,
      Provider<DeviceStorageHasUseCase> deviceStorageHasUseCaseProvider,
      Provider<DeviceStorageGetUseCase> deviceStorageGetUseCaseProvider,
      Provider<DeviceStorageRemoveUseCase> deviceStorageRemoveUseCaseProvider,
      Provider<GetMediaRequestUseCase> getMediaRequestUseCaseProvider,
      Provider<CodeScannerRequestUseCase> codeScannerRequestUseCaseProvider,
      Provider<OpenUrlInBrowserRequestUseCase> openUrlInBrowserRequestUseCaseProvider,
      Provider<OpenUrlInWebViewRequestUseCase> openUrlInWebViewRequestUseCaseProvider,
      Provider<OpenUrlInSelfRequestUseCase> openUrlInSelfRequestUseCaseProvider,
      Provider<OcrCaptureRequestUseCase> ocrCaptureRequestUseCaseProvider,
      Provider<PushNotificationUseCase> pushNotificationUseCaseProvider,
      Provider<StartCallRequestUseCase> startCallRequestUseCaseProvider,
      Provider<VideoPreviewRequestUseCase> videoPreviewRequestUseCaseProvider,
      Provider<FlowReadyUseCase> flowReadyUseCaseProvider,
      Provider<MeetingManager> meetingProvider,
      Provider<GetAiModelRequestUseCase> getAiModelRequestUseCaseProvider,
      Provider<MediaDownloadRequestUseCase> mediaDownloadRequestUseCaseProvider,
      Provider<MediaWriterRequestUseCase> mediaWriterRequestUseCaseProvider,
      Provider<MediaCleanRequestUseCase> mediaCleanRequestUseCaseProvider) {
    return new DigitalFlowViewModel_Factory_Factory(systemInfoUseCaseProvider, mediaCaptureRequestUseCaseProvider, mediaCaptureResponseUseCaseProvider, gpsLocationRequestUseCaseProvider, fileUploadRequestUseCaseProvider, deviceStorageSetUseCaseProvider, deviceStorageHasUseCaseProvider, deviceStorageGetUseCaseProvider, deviceStorageRemoveUseCaseProvider, getMediaRequestUseCaseProvider, codeScannerRequestUseCaseProvider, openUrlInBrowserRequestUseCaseProvider, openUrlInWebViewRequestUseCaseProvider, openUrlInSelfRequestUseCaseProvider, ocrCaptureRequestUseCaseProvider, pushNotificationUseCaseProvider, startCallRequestUseCaseProvider, videoPreviewRequestUseCaseProvider, flowReadyUseCaseProvider, meetingProvider, getAiModelRequestUseCaseProvider, mediaDownloadRequestUseCaseProvider, mediaWriterRequestUseCaseProvider, mediaCleanRequestUseCaseProvider);
  }

  // Lets callers that already hold every collaborator build the factory without providers. All
  // twenty-four parameter types are distinct, so a misordered argument here or in get() fails to
  // compile instead of silently swapping two collaborators.
  public static DigitalFlowViewModel.Factory newInstance(
      SystemInfoUseCase systemInfoUseCase, MediaCaptureRequestUseCase mediaCaptureRequestUseCase,
      MediaCaptureResponseUseCase mediaCaptureResponseUseCase,
      GpsLocationRequestUseCase gpsLocationRequestUseCase,
      FileUploadRequestUseCase fileUploadRequestUseCase,
      DeviceStorageSetUseCase deviceStorageSetUseCase,
      DeviceStorageHasUseCase deviceStorageHasUseCase,
      DeviceStorageGetUseCase deviceStorageGetUseCase,
      DeviceStorageRemoveUseCase deviceStorageRemoveUseCase,
      GetMediaRequestUseCase getMediaRequestUseCase,
      CodeScannerRequestUseCase codeScannerRequestUseCase,
      OpenUrlInBrowserRequestUseCase openUrlInBrowserRequestUseCase,
      OpenUrlInWebViewRequestUseCase openUrlInWebViewRequestUseCase,
      OpenUrlInSelfRequestUseCase openUrlInSelfRequestUseCase,
      OcrCaptureRequestUseCase ocrCaptureRequestUseCase,
      PushNotificationUseCase pushNotificationUseCase,
      StartCallRequestUseCase startCallRequestUseCase,
      VideoPreviewRequestUseCase videoPreviewRequestUseCase,
      FlowReadyUseCase flowReadyUseCase, MeetingManager meeting,
      GetAiModelRequestUseCase getAiModelRequestUseCase,
      MediaDownloadRequestUseCase mediaDownloadRequestUseCase,
      MediaWriterRequestUseCase mediaWriterRequestUseCase,
      MediaCleanRequestUseCase mediaCleanRequestUseCase) {
    // A direct constructor call with no validation, so null collaborators pass through to
    // DigitalFlowViewModel.Factory unchanged.
    return new DigitalFlowViewModel.Factory(systemInfoUseCase, mediaCaptureRequestUseCase, mediaCaptureResponseUseCase, gpsLocationRequestUseCase, fileUploadRequestUseCase, deviceStorageSetUseCase, deviceStorageHasUseCase, deviceStorageGetUseCase, deviceStorageRemoveUseCase, getMediaRequestUseCase, codeScannerRequestUseCase, openUrlInBrowserRequestUseCase, openUrlInWebViewRequestUseCase, openUrlInSelfRequestUseCase, ocrCaptureRequestUseCase, pushNotificationUseCase, startCallRequestUseCase, videoPreviewRequestUseCase, flowReadyUseCase, meeting, getAiModelRequestUseCase, mediaDownloadRequestUseCase, mediaWriterRequestUseCase, mediaCleanRequestUseCase);
  }
}
