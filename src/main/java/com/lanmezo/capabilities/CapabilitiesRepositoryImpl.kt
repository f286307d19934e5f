/*
 * Tracks which capabilities the SDK currently offers and reports them to the remote side through
 * RtccDatasource. A JSON capabilities request enters through the public register, which parses it
 * and, if it targets this local uid, answers with the whole current set plus a fixed baseline.
 * Unless the request sets update to false, its id is kept for later pushes. The activate/stop,
 * camera and annotation methods all funnel into updateCapabilities, which drops additions
 * unavailable on instant apps, sends the add/remove delta while updates are enabled, then applies
 * it to the local set. cancel stops the pushes but keeps the set.
 */
package com.lanmezo.capabilities

import com.google.gson.Gson
import com.lanmezo.capabilities.Capability.AdvancedAnnotations
import com.lanmezo.capabilities.Capability.CaseReportV3
import com.lanmezo.capabilities.Capability.ChangeCamera
import com.lanmezo.capabilities.Capability.CoBrowsing
import com.lanmezo.capabilities.Capability.Flashlight
import com.lanmezo.capabilities.Capability.GuestSwitch
import com.lanmezo.capabilities.Capability.Note
import com.lanmezo.capabilities.Capability.Ocr
import com.lanmezo.capabilities.Capability.PictureEdition
import com.lanmezo.capabilities.Capability.ScreenCast
import com.lanmezo.capabilities.Capability.ShareFromGallery
import com.lanmezo.capabilities.Capability.Snapshot
import com.lanmezo.capabilities.Capability.TouchScreen
import com.lanmezo.capabilities.Capability.TranslationRemote
import com.lanmezo.capabilities.Capability.Zoom
import com.lanmezo.capabilities.datasource.rtcc.RtccDatasource
import com.lanmezo.capabilities.datasource.rtcc.entities.CapabilitiesRequestEntity
import com.lanmezo.pratik.extensions.JsonException
import com.lanmezo.pratik.logs.Logger

import java.util.concurrent.CopyOnWriteArraySet

import javax.inject.Inject

import kotlin.properties.Delegates

