package app.mypage;

import app.cooperation.DownloadManager;

import com.lanretix.android.raltenia.feature.mypage.data.source.remote.MyPageRemoteDataSource;

import videodetail.Preconditions;
import inject.KeyProvider;
import mypage.remote.MyPageApi;

public final class MyPageRepositoryProvider implements KeyProvider {
    /**
     * Delegates to MyPageModule.INSTANCE, combining the remote data source with the download
     * manager into the repository.
     */
    public static MyPageApi provideMyPageRepository(MyPageRemoteDataSource remoteDataSource, DownloadManager downloadManager) {
        return Preconditions.nonNullProvided(MyPageModule.INSTANCE.provideRepository(remoteDataSource, downloadManager));
    }

}
