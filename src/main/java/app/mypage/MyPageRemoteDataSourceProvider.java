package app.mypage;

import com.lanretix.android.raltenia.core.retrofit.ApiService;
import com.lanretix.android.raltenia.core.retrofit.GoogleBillingApiService;
import com.lanretix.android.raltenia.feature.mypage.data.source.remote.MyPageRemoteDataSource;
import dagger.internal.Preconditions;

public final class MyPageRemoteDataSourceProvider {
    /**
     * Builds the remote data source from both API services via MyPageModule.INSTANCE; the result
     * passes through Preconditions.checkNotNullFromProvides.
     */
    public static MyPageRemoteDataSource provideMyPageRemoteDataSource(ApiService apiService, GoogleBillingApiService googleApiService) {
        return Preconditions.checkNotNullFromProvides(MyPageModule.INSTANCE.provideRemoteDataSource(apiService, googleApiService));
    }
}
