/*
 * Binds a single continue-watching VOD item through the adapter and checks the views of the holder
 * it creates on the Robolectric application context.
 */
package ui.list

import android.app.Application
import android.view.View
import android.widget.FrameLayout
import app.itemlist.VideoItemDelegate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** A continue-watching row: the video item layout with its loading placeholder, progress and text. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ItemListAdapterTest {

    @Test
    fun vodRowShowsItsProgressAndSubtitleOverTheLoadingPlaceholder() {
        val context = RuntimeEnvironment.getApplication()
        val adapter = ItemListAdapter(context)
        adapter.setItems(arrayListOf(VideoItemDelegate.VodWatchItem().apply {
            kind = VideoItemDelegate.ItemKind.CONT_WATCH_VOD
            subtitle = "Episode 3"
            progress = 30
            maxProgress = 120
        }))
        // A bare FrameLayout serves as the parent, and the cast expects view type 0 to yield the
        // video item holder.
        val holder = adapter.onCreateViewHolder(FrameLayout(context), 0) as VideoItemDelegate.ItemViewHolder
        adapter.onBindViewHolder(holder, 0)

        assertNotNull(holder.placeholder)
        // Progress 30 of a maximum of 120 is expected on the bar as given, with the bar shown, so
        // no rescaling to a percentage takes place.
        assertEquals(View.VISIBLE, holder.progressBar.visibility)
        assertEquals(30, holder.progressBar.progress)
        assertEquals(120, holder.progressBar.max)
        assertEquals(View.VISIBLE, holder.actionButton.visibility)
        assertEquals("Episode 3", holder.twoLinesPrimaryText.text.toString())
    }
}
