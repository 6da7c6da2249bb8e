/*
 * Provides the my page repository by passing the remote data source and download manager to
 * MyPageModule.INSTANCE; Preconditions.checkNotNullFromProvides rejects a null result.
 */
package app.mypage;

import app.cooperation.DownloadManager;

import com.lanretix.android.raltenia.feature.mypage.data.source.remote.MyPageRemoteDataSource;

import mypage.remote.MyPageApi;
import dagger.internal.Preconditions;

public final class MyPageRepositoryProvider {
    public static MyPageApi provideMyPageRepository(MyPageRemoteDataSource remoteDataSource, DownloadManager downloadManager) {
        return Preconditions.checkNotNullFromProvides(MyPageModule.INSTANCE.provideRepository(remoteDataSource, downloadManager));
    }

}
