/*
 * Small checks, each driving one library helper through a public entry point and asserting the
 * visible result. They run under Robolectric for views, parcels and the application context. Tests
 * share no state except the content helper that builds in-app campaigns. Handlers and tasks are
 * built with their inputs, then run through apply, test, run or perform. Protocol and builder
 * results are checked by round trip or by reading fields back.
 */
package library

import android.app.Activity
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.os.Parcel
import android.view.View
import app.future.BridgeFuture
import app.messaging.support.ClientConsumer
import app.messaging.support.MessageStreamFunction
import app.messaging.support.RateLimitFilter
import app.messaging.support.TaskRunnable
import app.network.MappingFactory
import app.platform.base.DefaultPlatformProvider
import app.result.ScopeCreator
import app.result.StatusCreator
import app.services.SessionLongFlag
import app.swipe.SwipeDismissCallback
import app.tasks.handlers.EventRecordReader
import app.tasks.handlers.StatementExecutor
import app.tasks.handlers.TransportContextReader
import app.theme.ThemeOverlayUtils
import app.ui.color.ColorStateUtils
import bottomsheet.BottomSheetTapListener
import cache.VariableStore
import com.google.android.gms.common.api.Scope
import com.google.android.gms.common.api.Status
import com.google.android.gms.common.util.BiConsumer
import com.google.android.gms.dynamic.IObjectWrapper
import com.google.android.gms.internal.measurement.l_2
import com.google.android.material.behavior.SwipeDismissBehavior
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.firebase.crashlytics.internal.model.CrashlyticsReport
import com.google.firebase.inappmessaging.internal.InAppMessageStreamManager
import com.google.firebase.inappmessaging.internal.RateLimitProto
import com.google.firebase.inappmessaging.internal.RateLimiterClient
import com.google.firebase.inappmessaging.internal.TestDeviceHelper
import com.google.firebase.inappmessaging.model.RateLimit
import com.google.firebase.perf.v1.PerfMetric
import com.google.firebase.perf.v1.TraceMetric
import com.google.internal.firebase.inappmessaging.v1.CampaignProto.ThickContent
import com.google.internal.firebase.inappmessaging.v1.sdkserving.FetchEligibleCampaignsResponse
import com.google.protobuf.Int64Value
import io.reactivex.Maybe
import kotlinx.coroutines.CompletableDeferred
import measurement.flags.ActionTask
import measurement.flags.BundleReceiver
import measurement.flags.LifecycleCallbacks
import measurement.flags.LongFlag
import measurement.flags.MeasurementClient
import measurement.flags.ProtoHelper
import measurement.flags.RequestBuilder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import sequences.SequenceUtils
import solver.LinearRow
import solver.SolverVariable
import util.range.IntRange
import util.range.IntRangeIterator
import java.util.concurrent.ExecutionException

@RunWith(RobolectricTestRunner::class)
class LibraryUnitsTest {
    /**
     * Returns a new campaign whose triggerEvents hold the given names, for the trigger, stream and
     * test-device checks.
     */
    private fun content(id: String, vararg triggers: String) =
        ThickContent(id, 0, Long.MAX_VALUE).apply { triggerEvents.addAll(triggers) }

    @Test
    fun mergedCrashlyticsPerformanceAndConfigCallbacks() {
        val report = CrashlyticsReport.builder().setSdkVersion("1").setGmpAppId("app").setPlatform(4)
            .setInstallationUuid("id").setBuildVersion("2").setDisplayVersion("3").build()
        // The report becomes JSON bytes; only the gmpAppId field is checked.
        val json = String(TransportContextReader.ONE.apply(report) as ByteArray)
        assertTrue(json.contains("\"gmpAppId\":\"app\""))
        val metric = PerfMetric.newBuilder().setTraceMetric(TraceMetric.newBuilder().setName("t")).build()
        // Round trip: the bytes must parse back to a message equal to the original.
        assertEquals(metric, PerfMetric.parseFrom(EventRecordReader.TWO.apply(metric) as ByteArray))
        var accepted = ""
        // run hands its key to the consumer; this consumer ignores the container value.
        TaskRunnable(BiConsumer<String, Any> { key, _ -> accepted = key }, "key", com.google.firebase.remoteconfig.internal.ConfigContainer.newBuilder().build()).run()
        assertEquals("key", accepted)
        assertNull(MappingFactory.inAppMapper.then(null).result)
    }

