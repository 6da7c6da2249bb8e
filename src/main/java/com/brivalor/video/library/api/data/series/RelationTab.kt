/*
 * Holds one related-videos tab mapped by Gson from the "related_videos" array, with a relation
 * key, English and Japanese tab names, and the list of content ids. Equality, hashing and the
 * string form are written by hand over all four fields, including the private relation.
 */
package com.brivalor.video.library.api.data.series

import com.google.gson.annotations.SerializedName

class RelationTab(
    @SerializedName("relation")
    private var relation : String,

    @SerializedName("tab_name_en")
    var tabNameEn : String,

    @SerializedName("tab_name_jp")
    var tabNameJp : String,

    @SerializedName("ids")
    var contents : List<Int>
) {

    /**
     * Two tabs are equal only when all four fields match; contents is compared as a list, so the
     * same ids in a different order are not equal.
     */
    override fun equals(other : Any?) : Boolean {
        if (this === other) return true
        if (other !is RelationTab) return false

        if (relation != other.relation) return false
        if (tabNameEn != other.tabNameEn) return false
        if (tabNameJp != other.tabNameJp) return false
        if (contents != other.contents) return false

        return true
    }

    /**
     * Combines the same four fields that equals checks, using the 31-multiplier scheme, so equal
     * tabs always hash the same.
     */
    override fun hashCode() : Int {
        var result = relation.hashCode()
        result = 31 * result + tabNameEn.hashCode()
        result = 31 * result + tabNameJp.hashCode()
        result = 31 * result + contents.hashCode()
        return result
    }

    override fun toString() : String {
        return "RelationTab(relation=$relation, tabNameEn=$tabNameEn, tabNameJp=$tabNameJp, contents=$contents)"
    }
}
