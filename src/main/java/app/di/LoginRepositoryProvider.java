package app.di;

import com.lanretix.android.raltenia.feature.login.data.source.LoginRemoteDataSource;
import login.account.AccountApi;
import dagger.internal.Preconditions;

public final class LoginRepositoryProvider {
  /**
   * Wraps the given remote data source in an AccountApi via LoginModule, passed through checkNotNullFromProvides.
   */
  public static AccountApi provide(LoginRemoteDataSource loginRemoteDataSource) {
    AccountApi it = LoginModule.INSTANCE.provideLoginRepository(loginRemoteDataSource);
    return Preconditions.checkNotNullFromProvides(it);
  }
}