    @Test
    fun inAppMessagingFiltersAndConsumers() {
        val limit = RateLimit("k", 2, 60_000)
        val stored = RateLimitProto.RateLimit()
        val filter = RateLimitFilter(RateLimiterClient(), limit, 0)
        // Applied to an empty stored limit, the filter gives a fresh counter that passes. A
        // counter already at the limit of 2, started now, inside the 60 000 ms window, fails.
        val fresh = filter.apply(stored) as RateLimitProto.Counter
        assertTrue(filter.test(fresh))
        assertFalse(filter.test(RateLimitProto.Counter(2, System.currentTimeMillis())))
        // Passes only when the campaign's trigger events contain the executor's name: "open"
        // matches, "close" does not.
        assertTrue(StatementExecutor("open", 0).test(content("a", "open")))
        assertFalse(StatementExecutor("close", 0).test(content("a", "open")))
        val manager = InAppMessageStreamManager(false)
        val response = FetchEligibleCampaignsResponse().apply { campaigns += content("a", "close"); campaigns += content("b", "open") }
        // With trigger "open", campaign "a" (triggered on "close") is skipped and "b" is found;
        // blockingGet waits for the Maybe.
        val found = (MessageStreamFunction(manager, "open", MappingFactory.inAppMapper, MappingFactory.inAppMapper, null).apply(response) as Maybe<*>).blockingGet()
        assertEquals("b", (found as ThickContent).campaignId)
        val helper = TestDeviceHelper()
        // A response holding a campaign marked as a test campaign turns the helper's testDevice
        // on.
        ClientConsumer(helper).accept(FetchEligibleCampaignsResponse().apply { campaigns += content("t").apply { isTestCampaign = true } })
        assertTrue(helper.testDevice)
    }

    @Test
    fun measurementFlagsRequestBuilderAndTasks() {
        assertEquals(1_800_000L, SessionLongFlag.instance.get())
        assertEquals(1000L, app.services.BatchLongFlag.instance.get())
        val flag = LongFlag(null, "upload", 5L)
        // "42" parses to 42. A non-number gives null, neither the default 5 nor an exception.
        assertEquals(42L, flag.parse("42"))
        assertNull(flag.parse("x"))
        val builder = RequestBuilder().setLabelG("one").setHostX("h")
        val built = builder.l()
        // The asserts expect this later setter call to leave the earlier result at "one".
        builder.setLabelG("two")
        assertEquals("one", built.G())
        assertEquals("two", builder.getLabelI())
        assertEquals("h", builder.getHostB0())
        // Protobuf merge overwrites a set scalar, so merging 7 into 1 gives 7.
        val merged = ProtoHelper.mergeMessage(Int64Value.of(1), Int64Value.of(7)) as Int64Value
        assertEquals(7L, merged.value)

        // Only logHealthData and onActivityCreated record into calls, in call order.
        val calls = mutableListOf<String>()
        val service = object : l_2 {
            override fun logHealthData(level: Int, message: String, data: IObjectWrapper, second: IObjectWrapper, third: IObjectWrapper) { calls += "health $level $message" }
            // Throws so the task at 404 shows a failed remote call leaving the receiver empty.
            override fun performAction(bundle: Bundle, receiver: l_2.Receiver, timestamp: Long) = throw android.os.RemoteException()
            // Replies at once with r=25, which the receiver at 401 exposes.
            override fun getMaxUserProperties(name: String, receiver: l_2.Receiver) = receiver.send(Bundle().apply { putInt("r", 25) })
            override fun onActivityCreated(activity: IObjectWrapper, savedState: Bundle?, elapsed: Long) { calls += "created ${savedState?.keySet()?.toList()}" }
            override fun onActivitySaveInstanceState(activity: IObjectWrapper, receiver: l_2.Receiver, elapsed: Long) {}
        }
        val client = MeasurementClient().apply { this.service = service }
        // A string with a plain object leads to logHealthData at level 5 with the message, as the
        // final assert expects.
        ActionTask(client, "msg", Any()).run()
        val max = BundleReceiver()
        ActionTask(client, "user", max).run()
        assertEquals(25, max.result.getInt("r"))
        val failed = BundleReceiver()
        // The RemoteException from performAction does not escape run; failed.result stays null.
        ActionTask(client, Bundle(), failed).run()
        assertNull(failed.result)
        // Besides the screen_service bundle the state carries "other". The final assert expects
        // only the screen_service key forwarded to onActivityCreated.
        val saved = Bundle().apply { putBundle("com.google.app_measurement.screen_service", Bundle()); putString("other", "x") }
        ActionTask(LifecycleCallbacks(client), saved, Robolectric.buildActivity(Activity::class.java).get()).run()
        assertEquals(listOf("health 5 msg", "created [com.google.app_measurement.screen_service]"), calls)
    }

    @Test
    fun parcelableCreatorsReadWhatStatusAndScopeWrite() {
        // Status and Scope are written back to back; after rewinding, each creator must read
        // exactly what its writeToParcel wrote, or the scope read starts misaligned.
        val parcel = Parcel.obtain()
        Status(8, "busy").writeToParcel(parcel, 0)
        Scope("https://scope").writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        val status = StatusCreator().createFromParcel(parcel) as Status
        assertEquals(8, status.statusCode)
        assertEquals("busy", status.statusMessage)
        assertEquals("https://scope", (ScopeCreator().createFromParcel(parcel) as Scope).scopeUri)
        parcel.recycle()
    }

