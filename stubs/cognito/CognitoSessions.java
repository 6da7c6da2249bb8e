package cognito;

import com.amplifyframework.auth.AWSCognitoUserPoolTokens;
import com.amplifyframework.auth.AWSCredentials;
import com.amplifyframework.auth.cognito.AWSCognitoAuthSession;
import com.amplifyframework.auth.result.AuthSessionResult;

/**
 * Part of the user pool stand-in (UserPoolStandIn): builds the Cognito session object the app's
 * AmplifyManager casts fetched sessions to. Its constructor is Kotlin-internal to the Cognito
 * plugin, which Java code can still call.
 */
final class CognitoSessions {
    private CognitoSessions() {
    }

    static AWSCognitoAuthSession session(boolean signedIn, AuthSessionResult<String> identityId,
            AuthSessionResult<AWSCredentials> credentials, AuthSessionResult<String> userSub,
            AuthSessionResult<AWSCognitoUserPoolTokens> tokens) {
        return new AWSCognitoAuthSession(signedIn, identityId, credentials, userSub, tokens);
    }
}
