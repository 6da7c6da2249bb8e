package com.lanretix.android.raltenia.feature.mypage.domain.model

/**
 * The my page layout: its sections in display order.
 */
data class SectionList(val sections: List<Section>)
