package ru.elsator

import adserver.AdServerStandIn
import android.app.Application
import android.os.Looper
import kotlinx.coroutines.sync.Mutex
import org.junit.Before
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.elsator.ads.ElsatorAds

/**
 * Base of the SDK's tests: one stand-in ad server for the test run, the SDK pointed at it, and
 * the process-wide SDK state reset before each test.
 */
abstract class SdkTest {
    val context: Application get() = RuntimeEnvironment.getApplication()

    @Before
    fun resetSdk() {
        server.requests.clear()
        SdkInitializer.sdkCore = null
        SdkInitializer.initialized = false
        SdkInitializer.initMutex = Mutex()
        SdkInitializer.contextRef = null
        Analytics.tracker = null
    }

    fun initSdk() {
        var done = false
        ElsatorAds.init(context) { done = true }
        waitFor { done }
    }

    /** Runs the main looper until [condition] holds, failing after [timeoutMs]. */
    fun waitFor(timeoutMs: Long = 10_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "condition not met in $timeoutMs ms" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    companion object {
        val server: AdServerStandIn by lazy {
            AdServerStandIn().also {
                System.setProperty("elsator.ads.apiUrl", it.apiUrl)
                System.setProperty("elsator.ads.errorsUrl", it.errorsUrl)
            }
        }
    }
}
