package app.di;

import com.amplifyframework.auth.AuthCategory;
import dagger.internal.Preconditions;

public final class AuthCategoryProvider {
  /**
   * Returns AuthCategoryModule's AuthCategory, passed through checkNotNullFromProvides before it is handed out.
   */
  public static AuthCategory provide() {
    AuthCategory it = AuthCategoryModule.INSTANCE.getAuthCategory();
    return Preconditions.checkNotNullFromProvides(it);
  }
}
