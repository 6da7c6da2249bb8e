package app.analytics

import android.content.Context
import android.view.View
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.google.android.material.snackbar.Snackbar
import com.lanretix.android.raltenia.R

/**
 * SnackbarHelper provides a convenient way to manage the Snackbar.
 */
object SnackbarHelper {

    /**
     *  Create a Snackbar with a string resource message and anchor it to some view if needed.
     *
     *  @param context  the context of the app that is running the snackbar
     *  @param hostView the view that is running the snackbar
     *  @param anchorView  the view to anchor the snackbar if needed
     *  @param message the message that should display on the Snackbar
     *  @param visiblePeriod the time span to stay for the Snackbar before automatically disappear
     */
    @JvmStatic
    fun showSnackbarWithResId(
        context: Context,
        hostView: View,
        anchorView: View?,
        @StringRes message: Int,
        visiblePeriod: SnackbarDuration
    ): Snackbar {
        // The string is resolved once, here, from the given context.
        return createSnackbar(
            context,
            hostView,
            anchorView,
            context.getString(message),
            visiblePeriod
        )
    }

    /**
     *  Create a Snackbar with message and anchor it to some view if needed.
     *
     *  @param context  the context of the app that is running the snackbar
     *  @param hostView the view that is running the snackbar
     *  @param anchorView  the view to anchor the snackbar if needed
     *  @param message the message that should display on the Snackbar
     *  @param visiblePeriod the time span to stay for the Snackbar before automatically disappear
     */
    @JvmStatic
    fun createSnackbar(
        context: Context,
        hostView: View,
        anchorView: View?,
        message: String,
        visiblePeriod: SnackbarDuration
    ): Snackbar {
        // The duration is mapped to Snackbar's constants; the context overload of make is used so
        // resources are resolved from the caller's context.
        return Snackbar.make(context, hostView, message, getDuration(visiblePeriod))
            .apply {
                // With a null anchor the snackbar keeps its default position.
                anchorView?.let { view ->
                    setAnchorView(view)
                }
                // The snackbar view gets the background from R.drawable.background_snackbar,
                // looked up with the same context.
                view.let { snackbarLayout ->
                    snackbarLayout.background = ContextCompat.getDrawable(
                        context,
                        R.drawable.background_snackbar
                    )
                }
                // getColor resolves the resource id to a color int before it reaches setTextColor.
                setTextColor(ContextCompat.getColor(context, R.color.text_snackbar))
            }
    }

    private fun getDuration(snackbarDuration: SnackbarDuration): Int {
        // No else branch: a new SnackbarDuration constant will not compile until it is mapped
        // here.
        return when (snackbarDuration) {
            SnackbarDuration.SHORT -> Snackbar.LENGTH_SHORT
            SnackbarDuration.LONG -> Snackbar.LENGTH_LONG
        }
    }

    /**
     * The enum Snackbar duration like [android.widget.Toast]
     */
    enum class SnackbarDuration {
        /**
         * The Short.
         */
        SHORT,

        /**
         * The Long.
         */
        LONG
    }
}
