/*
 * Injection entry point the generated component implements for LoginPageActivity members.
 */
package login;

import com.lanretix.android.raltenia.feature.login.presentation.LoginPageActivity;

public interface LoginPageInjector {
    void injectLoginPage(LoginPageActivity loginPageActivity);

}
