package com.lanretix.android.raltenia.feature.player.data.mapper

import com.lanretix.android.raltenia.feature.player.data.model.OpEdSkipFeatureDto
import app.skip.SkipOpEdFeature

// Skipping is enabled unless the Android platform flag is present and set
fun OpEdSkipFeatureDto.toSkipOpEd()
    = SkipOpEdFeature(skipOpEdPlatforms?.android ?: true)
