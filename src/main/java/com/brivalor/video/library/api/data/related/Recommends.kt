package com.brivalor.video.library.api.data.related

import va.c_2

/**
 * Top-level recommendation response, holding the list under the "sections" key.
 */
data class Recommends internal constructor(
    @c_2("sections")
    val sections: List<RecommendSection>,
)
