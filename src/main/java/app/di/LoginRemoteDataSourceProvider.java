package app.di;

import com.lanretix.android.raltenia.core.retrofit.LoginApiService;
import com.lanretix.android.raltenia.core.retrofit.amplify.AmplifyApiService;
import com.lanretix.android.raltenia.feature.login.data.source.LoginRemoteDataSource;
import dagger.internal.Preconditions;

public final class LoginRemoteDataSourceProvider {
  /**
   * Combines the login API and the Amplify API into one LoginRemoteDataSource via LoginModule. The
   * result passes through checkNotNullFromProvides before it is returned.
   */
  public static LoginRemoteDataSource provide(LoginApiService loginApi,
      AmplifyApiService amplifyApi) {
    LoginRemoteDataSource it = LoginModule.INSTANCE.provideLoginRemoteDataSource(loginApi, amplifyApi);
    return Preconditions.checkNotNullFromProvides(it);
  }
}
