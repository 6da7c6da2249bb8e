/*
 * Builds the player feature's data layer by hand. A caller creates the local source from settings
 * preferences and the remote source from the API service, then passes both to createRepository,
 * which combines them into the repository exposed as PlayerSettingsApi.
 */
package app.player.di

import kotlinx.coroutines.Dispatchers
import player.api.PlayerSettingsApi
import com.lanretix.android.raltenia.core.retrofit.ApiService
import com.lanretix.android.raltenia.feature.player.data.repository.PlayerRepositoryImpl
import com.lanretix.android.raltenia.feature.player.data.source.PlayerLocalDataSource
import com.lanretix.android.raltenia.feature.player.data.source.PlayerLocalDataSourceImpl
import com.lanretix.android.raltenia.feature.player.data.source.PlayerRemoteDataSource
import com.lanretix.android.raltenia.feature.player.data.source.PlayerRemoteDataSourceImpl
import app.prefs.SettingsPrefs

object PlayerDataModule {
    fun createLocalDataSource(settingPreference: SettingsPrefs): PlayerLocalDataSource =
        PlayerLocalDataSourceImpl(settingPreference)

    fun createRemoteDataSource(apiService: ApiService): PlayerRemoteDataSource =
        PlayerRemoteDataSourceImpl(apiService)

    /**
     * Both sources must be created before this call, and the repository receives Dispatchers.IO as
     * its third constructor argument, fixed here rather than supplied by the caller.
     */
    fun createRepository(
        remoteDataSource: PlayerRemoteDataSource,
        localDataSource: PlayerLocalDataSource
    ): PlayerSettingsApi = PlayerRepositoryImpl(
        remoteDataSource,
        localDataSource,
        Dispatchers.IO
    )
}
