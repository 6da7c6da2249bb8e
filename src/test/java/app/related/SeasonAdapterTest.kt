/*
 * Builds a RecyclerView around a SeasonAdapter, submits three seasons and lays the list out. It
 * then sets a series whose seasonSequenceNumber is 2f and lays the list out again before reading
 * the rows. Each row's text_season view must show its season's title, and the second row's text
 * must be in the theme color.
 */
package app.related

import android.app.Application
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brivalor.video.library.api.data.series.Season
import com.brivalor.video.library.objects.content.Series
import com.lanretix.android.raltenia.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The seasons dialog's list: one row per season of the series, its current season highlighted. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SeasonAdapterTest {

    @Test
    fun everySeasonRowShowsItsTitleOnceTheSeriesIsSet() {
        val context = RuntimeEnvironment.getApplication()
        val seasons = arrayListOf(Season(1f, "Season 1", 7), Season(2f, "Season 2", 7), Season(3f, "Season 3", 7))
        val adapter = SeasonAdapter(object : SeasonAdapter.OnSeasonClickListener {
            override fun onSeasonClick(series: Series?, season: Season) {}
        })
        val list = RecyclerView(context).apply {
            layoutManager = LinearLayoutManager(context)
            this.adapter = adapter
        }
        adapter.submitList(seasons)
        // A fixed 1080 by 1920 size gives the list room to lay out all three rows, so each
        // position has a view holder to find.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)

        adapter.setSeries(Series(seriesId = 7, seasonSequenceNumber = 2f, seasons = seasons))
        // Measuring and laying out again lets the list apply the updates setSeries causes before
        // the rows are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)

        val titles = (0 until 3).map { list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.text_season) }
        assertEquals(listOf("Season 1", "Season 2", "Season 3"), titles.map { it.text.toString() })
        assertEquals(context.getColor(R.color.theme_color), titles[1].currentTextColor)
    }
}
