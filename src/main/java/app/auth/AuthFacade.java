/*
 * Wraps the shared authentication client: every instance method forwards its arguments unchanged
 * to one AuthClient singleton and returns its result, so all facades share the same login state.
 * Results come back as AuthResult code and message pairs. Token flows (refresh, authorize,
 * register) report through AuthListener, while sign-in reports a Uri or an error through
 * AuthCallback. signIn is signInWithOptions with no extras.
 */
package app.auth;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.authcore.AuthClient;

public class AuthFacade {
    /**
     * Fetched once when the class loads; being static, it is the same client for every facade
     * instance and for any code that reads it directly.
     */
    public static final AuthClient impl = AuthClient.getInstance();


    public AuthResult init(@NonNull Context context, @NonNull String clientId) {
        return impl.init(context, clientId);
    }

    public AuthResult refreshToken(@NonNull AuthListener listener) {
        return impl.refreshToken(listener);
    }

    public void reset() {
        impl.reset();
    }

    public AuthResult getResult() {
        return impl.getResult();
    }

    public AuthResult authorize(@Nullable AuthSession session, @NonNull AuthListener listener) {
        return impl.authorize(session, listener);
    }

    public AuthResult authorizeWithCode(@NonNull Context context, @NonNull String code) {
        return impl.authorizeWithCode(context, code);
    }

    public AuthResult register(@NonNull AuthListener listener) {
        return impl.register(listener);
    }

    public boolean isLoggedIn() {
        return impl.isLoggedIn();
    }

    /**
     * Passes null extras, so both sign-in entry points reach the client through signInWithOptions.
     */
    public AuthResult signIn(@NonNull Activity activity,
                             @Nullable AuthFacade.AuthConfig config,
                             @NonNull AuthFacade.AuthCallback callback) {
        return signInWithOptions(activity, config, callback, null);
    }

    public AuthResult signInWithOptions(@NonNull Activity activity,
                                        @Nullable AuthFacade.AuthConfig config,
                                        @NonNull AuthFacade.AuthCallback callback,
                                        @Nullable AuthFacade.AuthExtras extras) {
        return impl.signIn(activity, config, callback, extras);
    }

    /**
     * Immutable pair; the getters return the same public final fields.
     */
    public static class AuthResult {
        public final int code;
        public final String message;

        public AuthResult(int code, String message) {
            this.code = code;
            this.message = message;
        }

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }

    public static class AuthConfig {
    }

    public static class AuthSession {
    }

    public interface AuthExtras {

    }

    public interface AuthCallback {
        void onSuccess(Uri uri);

        void onError(AuthResult error);
    }

    /**
     * onTokenReceived carries the token, its expiry, the refresh token, the user id and the scope,
     * while onFinished carries the closing result of the flow.
     */
    public interface AuthListener {
        void onTokenReceived(String token,
                             long expire,
                             String refreshToken,
                             String userId,
                             String scope);

        void onFinished(AuthFacade.AuthResult authResult);
    }
}
