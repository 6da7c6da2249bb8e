package app.di;

import com.amplifyframework.auth.AuthCategory;
import di.b_2;
import tk.a_2;

public final class AuthCategoryProvider implements a_2 {
  /**
   * Returns AuthCategoryModule's AuthCategory, passed through b_2.c before it is handed out.
   */
  public static AuthCategory provide() {
    AuthCategory it = AuthCategoryModule.INSTANCE.getAuthCategory();
    return b_2.c(it);
  }
}
