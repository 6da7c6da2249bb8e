/*
 * Shows a one-row notice banner that rotates through a list of notices. The adapter exposes at
 * most one item, and a RepeatingTimer advances currentIndex, so each change rebinds row 0 instead
 * of scrolling. Binding fades the text out, writes the current notice's message when the fade-out
 * ends, then fades it back in. startRotation and stopRotation start and stop that timer.
 */
package app.banner

import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.NoticeBinding
import app.video.detail.Notice
import com.lanretix.android.raltenia.R
import app.raltenia.playback.RepeatingTimer

class NoticeBannerAdapter : RecyclerView.Adapter<NoticeBannerAdapter.NoticeViewHolder>() {
    private var notices: List<Notice> = emptyList()
    private var onNoticeClickListener: ((Notice) -> Unit)? = null
    private var currentIndex: Int = 0
    
    // Animation configurations
    private val fadeInAnimation = AlphaAnimation(0f, 1f).apply {
        duration = 1500
    }
    /**
     * Both fades are single instances shared by every bind. The fade-out's listener is replaced on
     * each bind, so when it ends only the notice of the latest bind is written and faded in.
     */
    private val fadeOutAnimation = AlphaAnimation(1f, 0f).apply {
        duration = 1500
    }
    
    /**
     * Milliseconds between rotations. It is read once, when the timer below is built.
     */
    private var rotateInterval = 5000L
    private val timer = RepeatingTimer({
        // Guards the modulo below, which would divide by zero on an empty list. Example: with 3
        // notices, index 2 steps to (2 + 1) % 3 = 0.
        if (notices.isEmpty()) return@RepeatingTimer
        setCurrentIndex((currentIndex + 1) % notices.size)
    }, 0L, rotateInterval)

    fun setNotices(notices: List<Notice>) {
        replaceNotices(notices)
    }

    private fun replaceNotices(notices: List<Notice>) {
        this.notices = notices
        // The index is kept, so a shorter new list can leave it past the end until the next tick
        // wraps it back into range.
        notifyItemChanged(0)
    }

    fun setOnNoticeClickListener(listener: (Notice) -> Unit) {
        onNoticeClickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NoticeViewHolder {
        val binding = NoticeBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return NoticeViewHolder(binding)
    }

    override fun onBindViewHolder(holder: NoticeViewHolder, position: Int) {
        // Returns without touching the view while the index is past the end of the list.
        if (currentIndex >= notices.size) return
        val currentNotice = notices[currentIndex]
        with(holder.binding) {
            noticeText.apply {
                fadeOutAnimation.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation) {}
                    override fun onAnimationEnd(animation: Animation) {
                        text = currentNotice.message
                        startAnimation(fadeInAnimation)
                    }
                    override fun onAnimationRepeat(animation: Animation) {}
                })
                startAnimation(fadeOutAnimation)
                val resources = root.context.resources
                // remeasure width
                updateLayoutParams<ConstraintLayout.LayoutParams> {
                    // The cast needs the text view's parent to be a ConstraintLayout. Width and
                    // both margins are reset from dimension resources on every bind.
                    width = resources.getDimensionPixelSize(R.dimen.width_notice)
                    marginStart = resources.getDimensionPixelSize(R.dimen.padding_notice)
                    marginEnd = resources.getDimensionPixelSize(R.dimen.padding_notice)
                }
            }
            root.setOnClickListener {
                // Uses the notice captured at this bind. Each rotation rebinds and replaces this
                // listener.
                onNoticeClickListener?.invoke(currentNotice)
            }
        }
    }

    override fun getItemCount(): Int = if (notices.isEmpty()) 0 else 1

    private fun setCurrentIndex(currentIndex: Int) {
        // Skipping an unchanged index avoids restarting the fade on every tick when there is only
        // one notice, since (0 + 1) % 1 = 0.
        if (this.currentIndex != currentIndex) {
            this.currentIndex = currentIndex
            notifyItemChanged(0)
        }
    }

    fun startRotation() {
        timer.start()
    }

    fun stopRotation() {
        timer.stop()
    }

    inner class NoticeViewHolder(val binding: NoticeBinding) :
        RecyclerView.ViewHolder(binding.root)

}
