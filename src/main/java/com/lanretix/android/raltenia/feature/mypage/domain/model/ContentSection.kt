package com.lanretix.android.raltenia.feature.mypage.domain.model

/**
 * The first page of a my page section's videos, with the server's offset and total count.
 */
data class ContentSection(
    val offset: Int,
    val total: Int,
    val items: List<ContentItem>,
    val sectionType: SectionType,
)
