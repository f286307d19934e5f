/*
 * Finds out which video qualities a camera can record, and keeps the validated encoder profiles
 * for each of them. The constructor walks every sorted quality, keeps those that have a provider
 * profile, pass the device quirk check and contain at least one video profile, and then fills two
 * maps: quality to profiles, in insertion order, and default video size to quality, sorted by
 * area. The public lookups only read that prepared state. Size lookups go through the area map,
 * and quality lookups go through the profile map, with HIGHEST and LOWEST resolved to the first
 * and last supported entries.
 */
package androidx.camera.video;

import android.util.Size;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.RestrictTo;
import androidx.camera.core.CameraInfo;
import androidx.camera.core.Logger;
import androidx.camera.core.impl.CameraInfoInternal;
import androidx.camera.core.impl.EncoderProfilesProvider;
import androidx.camera.core.impl.EncoderProfilesProxy;
import androidx.camera.core.impl.Quirks;
import androidx.camera.core.impl.ResolutionValidatedEncoderProfilesProvider;
import androidx.camera.core.impl.utils.CompareSizesByArea;
import androidx.camera.video.internal.VideoValidatedEncoderProfilesProxy;
import androidx.camera.video.internal.compat.quirk.DeviceQuirks;
import androidx.camera.video.internal.compat.quirk.VideoQualityQuirk;
import androidx.core.util.Preconditions;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

