/*
 * Wraps a single isPasswordChanged flag passed to the login screen through navigation, read from
 * the "isPasswordChanged" Bundle key and defaulting to false.
 */
package app.login.injection

import android.os.Bundle
import androidx.navigation.NavArgs

class LoginFragmentArgs(
    val isPasswordChanged : Boolean = false,
) : NavArgs {

    override fun equals(o : Any?) : Boolean {
        when {
            this === o -> {
                return true
            }

            o !is LoginFragmentArgs -> {
                return false
            }

            this.isPasswordChanged != o.isPasswordChanged -> {
                return false
            }

            else -> {
                return true
            }
        }
    }

    override fun hashCode() : Int {
        // With one boolean field, the hash is simply 1 for true and 0 for false, which matches
        // equals.
        return if (this.isPasswordChanged) 1 else 0
    }

    override fun toString() : String {
        return "TELASAIdLoginFragmentArgs(isPasswordChanged=" + this.isPasswordChanged + ")"
    }


    companion object {

        @JvmStatic
        fun fromBundle(bundle : Bundle) : LoginFragmentArgs {
            bundle.classLoader = LoginFragmentArgs::class.java.classLoader
            val isPasswordChanged : Boolean
            // Only an absent key takes the false default; there is no null case because getBoolean
            // returns a primitive.
            if (bundle.containsKey("isPasswordChanged")) {
                isPasswordChanged = bundle.getBoolean("isPasswordChanged")
            } else {
                isPasswordChanged = false
            }
            return LoginFragmentArgs(isPasswordChanged)
        }
    }
}
