package tab

import androidx.fragment.app.Fragment

/**
 * One bottom tab of the main screen: its type, its title and the URL its page loads, as the tab API
 * lists them, plus the page fragment once the pager has created it.
 */
class TabConfig {
    var tabType: Int = -1
    var title: String? = null
    var contentUrl: String = ""
    var fragment: Fragment? = null

    /**
     * Tab types and their names, as the API's content_type and the links' tab_name give them.
     */
    object TabTypes {
        private val names = mapOf(
            "unlimited" to 0,
            "ppv" to 1,
            "free" to 2,
            "au_smartpass" to 3,
            "mypage" to 4,
            "freemium" to 7,
            "explore" to 8,
        )

        /**
         * -1 for a null or unknown name.
         */
        @JvmStatic
        fun tabTypeOf(name: String?): Int = names[name] ?: -1

        /**
         * The name of a tab type; an empty string for a type without one.
         */
        @JvmStatic
        fun typeName(tabType: Int): String =
            names.entries.firstOrNull { it.value == tabType }?.key ?: ""
    }
}
