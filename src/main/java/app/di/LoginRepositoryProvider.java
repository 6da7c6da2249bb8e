package app.di;

import com.lanretix.android.raltenia.feature.login.data.source.LoginRemoteDataSource;
import login.account.LoginApi;
import dagger.internal.Preconditions;

public final class LoginRepositoryProvider {
  /**
   * Wraps the given remote data source in a LoginApi via LoginModule, passed through checkNotNullFromProvides.
   */
  public static LoginApi provide(LoginRemoteDataSource loginRemoteDataSource) {
    LoginApi it = LoginModule.INSTANCE.provideLoginRepository(loginRemoteDataSource);
    return Preconditions.checkNotNullFromProvides(it);
  }
}
