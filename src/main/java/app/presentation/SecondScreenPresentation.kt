/*
 * Presentation for a secondary display that holds the video SurfaceView, a loading overlay and a
 * notification banner. While attached to its window it observes DialogEventBus: dialog states show
 * or hide the banner, and progress states show or hide the overlay. Views come from a binding
 * inflated in onCreate, so surfaceView and the show and hide methods need onCreate to have run
 * first. show also applies immersive system UI flags to the window.
 */
package app.presentation

import android.app.Presentation
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.Display
import android.view.SurfaceView
import android.view.View
import android.view.Window
import androidx.lifecycle.Observer
import app.analytics.DialogEventBus
import app.analytics.DialogEventBus.DialogState
import app.analytics.DialogEventBus.ProgressState
import app.ui.binding.ViewPresentationBinding
import com.lanretix.android.raltenia.R

class SecondScreenPresentation(
    context: Context,
    display: Display,
) : Presentation(context, display, R.style.Theme_TELASA_Player) {

    val surfaceView: SurfaceView
        get() = binding.surfaceView

    /**
     * Set in onCreate; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: ViewPresentationBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ViewPresentationBinding.inflate(layoutInflater)

        setContentView(binding.root)
    }

    fun showOverlay() {
        binding.loading.visibility = View.VISIBLE
    }

    fun hideOverlay() {
        binding.loading.visibility = View.GONE
    }

    /**
     * Kept as fields so the same instances can be removed in onDetachedFromWindow.
     */
    private val stateObserver =
        Observer<DialogState> { state ->
            when (state) {
                is DialogState.Show -> showBanner(state.title, state.message)
                is DialogState.Hidden -> hideBanner()
            }
        }

    private val eventObserver =
        Observer<ProgressState> { event ->
            when (event) {
                is ProgressState.ProgressHide -> hideOverlay()
                is ProgressState.ProgressShow -> showOverlay()
            }
        }

    fun showBanner(title: String, message: String) {
        binding.notifyView.visibility = View.VISIBLE
        // The title argument goes to notifyTitle through setSubtitle, and the message goes to
        // notifyMessage through setTitle.
        setSubtitle(title)
        setTitle(message)
    }

    fun hideBanner() {
        binding.notifyView.visibility = View.GONE
    }

    private fun setTitle(title: String) {
        binding.notifyMessage.text = title
    }

    private fun setSubtitle(subTitle: String) {
        // An empty title hides its view instead of showing empty text.
        if (subTitle.isEmpty()) {
            binding.notifyTitle.visibility = View.GONE
        } else {
            binding.notifyTitle.visibility = View.VISIBLE
            binding.notifyTitle.text = subTitle
        }
    }

    fun applyUiFlags(window: Window, orientation: Int) {
        // Starts from the current flags so bits set elsewhere stay on, then hides navigation and
        // lays content out behind the system bars.
        var flags = (
            window.decorView.systemUiVisibility
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            )

        // Only landscape also hides the status bar; portrait keeps it visible.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            flags = flags or View.SYSTEM_UI_FLAG_FULLSCREEN
        }

        // With sticky immersive, a swipe shows the bars briefly without clearing the hide flags.
        flags = flags or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY

        window.decorView.systemUiVisibility = flags
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        with(DialogEventBus) {
            // observeForever is not tied to a lifecycle, so these observers stay active until the
            // matching removal in onDetachedFromWindow.
            dialogState.observeForever(stateObserver)
            progressState.observeForever(eventObserver)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        with(DialogEventBus) {
            dialogState.removeObserver(stateObserver)
            progressState.removeObserver(eventObserver)
        }
    }

    override fun show() {
        super.show()
        // Flags are applied after super.show, once the window's decor view exists, using the
        // orientation of this presentation's context.
        window?.let {
            applyUiFlags(it, context.resources.configuration.orientation)
        }
    }
}
