/*
 * Gallery contents: Pending, or Loaded with its list of Media.
 */
package com.lanmezo.mediacapture.presenter

import com.lanmezo.mediacapture.domain.entities.Media

internal sealed class GalleryState {
    class Loaded(val medias: List<Media>) : GalleryState()
    object Pending : GalleryState()
}
