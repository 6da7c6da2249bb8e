package app.di;

import com.lanretix.android.raltenia.core.retrofit.LoginApiService;
import com.lanretix.android.raltenia.core.retrofit.amplify.AmplifyApiService;
import com.lanretix.android.raltenia.feature.login.data.source.LoginRemoteDataSource;
import di.b_2;
import tk.a_2;

public final class LoginRemoteDataSourceProvider implements a_2 {
  /**
   * Combines the login API and the Amplify API into one LoginRemoteDataSource via LoginModule. The
   * result passes through b_2.c before it is returned.
   */
  public static LoginRemoteDataSource provide(LoginApiService loginApi,
      AmplifyApiService amplifyApi) {
    LoginRemoteDataSource it = LoginModule.INSTANCE.provideLoginRemoteDataSource(loginApi, amplifyApi);
    return b_2.c(it);
  }
}
