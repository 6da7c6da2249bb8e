package com.brivalor.video.library.api.data.preview

import va.c_2

/**
 * The trailer is nullable, so a body without one still builds.
 */
internal data class TrailerDataBean(
    @c_2("trailer") val trailer: Trailer?,
)