    @Test
    fun solverRowKeepsSortedTermsAndSubstitutesRows() {
        val cache = VariableStore()
        // Variables with ids 0, 1 and 2 are stored in cache.indexedVariables at their own ids.
        val (x, y, z) = (0..2).map { i -> SolverVariable().apply { id = i; cache.indexedVariables[i] = this } }
        val row = LinearRow(cache)
        // z is added before x, yet slot 0 holds x, so terms stay sorted by variable id.
        row.variables.addVariable(z, 3f)
        row.variables.addVariable(x, 1f)
        assertEquals(x, row.variables.getVariable(0))
        // x goes from 1 to 0 and is removed, and its usage count falls to 0.
        row.variables.addToValue(x, -1f, true)
        assertFalse(row.variables.contains(x))
        assertEquals(0, x.usageCount)
        // Defines z = 2y. Substituting into the row's 3z returns z's coefficient 3 and leaves 3 ×
        // 2 = 6 on y.
        val definition = LinearRow(cache).apply { variable = z; variables.addVariable(y, 2f) }
        assertEquals(3f, row.variables.addRow(definition, true), 0f)
        assertEquals(6f, row.variables.getValueFor(y), 0f)
        // 6 / 2 = 3, negated to -3; y is the only term left.
        row.variables.divideAll(2f)
        row.variables.negate()
        assertEquals(-3f, row.variables.getValueFor(y), 0f)
        assertEquals(1, row.variables.size)
    }

    @Test
    fun sequencesRangesAndRandom() {
        // Wraps one iterator, so only the first iterator() call works and a second throws
        // IllegalStateException.
        val once = SequenceUtils.asSequence(listOf(1, 2).iterator())
        assertEquals(listOf(1, 2), once.iterator().asSequence().toList())
        try {
            once.iterator()
            fail()
        } catch (expected: IllegalStateException) {
        }
        // The end is inclusive: 1, 3, 5 with step 2.
        assertEquals(listOf(1, 3, 5), IntRangeIterator(1, 5, 2).asSequence().toList())
        assertTrue(IntRange(5, 3).isEmpty())
        // Any range whose start exceeds its end is empty and equals EMPTY.
        assertEquals(IntRange(5, 3), IntRange.EMPTY)
        assertEquals("2..5", IntRange(2, 5).toString())
        // 67 = 31 × 2 + 5, from start and end.
        assertEquals(67, IntRange(2, 5).hashCode())
        // 5 is the last value reached from 1 by steps of 2 without passing 6.
        assertEquals(5, util.range.ArithmeticProgression(1, 6, 2).last)
        val random = DefaultPlatformProvider().defaultPlatformRandom()
        repeat(50) { assertTrue(random.nextInt(3) in 0..2) }
        // 4 bits give values 0 through 2^4 - 1 = 15.
        assertTrue(random.nextBits(4) in 0..15)
    }

    @Test
    fun bottomSheetSwipeThemeAndColourHelpers() {
        val behavior = BottomSheetBehavior<View>()
        // The tap sets the behavior's state to STATE_EXPANDED and reports handled, with a plain
        // view and null arguments.
        assertTrue(BottomSheetTapListener(behavior, BottomSheetBehavior.STATE_EXPANDED).perform(View(RuntimeEnvironment.getApplication()), null))
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, behavior.state)
        val view = object : View(RuntimeEnvironment.getApplication()) {}
        // At width 300 the dismiss moves left to 300 and fades alpha to 0.
        view.layout(0, 0, 300, 50)
        assertTrue(SwipeDismissCallback(SwipeDismissBehavior<View>()).perform(view, null))
        assertEquals(300, view.left)
        assertEquals(0f, view.alpha, 0f)
        val context = RuntimeEnvironment.getApplication()
        // With null attributes and zero ids the same context comes back, with no overlay wrapper.
        assertSame(context, ThemeOverlayUtils.resolveOverlayContext(context, null, 0, 0))
        val tint = ColorStateList.valueOf(Color.argb(100, 255, 0, 0))
        // The pressed colour has alpha 200 where the tint has 100; red, green and blue stay the
        // same.
        assertEquals(Color.argb(200, 255, 0, 0), ColorStateUtils.getStateColor(tint, ColorStateUtils.PRESSED_STATE))
        // True only when pressed and enabled are both present; enabled alone gives false.
        assertTrue(ColorStateUtils.hasEnabledActiveState(intArrayOf(android.R.attr.state_pressed, android.R.attr.state_enabled)))
        assertFalse(ColorStateUtils.hasEnabledActiveState(intArrayOf(android.R.attr.state_enabled)))
        // A null default gives a list whose default colour is transparent.
        assertEquals(Color.TRANSPARENT, ColorStateUtils.validateDefaultColor(null).defaultColor)
    }

    @Test
    fun bridgeFutureFollowsItsJob() {
        val done = CompletableDeferred<Unit>()
        val cancelled = BridgeFuture<String>(done)
        // Cancelling the job cancels the future.
        done.cancel()
        assertTrue(cancelled.isCancelled)
        val failing = CompletableDeferred<Unit>()
        val failed = BridgeFuture<String>(failing)
        // A failed job makes get throw ExecutionException, with the job's exception as its cause.
        failing.completeExceptionally(IllegalStateException("boom"))
        try {
            failed.get()
            fail()
        } catch (e: ExecutionException) {
            assertTrue(e.cause is IllegalStateException)
        }
    }
}
