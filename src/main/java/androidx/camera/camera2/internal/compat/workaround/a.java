/*
 * Routes callbacks from several unrelated callback interfaces to static helper methods, carrying
 * one target object and an integer tag that are fixed at construction. Each interface method casts
 * the stored target to the type its branch expects and passes it on together with the callback's
 * own arguments, and it returns whatever the helper returns. Where an interface has several
 * branches the tag picks the helper, and each interface uses its own tag range: 0 to 4 for
 * completer attachment, 9 to 11 for critical sections, and 0 for activity results, with a default
 * branch taking every other value. The remaining interface methods ignore the tag entirely.
 */
package androidx.camera.camera2.internal.compat.workaround;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.impl.CameraRepository;
import androidx.camera.core.impl.DeferrableSurface;
import androidx.camera.core.impl.LiveDataObservable;
import androidx.camera.core.impl.utils.futures.Futures;
import androidx.camera.video.internal.audio.AudioSource;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.constraintlayout.core.state.Interpolator;
import androidx.constraintlayout.core.state.Transition;
import androidx.core.view.inputmethod.InputConnectionCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;
import androidx.fragment.app.FragmentKt;
import androidx.fragment.app.FragmentResultListener;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkInitializer;
import com.google.android.datatransport.runtime.scheduling.persistence.ClientHealthMetricsStore;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.common.util.concurrent.ListenableFuture;
import com.lanmezo.codescanner.lib.repository.CodeScannerRepositoryImpl;
import com.lanmezo.digitalflow.ui.DigitalFlowFragment;
import com.lanmezo.mediacapture.presenter.MediaCaptureLifecycleObserver;
import com.lanmezo.universal.internal.ui.videoplayer.VideoPlayerWrapper;
import com.lanmezo.universal.internal.ui.videoplayer.VideoPlayerWrapperImpl;
import com.lanmezo.videoplayer.view.VideoPlayerBar;

import kotlin.jvm.functions.Function2;

public final class a implements CallbackToFutureAdapter.Resolver, Interpolator, InputConnectionCompat.OnCommitContentListener, FragmentResultListener, SynchronizationGuard.CriticalSection, OnCompleteListener, VideoPlayerBar.VisibilityCallback, ActivityResultCallback {
    // selects the target each callback is forwarded to
    public final int a;
    /**
     * Target handed to the helper; its runtime type has to match the cast in the branch that the
     * tag and the invoked interface select, otherwise the cast throws ClassCastException.
     */
    public final Object b;

    /**
     * The target comes first and the tag second, the reverse of the field order.
     */
    public a(Object obj, int i) {
        this.a = i;
        this.b = obj;
    }

    @Override // androidx.concurrent.futures.CallbackToFutureAdapter.Resolver
    public final Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        // Tags 0 to 4 each have a branch; any other tag, including values meant for execute, falls
        // to the default and casts the target to AudioSource.
        switch (this.a) {
            case 0:
                return WaitForRepeatingRequestStart.a((WaitForRepeatingRequestStart) this.b, completer);
            case 1:
                return CameraRepository.a((CameraRepository) this.b, completer);
            case 2:
                return DeferrableSurface.b((DeferrableSurface) this.b, completer);
            case 3:
                return LiveDataObservable.d((LiveDataObservable) this.b, completer);
            case 4:
                return Futures.a((ListenableFuture) this.b, completer);
            default:
                return AudioSource.b((AudioSource) this.b, completer);
        }
    }

    @Override // com.google.android.datatransport.runtime.synchronization.SynchronizationGuard.CriticalSection
    public final Object execute() {
        // Only 9, 10 and 11 are matched here, so a tag from the 0 to 4 range reaches the default
        // branch and casts the target to WorkInitializer.
        switch (this.a) {
            case 9:
                return ((ClientHealthMetricsStore) this.b).loadClientMetrics();
            case 10:
                return ((EventStore) this.b).cleanUp();
            case 11:
                return Uploader.i((Uploader) this.b);
            default:
                return WorkInitializer.a((WorkInitializer) this.b);
        }
    }

    @Override // androidx.constraintlayout.core.state.Interpolator
    public final float getInterpolation(float value) {
        // The target is used as a String and passed with the progress value, so an instance built
        // for this interface carries a String rather than an object.
        return Transition.f((String) this.b, value);
    }

    @Override // androidx.activity.result.ActivityResultCallback
    public final void onActivityResult(Object result) {
        // Tag 0 expects an ActivityResult as the result, and every other tag expects a Uri, so the
        // caller registering this callback has to pair the tag with the matching result type.
        switch (this.a) {
            case 0:
                DigitalFlowFragment.c((DigitalFlowFragment) this.b, (ActivityResult) result);
                return;
            default:
                MediaCaptureLifecycleObserver.a((MediaCaptureLifecycleObserver) this.b, (Uri) result);
                return;
        }
    }

    @Override // androidx.core.view.inputmethod.InputConnectionCompat.OnCommitContentListener
    public final boolean onCommitContent(InputContentInfoCompat inputContentInfo, int flags, Bundle opts) {
        // The target is the View the committed content belongs to, and the helper's boolean is
        // returned as the listener's answer.
        return InputConnectionCompat.a((View) this.b, inputContentInfo, flags, opts);
    }

    @Override // com.google.android.gms.tasks.OnCompleteListener
    public final void onComplete(Task task) {
        // The completed Task is handed over together with the ImageProxy stored at construction,
        // so the same frame is available when the task finishes.
        CodeScannerRepositoryImpl.b((ImageProxy) this.b, task);
    }

    @Override // androidx.fragment.app.FragmentResultListener
    public final void onFragmentResult(String requestKey, Bundle result) {
        // Request key and result bundle are forwarded along with the stored two-argument function.
        FragmentKt.a((Function2) this.b, requestKey, result);
    }

    @Override // com.lanmezo.videoplayer.view.VideoPlayerBar.VisibilityCallback
    public final void onPlayerBarShown() {
        // No arguments arrive here, so the stored wrapper callback is the only thing passed on.
        VideoPlayerWrapperImpl.a((VideoPlayerWrapper.VisibilityCallback) this.b);
    }
}