@RequiresApi(21)
@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class LegacyVideoCapabilities {
    private static final String TAG = "LegacyVideoCapabilities";
    /**
     * Keys are compared by area alone, so two default sizes with equal area share one key; the
     * quality put later replaces the earlier one.
     */
    private final TreeMap<Size, Quality> mAreaSortedSizeToQualityMap = new TreeMap<>(new CompareSizesByArea());
    private final VideoValidatedEncoderProfilesProxy mHighestProfiles;
    private final VideoValidatedEncoderProfilesProxy mLowestProfiles;
    private final EncoderProfilesProvider mEncoderProfilesProvider;
    /**
     * A LinkedHashMap keeps the order of Quality.getSortedQualities, and the highest and lowest
     * profiles are taken from that order.
     */
    private final Map<Quality, VideoValidatedEncoderProfilesProxy> mSupportedProfilesMap = new LinkedHashMap();

    public LegacyVideoCapabilities(@NonNull CameraInfoInternal cameraInfoInternal) {
        Quirks cameraQuirks = cameraInfoInternal.getCameraQuirks();
        // Profiles are read through a resolution-validating wrapper built with the camera's
        // quirks, so both hasProfile and getAll below see the wrapped view.
        this.mEncoderProfilesProvider = new ResolutionValidatedEncoderProfilesProvider(cameraInfoInternal.getEncoderProfilesProvider(), cameraQuirks);
        for (Quality quality : Quality.getSortedQualities()) {
            EncoderProfilesProxy encoderProfiles = getEncoderProfiles(cameraInfoInternal, quality);
            if (encoderProfiles != null) {
                Logger.d(TAG, "profiles = " + encoderProfiles);
                VideoValidatedEncoderProfilesProxy validatedProfiles = toValidatedProfiles(encoderProfiles);
                // A quality whose profiles list no video profile is logged and skipped, so it
                // never appears in either map.
                if (validatedProfiles == null) {
                    Logger.w(TAG, "EncoderProfiles of quality " + quality + " has no video validated profiles.");
                } else {
                    EncoderProfilesProxy.VideoProfileProxy defaultVideoProfile = validatedProfiles.getDefaultVideoProfile();
                    // The size key comes from the default video profile only; the other video
                    // profiles in the set do not add size entries.
                    this.mAreaSortedSizeToQualityMap.put(new Size(defaultVideoProfile.getWidth(), defaultVideoProfile.getHeight()), quality);
                    this.mSupportedProfilesMap.put(quality, validatedProfiles);
                }
            }
        }
        // With no supported quality both extremes stay null, so HIGHEST and LOWEST are reported as
        // unsupported.
        if (this.mSupportedProfilesMap.isEmpty()) {
            Logger.e(TAG, "No supported EncoderProfiles");
            this.mLowestProfiles = null;
            this.mHighestProfiles = null;
            return;
        }
        // The deque only gives access to both ends. The first supported quality in sorted order
        // becomes mHighestProfiles and the last becomes mLowestProfiles, and with a single
        // supported quality both point to the same profiles.
        ArrayDeque arrayDeque = new ArrayDeque(this.mSupportedProfilesMap.values());
        this.mHighestProfiles = (VideoValidatedEncoderProfilesProxy) arrayDeque.peekFirst();
        this.mLowestProfiles = (VideoValidatedEncoderProfilesProxy) arrayDeque.peekLast();
    }

    @Nullable
    private EncoderProfilesProxy getEncoderProfiles(@NonNull CameraInfoInternal cameraInfoInternal, @NonNull Quality quality) {
        // A quality that is not a ConstantQuality makes checkState throw IllegalStateException
        // before any lookup.
        Preconditions.checkState(quality instanceof Quality.ConstantQuality, "Currently only support ConstantQuality");
        int value = ((Quality.ConstantQuality) quality).getValue();
        // Returns null unless the provider has a profile for the quality's value and no blocking
        // device quirk applies.
        return (!this.mEncoderProfilesProvider.hasProfile(value) || !isDeviceValidQuality(cameraInfoInternal, quality)) ? null : this.mEncoderProfilesProvider.getAll(value);
    }

    private boolean isDeviceValidQuality(@NonNull CameraInfoInternal cameraInfoInternal, @NonNull Quality quality) {
        // A quirk that flags this quality rejects it only when it cannot be worked around by
        // surface processing; null entries and quirks that do not flag it are skipped.
        for (VideoQualityQuirk videoQualityQuirk : DeviceQuirks.getAll(VideoQualityQuirk.class)) {
            if (videoQualityQuirk != null && videoQualityQuirk.isProblematicVideoQuality(cameraInfoInternal, quality)) {
                if (!videoQualityQuirk.workaroundBySurfaceProcessing()) {
                    return false;
                }
            }
        }
        return true;
    }

    @Nullable
    private VideoValidatedEncoderProfilesProxy toValidatedProfiles(@NonNull EncoderProfilesProxy encoderProfilesProxy) {
        // An empty video profile list gives null, which the constructor treats as an unusable
        // quality.
        return encoderProfilesProxy.getVideoProfiles().isEmpty() ? null : VideoValidatedEncoderProfilesProxy.from(encoderProfilesProxy);
    }

    @Nullable
    public VideoValidatedEncoderProfilesProxy findHighestSupportedEncoderProfilesFor(@NonNull Size size) {
        Quality quality = findHighestSupportedQualityFor(size);
        Logger.d(TAG, "Using supported quality of " + quality + " for size " + size);
        // Quality.NONE means the area map was empty, and the result is null. Any other quality
        // came from the area map, so it also has an entry in the profiles map.
        VideoValidatedEncoderProfilesProxy profiles = quality != Quality.NONE ? getProfiles(quality) : null;
        if (quality != Quality.NONE && profiles == null) {
            throw new AssertionError("Camera advertised available quality but did not produce EncoderProfiles for advertised quality.");
        }
        return profiles;
    }

    @NonNull
    public Quality findHighestSupportedQualityFor(@NonNull Size size) {
        // The smallest stored area at or above the requested one wins. With stored sizes 720x480
        // (345600) and 1920x1080 (2073600), a request of 1280x720 (921600) gets the 1920x1080
        // quality.
        Map.Entry<Size, Quality> ceilingEntry = this.mAreaSortedSizeToQualityMap.ceilingEntry(size);
        if (ceilingEntry != null) {
            return ceilingEntry.getValue();
        }
        // Nothing stored is as large as the request, so the largest smaller area is used instead:
        // a 3840x2160 request with the sizes above falls back to the 1920x1080 quality. An empty
        // map gives Quality.NONE.
        Map.Entry<Size, Quality> floorEntry = this.mAreaSortedSizeToQualityMap.floorEntry(size);
        return floorEntry != null ? floorEntry.getValue() : Quality.NONE;
    }

    @Nullable
    public VideoValidatedEncoderProfilesProxy getProfiles(@NonNull Quality quality) {
        checkQualityConstantsOrThrow(quality);
        // The HIGHEST and LOWEST markers return the extremes computed in the constructor; any
        // other quality is looked up directly and gives null when it was not kept.
        return quality == Quality.HIGHEST ? this.mHighestProfiles : quality == Quality.LOWEST ? this.mLowestProfiles : this.mSupportedProfilesMap.get(quality);
    }

    public boolean isQualitySupported(@NonNull Quality quality) {
        // Qualities unknown to Quality.containsQuality make checkArgument throw
        // IllegalArgumentException, so this never returns false for them.
        checkQualityConstantsOrThrow(quality);
        return getProfiles(quality) != null;
    }

    private static void checkQualityConstantsOrThrow(@NonNull Quality quality) {
        Preconditions.checkArgument(Quality.containsQuality(quality), "Unknown quality: " + quality);
    }

    @NonNull
    public static LegacyVideoCapabilities from(@NonNull CameraInfo cameraInfo) {
        // The cast throws ClassCastException for a CameraInfo that is not a CameraInfoInternal.
        return new LegacyVideoCapabilities((CameraInfoInternal) cameraInfo);
    }

    @NonNull
    public List<Quality> getSupportedQualities() {
        // A new list is returned, in sorted insertion order, so callers changing it do not touch
        // the internal map.
        return new ArrayList(this.mSupportedProfilesMap.keySet());
    }
}
