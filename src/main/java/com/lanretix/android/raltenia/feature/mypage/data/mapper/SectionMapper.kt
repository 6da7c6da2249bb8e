/*
 * Turns the tab layout response into a SectionList holding one Section per entry, in the same
 * order.
 */
package com.lanretix.android.raltenia.feature.mypage.data.mapper

import com.lanretix.android.raltenia.feature.mypage.data.model.tablayout.TabLayoutDto
import com.lanretix.android.raltenia.feature.mypage.domain.model.SectionType
import com.lanretix.android.raltenia.feature.mypage.domain.model.Section
import com.lanretix.android.raltenia.feature.mypage.domain.model.SectionList

fun TabLayoutDto.toSectionLayout() = SectionList(
    sections = sections.sections.map {
        // The content type string selects the SectionType, which also supplies the section's title
        // resource; the content URL is copied as is.
        val sectionType = SectionType.findByType(it.contentType)
        Section(
            type = sectionType,
            contentUrl = it.contentUrl,
            title = sectionType.titleResId
        )
    }
)
