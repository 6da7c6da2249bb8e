/*
 * Carries the navigation arguments for the email verification screen: an email, a user name and a
 * forgot-password flag, defaulting to empty strings and false. fromBundle rebuilds an instance
 * from the Bundle keys "email", "user_name" and "is_forgot_password_flow". equals and hashCode
 * both cover all three values, so instances built from the same arguments compare and hash alike.
 */
package app.login.injection

import android.os.Bundle
import androidx.navigation.NavArgs

class EmailVerificationFragmentArgs(
    val email : String = "",
    val userName : String = "",
    val isForgotPasswordFlow : Boolean = false,
) : NavArgs {

    /**
     * Returns true only when the other object is the same class and email, userName and
     * isForgotPasswordFlow all match; the checks stop at the first mismatch.
     */
    override fun equals(o : Any?) : Boolean {
        when {
            this === o -> {
                return true
            }

            o !is EmailVerificationFragmentArgs -> {
                return false
            }

            this.email != o.email -> {
                return false
            }

            this.userName != o.userName -> {
                return false
            }

            this.isForgotPasswordFlow != o.isForgotPasswordFlow -> {
                return false
            }

            else -> {
                return true
            }
        }
    }

    /**
     * Folds the fields together with the usual 31 multiplier; the flag adds 1 when true and 0 when
     * false.
     */
    override fun hashCode() : Int {
        var result = this.email.hashCode()
        result = 31 * result + this.userName.hashCode()
        result = 31 * result + (if (this.isForgotPasswordFlow) 1 else 0)
        return result
    }

    override fun toString() : String {
        return "TelasaIdEmailVerificationFragmentArgs(email=" + this.email + ", userName=" + this.userName + ", isForgotPasswordFlow=" + this.isForgotPasswordFlow + ")"
    }


    companion object {

        @JvmStatic
        fun fromBundle(bundle : Bundle) : EmailVerificationFragmentArgs {
            // Set before any read so that values in the Bundle are unmarshalled with this class's
            // loader.
            bundle.classLoader = EmailVerificationFragmentArgs::class.java.classLoader
            val email : String
            if (bundle.containsKey("email")) {
                // A present key holding null throws instead of taking the default; only an absent
                // key falls back to the empty string.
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
            val isForgotPasswordFlow : Boolean
            if (bundle.containsKey("is_forgot_password_flow")) {
                isForgotPasswordFlow = bundle.getBoolean("is_forgot_password_flow")
            } else {
                isForgotPasswordFlow = false
            }
            return EmailVerificationFragmentArgs(email, userName, isForgotPasswordFlow)
        }
    }
}
