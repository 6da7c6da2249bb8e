/*
 * Builds a SectionGroupAdapter under Robolectric and binds one row holder first to a section with
 * an action title, then to one with an empty action title. It then checks that clicking the header
 * afterwards calls the open callback for neither.
 */
package app.banner

import android.app.Application
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.video.detail.Section
import com.lanretix.android.raltenia.R
import com.lanretix.android.raltenia.feature.mypage.domain.model.SectionType
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The home tab's line group: one row per section, a header over the row's nested list. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SectionGroupAdapterTest {

    /**
     * Only the title and the action title vary; the other arguments are fixed values.
     */
    private fun section(title: String, actionTitle: String) =
        Section.ItemAttributesSection(emptyList(), title, actionTitle, 0, "", 0, SectionType.COLLECTION)

    @Test
    fun headerOfARowReboundToASectionWithoutActionOpensNothing() {
        val context = RuntimeEnvironment.getApplication()
        val opened = mutableListOf<String>()
        // The first lambda records the title of each section whose header opens; the other
        // callbacks ignore their calls.
        val adapter = SectionGroupAdapter(0, 1080, null, { opened += it.title }, { _, _, _ -> }, { _, _ -> }, {})
        adapter.submitList(listOf(section("New Arrivals", "See more"), section("Picks", "")))
        val parent = RecyclerView(context).apply { layoutManager = LinearLayoutManager(context) }
        val holder = adapter.createViewHolder(parent, adapter.getItemViewType(0))
        adapter.bindViewHolder(holder, 0)
        // Rebinding the same holder checks that the header follows the latest section rather than
        // keeping the click it had for the first one.
        adapter.bindViewHolder(holder, 1)

        holder.itemView.findViewById<View>(R.id.header_container).performClick()
        assertEquals(emptyList<String>(), opened)
    }
}
