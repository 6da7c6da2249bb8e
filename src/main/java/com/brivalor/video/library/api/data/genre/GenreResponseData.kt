package com.brivalor.video.library.api.data.genre

import com.brivalor.video.library.api.data.Status
import va.c_2

/**
 * status has no getter, so only data is exposed; DataBean wraps the "genres" list.
 */
data class GenreResponseData(
    @c_2("status")
    private val status: Status,

    @c_2("data")
    private val data: DataBean

){
    data class DataBean(
        @c_2("genres")
        private val genres: List<GenreBean>
    ){
        fun getGenres() = genres

    }
    fun getData() = data

}
