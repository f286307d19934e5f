/*
 * Events emitted by media capture: a Result holding Media or an error, a cancel, a permission
 * request listing Permission values, or a preview of Media.
 */
package com.lanmezo.mediacapture.presenter

import com.lanmezo.mediacapture.domain.entities.Media
import com.lanmezo.mediacapture.presenter.item.MediaCaptureError
import com.lanmezo.pratik.Result
import com.lanmezo.pratik.permission.Permission

sealed class Event {
    class OnResult(val result: Result<Media, MediaCaptureError>) : Event()
    object OnCancel : Event()
    class OnRequestPermissions(val permissions: List<Permission>) : Event()
    class OnPreview(val media: Media) : Event()
}
