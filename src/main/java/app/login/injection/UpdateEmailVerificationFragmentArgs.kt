/*
 * Passes an email, a user name and an ID token to the screen that verifies an updated email
 * address, each defaulting to an empty string. fromBundle reads them from "email", "user_name" and
 * "id_token", in that order. equals, hashCode and toString each cover all three fields.
 */
package app.login.injection

import android.os.Bundle
import androidx.navigation.NavArgs

class UpdateEmailVerificationFragmentArgs(
    val email : String = "",
    val userName : String = "",
    val idToken : String = "",
) : NavArgs {

    /**
     * Compares field by field and returns false at the first string that differs, so equality
     * requires all three to match.
     */
    override fun equals(o : Any?) : Boolean {
        when {
            this === o -> {
                return true
            }

            o !is UpdateEmailVerificationFragmentArgs -> {
                return false
            }

            this.email != o.email -> {
                return false
            }

            this.userName != o.userName -> {
                return false
            }

            this.idToken != o.idToken -> {
                return false
            }

            else -> {
                return true
            }
        }
    }

    override fun hashCode() : Int {
        var result = this.email.hashCode()
        result = 31 * result + this.userName.hashCode()
        // The result is (31 * email hash + userName hash) * 31 + idToken hash, and Int overflow
        // wraps silently.
        result = 31 * result + this.idToken.hashCode()
        return result
    }

    override fun toString() : String {
        return "TelasaIdUpdateEmailVerificationFragmentArgs(email=" + this.email + ", userName=" + this.userName + ", idToken=" + this.idToken + ")"
    }


    companion object {

        @JvmStatic
        fun fromBundle(bundle : Bundle) : UpdateEmailVerificationFragmentArgs {
            bundle.classLoader = UpdateEmailVerificationFragmentArgs::class.java.classLoader
            val email : String
            if (bundle.containsKey("email")) {
                email = bundle.getString("email") ?: throw IllegalArgumentException("Argument \"email\" is marked as non-null but was passed a null value.")
            } else {
                email = ""
            }
            val userName : String
            if (bundle.containsKey("user_name")) {
                userName = bundle.getString("user_name") ?: throw IllegalArgumentException("Argument \"user_name\" is marked as non-null but was passed a null value.")
            } else {
                userName = ""
            }
            val idToken : String
            if (bundle.containsKey("id_token")) {
                // As with the other strings, an "id_token" key that is present but null throws
                // IllegalArgumentException, which aborts the whole fromBundle call rather than
                // falling back to a default.
                idToken = bundle.getString("id_token") ?: throw IllegalArgumentException("Argument \"id_token\" is marked as non-null but was passed a null value.")
            } else {
                idToken = ""
            }
            return UpdateEmailVerificationFragmentArgs(email, userName, idToken)
        }
    }
}
