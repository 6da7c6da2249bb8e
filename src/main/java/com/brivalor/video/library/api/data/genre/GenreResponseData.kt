/*
 * Gson model for the genre list response: a status block plus a data object whose "genres" key
 * holds the GenreBean entries in the order the JSON gives them.
 */
package com.brivalor.video.library.api.data.genre

import com.brivalor.video.library.api.data.Status
import com.google.gson.annotations.SerializedName

data class GenreResponseData(
    @SerializedName("status")
    private val status: Status,

    @SerializedName("data")
    private val data: DataBean

){
    data class DataBean(
        @SerializedName("genres")
        private val genres: List<GenreBean>
    ){
        fun getGenres() = genres

    }
    fun getData() = data

}
