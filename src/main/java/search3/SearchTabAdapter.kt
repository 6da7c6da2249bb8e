/*
 * Supplies one ViewPager2 page per TabItem, all sharing the same query string. ARTIST tabs get a
 * SearchArtistFragment; every other search type gets a SearchVideoFragment.
 */
package search3

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.lanretix.android.raltenia.feature.search.domain.model.SearchType
import com.lanretix.android.raltenia.feature.search.domain.model.TabItem
import com.lanretix.android.raltenia.feature.search.presentation.artist.SearchArtistFragment
import com.lanretix.android.raltenia.feature.search.presentation.video.SearchVideoFragment

class SearchTabAdapter(fragment: Fragment, private val queryString: String, private val tabItems: List<TabItem>, private val isRecommendation: Boolean):
    FragmentStateAdapter(fragment) {



    override fun createFragment(position: Int): Fragment {
         // Any searchType other than ARTIST falls to the video fragment, which also receives the
         // type itself and the isRecommendation flag; the artist fragment gets only the query.
         return when(tabItems[position].searchType){
            SearchType.ARTIST -> {
                SearchArtistFragment().apply {
                    arguments = Bundle().apply {
                        putString("query_string", queryString)
                    }
                }
            }else->{
                 SearchVideoFragment().apply {
                     arguments = Bundle().apply {
                         putString("query_string", queryString)
                         putParcelable("video_type", tabItems[position].searchType)
                         putBoolean("is_recommendation", isRecommendation)
                     }
                 }
             }
        }
    }

    /**
     * The page count follows tabItems, so the list must match the tabs shown to keep
     * createFragment's position in range.
     */
    override fun getItemCount(): Int {
        return tabItems.size
    }
}
