package app.mypage;

import com.lanretix.android.raltenia.core.retrofit.ApiService;
import com.lanretix.android.raltenia.core.retrofit.GoogleBillingApiService;
import com.lanretix.android.raltenia.feature.mypage.data.source.remote.MyPageRemoteDataSource;

import videodetail.Preconditions;
import inject.KeyProvider;

public final class MyPageRemoteDataSourceProvider implements KeyProvider {
    /**
     * Builds the remote data source from both API services via MyPageModule.INSTANCE; the result
     * passes through Preconditions.nonNullProvided.
     */
    public static MyPageRemoteDataSource provideMyPageRemoteDataSource(ApiService apiService, GoogleBillingApiService googleApiService) {
        return Preconditions.nonNullProvided(MyPageModule.INSTANCE.provideRemoteDataSource(apiService, googleApiService));
    }
}
