/*
 * Wraps the section list, which Gson fills from the JSON array named "sections".
 */
package com.lanretix.android.raltenia.feature.mypage.data.model.tablayout

data class SectionsDto(val sections: List<SectionDto>)
