package app.di;

import com.lanretix.android.raltenia.feature.login.data.source.LoginRemoteDataSource;
import login.account.LoginApi;
import di.b_2;
import tk.a_2;

public final class LoginRepositoryProvider implements a_2 {
  /**
   * Wraps the given remote data source in a LoginApi via LoginModule, passed through b_2.c.
   */
  public static LoginApi provide(LoginRemoteDataSource loginRemoteDataSource) {
    LoginApi it = LoginModule.INSTANCE.provideLoginRepository(loginRemoteDataSource);
    return b_2.c(it);
  }
}
