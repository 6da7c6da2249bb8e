/*
 * Gson model of one artist in an artist search result. Only id and name are public, and they are
 * what the artist mapper reads. The other profile fields are private and appear only in equals,
 * hashCode and toString, which compare and print all eleven fields.
 */
package com.lanretix.android.raltenia.feature.search.data.model

import com.google.gson.annotations.SerializedName

class SearchArtist {
    private lateinit var biography: String
    private lateinit var birthday: String
    private lateinit var bloodtype: String
    private lateinit var hometown: String

    /**
     * id stays 0 when the JSON has no id.
     */
    var id = 0

    private lateinit var kind: String

    lateinit var name: String
    /**
     * occupation is the only nullable profile field, so it alone may be absent from the JSON
     * without making equals or hashCode throw.
     */
    private var occupation: String? = null

    @SerializedName("person_id")
    private lateinit var personId: String
    private lateinit var sine: String

    @SerializedName("video_artist")
    private lateinit var videoArtist: Any

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SearchArtist) return false

        if (biography != other.biography) return false
        if (birthday != other.birthday) return false
        if (bloodtype != other.bloodtype) return false
        if (hometown != other.hometown) return false
        if (id != other.id) return false
        if (kind != other.kind) return false
        if (name != other.name) return false
        if (occupation != other.occupation) return false
        if (personId != other.personId) return false
        if (sine != other.sine) return false
        if (videoArtist != other.videoArtist) return false

        return true
    }

    /**
     * Fields are folded in with the usual multiply-by-31 scheme, in the same order that equals
     * compares them; a null occupation contributes 0.
     */
    override fun hashCode(): Int {
        var result = biography.hashCode()
        result = 31 * result + birthday.hashCode()
        result = 31 * result + bloodtype.hashCode()
        result = 31 * result + hometown.hashCode()
        result = 31 * result + id.hashCode()
        result = 31 * result + kind.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + (occupation?.hashCode() ?: 0)
        result = 31 * result + personId.hashCode()
        result = 31 * result + sine.hashCode()
        result = 31 * result + videoArtist.hashCode()
        return result
    }

    override fun toString(): String {
        return "SearchArtist(" +
                "biography=$biography, " +
                "birthday=$birthday, " +
                "bloodtype=$bloodtype, " +
                "hometown=$hometown, " +
                "id=$id, " +
                "kind=$kind, " +
                "name=$name, " +
                "occupation=$occupation, " +
                "personId=$personId, " +
                "sine=$sine, " +
                "videoArtist=$videoArtist" +
                ")"
    }
}
