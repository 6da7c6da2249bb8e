/*
 * Decides which search tabs are offered. The choice depends on two entitlement checks and on the
 * stored login type in SettingsPrefs.
 */
package search2

import app.login.LoginType
import app.prefs.SettingsPrefs
import com.lanretix.android.raltenia.feature.search.domain.model.SearchType
import javax.inject.Inject

/**
 * 當前搜尋類型的提供者
 *
 */
class SearchTypeProvider @Inject constructor(
    private val preference: SettingsPrefs,
    private val checkPlanAvailableUseCase: EntitlementChecker
) {

    /**
     * 取得所有可用的搜尋類型
     */
    fun getAllSearchTypes(): List<SearchType> {
        return listOf(
            SearchType.PONTA_PASS,
            SearchType.UNLIMITED,
            SearchType.PPV,
            SearchType.FREE,
            SearchType.ARTIST
        )
    }

    /**
     * 取得可用的搜尋類型
     */
    fun getAvailableSearchTypes(): List<SearchType> {
        // Valid entitlement 5 without entitlement 1 returns every type, in getAllSearchTypes
        // order, skipping the login filtering below.
        if (isPremiumAvailable() && !isBasicAvailable()) {
            return getAllSearchTypes()
        }
        // Any other case starts from this order, which puts UNLIMITED first, and then removes tabs
        // by login type.
        val tabs = mutableListOf(
            SearchType.UNLIMITED,
            SearchType.PPV,
            SearchType.PONTA_PASS,
            SearchType.FREE,
            SearchType.ARTIST
        )
        // Reads loginType here, not lastLoginType. Example: AMPLIFY leaves UNLIMITED, FREE and
        // ARTIST; TELASA_ID leaves UNLIMITED, PPV, FREE and ARTIST.
        when (preference.loginType) {
            LoginType.NONE, LoginType.LOLA -> {}
            LoginType.AMPLIFY -> tabs.removeAll(
                listOf(
                    SearchType.PPV,
                    SearchType.PONTA_PASS
                )
            )

            LoginType.TELASA_ID -> tabs.remove(SearchType.PONTA_PASS)
        }
        return tabs
    }

    fun isPremiumAvailable(): Boolean {
        return checkPlanAvailableUseCase.hasValidEntitlement(5)
    }

    fun isBasicAvailable(): Boolean {
        return checkPlanAvailableUseCase.hasValidEntitlement(1)
    }
}
