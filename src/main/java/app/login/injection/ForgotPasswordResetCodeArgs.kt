/*
 * Holds the email and user name passed to the forgot-password reset code screen, both defaulting
 * to empty strings, and rebuilds them from a navigation Bundle. equals and hashCode both cover the
 * two fields, so they stay consistent with each other.
 */
package app.login.injection

import android.os.Bundle
import androidx.navigation.NavArgs

class ForgotPasswordResetCodeArgs(
    val email : String = "",
    val userName : String = "",
) : NavArgs {

    override fun equals(o : Any?) : Boolean {
        when {
            this === o -> {
                return true
            }

            o !is ForgotPasswordResetCodeArgs -> {
                return false
            }

            this.email != o.email -> {
                return false
            }

            this.userName != o.userName -> {
                return false
            }

            else -> {
                return true
            }
        }
    }

    /**
     * Computes 31 * email hash + userName hash, so swapping the two values usually gives a
     * different hash.
     */
    override fun hashCode() : Int {
        var result = this.email.hashCode()
        result = 31 * result + this.userName.hashCode()
        return result
    }

    override fun toString() : String {
        return "TelasaIdForgotPasswordResetCodeArgs(email=" + this.email + ", userName=" + this.userName + ")"
    }


    companion object {

        @JvmStatic
        fun fromBundle(bundle : Bundle) : ForgotPasswordResetCodeArgs {
            // Assigning the class loader first lets the Bundle unmarshal its contents with the
            // loader that loaded this class.
            bundle.classLoader = ForgotPasswordResetCodeArgs::class.java.classLoader
            val email : String
            if (bundle.containsKey("email")) {
                email = bundle.getString("email") ?: throw IllegalArgumentException("Argument \"email\" is marked as non-null but was passed a null value.")
            } else {
                email = ""
            }
            val userName : String
            if (bundle.containsKey("user_name")) {
                // A missing "user_name" key yields an empty string, but a key explicitly holding
                // null throws IllegalArgumentException.
                userName = bundle.getString("user_name") ?: throw IllegalArgumentException("Argument \"user_name\" is marked as non-null but was passed a null value.")
            } else {
                userName = ""
            }
            return ForgotPasswordResetCodeArgs(email, userName)
        }
    }
}