internal class CapabilitiesRepositoryImpl @Inject constructor(
    private val isInstantApp: Boolean,
    private val rtccDatasource: RtccDatasource,
) : CapabilitiesRepository {

    /**
     * Set by an accepted register and cleared by cancel. It guards each read of requestId, which
     * as a notNull delegate throws IllegalStateException until register assigns it.
     */
    private var update = false
    /**
     * Because it is a set, re-adding a capability that is already present does nothing.
     * Copy-on-write lets register iterate it while a synchronized update mutates it.
     */
    private val capabilitiesSet: MutableSet<Capability> = CopyOnWriteArraySet()

    private var requestId by Delegates.notNull<String>()

    private fun register(uidLocal: String?, request: CapabilitiesRequestEntity) {
        // A request carrying another participant's uid is ignored, while a request with no uid
        // applies to everyone. For example, uid "a" with uidLocal "b" returns here, and a null uid
        // proceeds.
        if (!request.uid.isNullOrEmpty() && request.uid != uidLocal) return

        // The baseline is added directly, bypassing the instant-app filter; all six are flagged as
        // available there anyway.
        capabilitiesSet.addAll(
            listOf(
                CoBrowsing,
                GuestSwitch,
                TouchScreen,
                PictureEdition,
                TranslationRemote,
                CaseReportV3,
            )
        )

        // Replies with the whole set, so capabilities added by transitions before register are
        // included.
        rtccDatasource.response(
            request.id,
            capabilitiesSet
                .map(Capability::toRtccCapability)
        )

        // A null update counts as true. When it is false, the update flag and any requestId from
        // an earlier request stay as they were.
        if (request.update != false) {
            update = true
            requestId = request.id
        }
    }

    /**
     * Synchronized so that concurrent transitions cannot interleave their pushes and set changes.
     * The defaults let callers pass only one side.
     */
    @Synchronized
    private fun updateCapabilities(
        add: List<Capability> = emptyList(),
        remove: List<Capability> = emptyList()
    ) {
        // On instant apps, capabilities not available there are never added
        val addFiltered = mutableListOf<Capability>()
        // Only additions are filtered; removals always go through. For example, stopScreencast on
        // an instant app adds neither ShareFromGallery nor ScreenCast.
        add.forEach {
            if (!isInstantApp || it.isAvailableOnInstantApp) {
                addFiltered.add(it)
            }
        }

        // The delta is sent as requested, not diffed against the set, so adding a capability that
        // is already present is reported again. It is sent before the set changes.
        if (update) {
            rtccDatasource.update(
                requestId,
                addFiltered.map { it.toRtccCapability() },
                remove.map { it.toRtccCapability() }
            )
        }
        // Adds are applied before removes, so a capability in both lists ends up absent.
        capabilitiesSet.addAll(addFiltered)
        capabilitiesSet.removeAll(remove)
    }

    /**
     * stopAr re-adds exactly these ten.
     */
    override fun activateAr() = updateCapabilities(remove = listOf(
        Snapshot,
        Zoom,
        Flashlight,
        ShareFromGallery,
        Ocr,
        CoBrowsing,
        ScreenCast,
        Note,
        ChangeCamera,
        Capability.CameraPause,
    ))

    override fun stopAr() = updateCapabilities(add = listOf(
        Snapshot,
        Zoom,
        Flashlight,
        ShareFromGallery,
        Ocr,
        CoBrowsing,
        ScreenCast,
        Note,
        ChangeCamera,
        Capability.CameraPause,
    ))

    /**
     * Swaps the camera tools for Note; ShareFromGallery and ScreenCast are left as they are.
     */
    override fun activateScreenShare() = updateCapabilities(
        add = listOf(
            Note,
        ),
        remove = listOf(
            Snapshot,
            Zoom,
            Flashlight,
            Ocr,
            CoBrowsing,
            ChangeCamera,
            Capability.CameraPause,
        )
    )

    override fun stopScreenShare() = updateCapabilities(
        add = listOf(
            Snapshot,
            Zoom,
            Flashlight,
            Ocr,
            CoBrowsing,
            ChangeCamera,
            Capability.CameraPause,
        ),
        remove = listOf(
            Note,
        )
    )

    /**
     * CoBrowsing itself, ScreenCast and Note stay offered during co-browsing.
     */
    override fun activateCoBrowsing() = updateCapabilities(remove = listOf(
        Snapshot,
        Zoom,
        Flashlight,
        ShareFromGallery,
        Ocr,
        ChangeCamera,
        Capability.CameraPause,
    ))

    override fun stopCoBrowsing() = updateCapabilities(add = listOf(
        Snapshot,
        Zoom,
        Flashlight,
        ShareFromGallery,
        Ocr,
        ChangeCamera,
        Capability.CameraPause,
    ))

    override fun activateScreencast() = updateCapabilities(remove = listOf(
        Snapshot,
        Zoom,
        Flashlight,
        ShareFromGallery,
        Ocr,
        CoBrowsing,
        Note,
        ChangeCamera,
        Capability.CameraPause,
    ))

    override fun stopScreencast() = updateCapabilities(add = listOf(
        Snapshot,
        Zoom,
        Flashlight,
        ShareFromGallery,
        Ocr,
        CoBrowsing,
        Note,
        ChangeCamera,
        Capability.CameraPause,
    ))

    /**
     * Adds more than stopVideo removes: stopVideo never takes away ShareFromGallery, CoBrowsing or
     * ScreenCast.
     */
    override fun activateVideo() {
        updateCapabilities(
            add = listOf(
                Snapshot,
                Zoom,
                Flashlight,
                ShareFromGallery,
                Ocr,
                CoBrowsing,
                ChangeCamera,
                ScreenCast,
                Capability.CameraPause,
            ),
        )
    }

    override fun stopVideo() = updateCapabilities(remove = listOf(
        Snapshot,
        Zoom,
        Flashlight,
        Ocr,
        ChangeCamera,
        Capability.CameraPause,
    ))

    /**
     * Unlike stopVideo, this keeps CameraPause; resumeVideo restores these five.
     */
    override fun pauseVideo() = updateCapabilities(remove = listOf(
        Snapshot,
        Zoom,
        Flashlight,
        Ocr,
        ChangeCamera,
    ))

    override fun resumeVideo() = updateCapabilities(add = listOf(
        Snapshot,
        Zoom,
        Flashlight,
        Ocr,
        ChangeCamera,
    ))

    override fun backCamera() {
        updateCapabilities(
            add = listOf(
                Snapshot,
                Zoom,
                ShareFromGallery,
                Ocr,
                CoBrowsing,
                ScreenCast,
                ChangeCamera,
                Capability.CameraPause,
                Flashlight,
            ),
        )
    }

    /**
     * Flashlight is only in the remove list, so it ends up absent while the rest of the
     * back-camera list is added.
     */
    override fun frontCamera() = updateCapabilities(
        add = listOf(
            Snapshot,
            Zoom,
            ShareFromGallery,
            Ocr,
            CoBrowsing,
            ScreenCast,
            ChangeCamera,
            Capability.CameraPause,
        ),
        remove = listOf(
            Flashlight,
        ),
    )

    /**
     * A null request makes requireNotNull throw, and that or any Gson failure becomes a
     * JsonException that is only logged. Exceptions from the private register are not
     * JsonException, so they propagate.
     */
    override fun register(uidLocal: String?, request: String?) {
        try {
            val requestEntity: CapabilitiesRequestEntity = try {
                Gson().fromJson(requireNotNull(request), CapabilitiesRequestEntity::class.java)
            } catch (exception: Exception) {
                throw JsonException("Unable to deserialize: $request", exception)
            }
            register(uidLocal, requestEntity)
        } catch (jsonException: JsonException) {
            Logger.w(null, "Couldn't get the capabilities from request: $request")
        }
    }

    /**
     * Leaves the set and requestId untouched; a later register that accepts updates re-enables
     * pushes.
     */
    override fun cancel() {
        update = false
    }

    override fun setAdvancedAnnotation(enabled: Boolean) {
        if (enabled) {
            updateCapabilities(
                add = listOf(
                    AdvancedAnnotations,
                )
            )
        } else {
            updateCapabilities(
                remove = listOf(
                    AdvancedAnnotations,
                )
            )
        }
    }

    /**
     * Zoom, Flashlight and Ocr remain; stopCollimator re-adds these seven.
     */
    override fun activateCollimator() {
        updateCapabilities(
            remove = listOf(
                ShareFromGallery,
                CoBrowsing,
                ScreenCast,
                Note,
                ChangeCamera,
                Capability.CameraPause,
                Snapshot,
            )
        )
    }

    override fun stopCollimator() {
        updateCapabilities(
            add = listOf(
                ShareFromGallery,
                CoBrowsing,
                ScreenCast,
                Note,
                ChangeCamera,
                Capability.CameraPause,
                Snapshot,
            )
        )
    }
}
