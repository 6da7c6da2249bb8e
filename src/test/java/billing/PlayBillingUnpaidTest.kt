package billing

import android.app.Activity
import android.app.Application
import android.os.Looper
import app.content2.ApiResult
import app.flow.Destination
import billing.usecase.ConnectPlayServiceUseCase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Subscribing goes through the served Play Billing library; on this host there is no Play Store,
 * so the connection ends as billing unavailable and the app takes the user home: nothing is bought.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PlayBillingUnpaidTest {

    @Test
    fun withoutPlayTheBillingConnectionIsUnavailable() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val manager = GoogleBillingManager(PurchaseUpdateHandler())
        val result = GlobalScope.async(Dispatchers.Unconfined) {
            ConnectPlayServiceUseCase(Dispatchers.Unconfined)
                .run(ConnectPlayServiceUseCase.Params(manager, activity))
        }
        val until = System.currentTimeMillis() + 60_000
        while (!result.isCompleted && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertEquals(ApiResult.Failure(Destination.ScreenDestination.HomeDestination), result.getCompleted())
        // not connected: the purchase path reads the SKU (no product details) feature code
        assertEquals(-2, manager.getFeatureSupportCode())
    }
}
