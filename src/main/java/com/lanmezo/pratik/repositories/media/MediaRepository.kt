package com.lanmezo.pratik.repositories.media

/**
 * The media repository as pratik's media component hands it out: the getmedia repository, which
 * reads photos and videos through a ContentResolver.
 */
interface MediaRepository : com.lanmezo.getmedia.MediaRepository
