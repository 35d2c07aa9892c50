/*
 * Keeps three untyped slots whose contents are picked by the constructor used, with kind recording
 * which layout was chosen. Each method casts the slots to the types that one constructor stores,
 * so a method works only on a holder built the matching way. The layouts include a serial executor
 * with a main-thread handler, system id record access through a database, widget measurement, view
 * model lookup, lifecycle event posting, builder-style assembly of transport and schedule values,
 * video controller callbacks, crash report sending and sorted parallel lists. Only clone and
 * toString check kind; elsewhere a mismatched holder can throw ClassCastException or
 * NullPointerException from the casts.
 */
package app.core

import android.animation.Animator
import android.content.ClipDescription
import android.content.Context
import android.database.Cursor
import android.location.LocationManager
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.RemoteException
import android.util.Log

import analyzer.Measure
import analyzer.Measurer

import androidx.core.os.CancellationSignal.OnCancelListener
import androidx.lifecycle.m0_2
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.n0_2
import androidx.lifecycle.r0_2

import adapters.CallbackAdapter
import callbacks.Callback
import contentinfo.ContentInfoSource
import crashreport.CrashController
import crashreport.CrashTask
import crashreport.ResourceUtils
import events.EventPriority
import extras.EmptyExtras
import extras.Extras
import extras.MutableExtras
import factories.ViewModelFactory
import fragment.EffectOperation
import fragment.FragmentRegistry
import fragment.MenuProviderEntry
import inputcontent.InputContentInfoImpl
import logging.AdsLog
import maps.KeyMap
import reflect.ClassRef
import room.CopyOpenHelper
import room.Database
import room.InsertionAdapter
import room.RoomQuery
import room.SharedStatement
import runtime.TaskHelpers
import runtime.TypeChecks
import scheduling.ScheduleConfig
import settings.AppSettings
import solver.GoalRow
import solver.Variable
import sources.SettingsSource
import sqlite.OpenHelper
import sqlite.OpenHelperConfiguration
import sqlite.OpenHelperFactory
import state.StateStore
import statement.CompiledStatement
import taskexecutor.MainThreadExecutor
import taskexecutor.TaskExecutor
import tasks.ResultContinuation
import tasks.TaskBase
import tasks.TaskImpl
import transport.TransportContextValue
import versioninfo.VersionInfo
import videoads.RetryTimer
import videoads.VideoLifecycleCallbacksWrapper
import videocontrol.VideoControllerHolder
import widgets.DimensionBehaviour
import widgets.Widget
import widgets.WidgetContainer
import workmodel.SystemIdDeleteStatement
import workmodel.SystemIdInsertionAdapter
import workmodel.SystemIdRecord
import workutils.SerialExecutor

import com.google.android.gms.internal.ads.fe0
import com.google.android.gms.internal.ads.of
import com.google.android.gms.internal.ads.ri
import com.google.android.gms.internal.ads.yh1
import com.google.android.gms.internal.measurement.c_2

import java.io.File
import java.io.IOException
import java.io.InputStream
import java.util.ArrayList
import java.util.Arrays
import java.util.Collections
import java.util.HashMap
import java.util.Objects
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService

// What primary, secondary and tertiary hold depends on kind.
class MultiTypeHolder : InputContentInfoImpl, ContentInfoSource, OnCancelListener, OpenHelperFactory,
    TaskExecutor, VideoControllerHolder, ResultContinuation {

    /**
     * Exposed to Java as a static field; no code in this class reads or writes it.
     */
    companion object {
        @JvmField
        var sharedInstance: MultiTypeHolder? = null
    }

    /**
     * Layout tag. It starts at 25, which is also what the no-argument constructor sets, and the 25
     * branch of the Int constructor leaves all three slots null.
     */
    @JvmField
    var kind: Int = 25
    /**
     * The slots are typed Any? so one class can carry every layout; which slot holds what differs
     * per constructor, even between the two generic ones.
     */
    @JvmField
    var primary: Any? = null
    @JvmField
    var secondary: Any? = null
    @JvmField
    var tertiary: Any? = null

    /**
     * Kind 12: execute2 sends work through a SerialExecutor over the given service, secondary
     * holds a main-looper handler, and tertiary holds a MainThreadExecutor built with this holder.
     */
    constructor(e: ExecutorService) {
        kind = 12
        secondary = Handler(Looper.getMainLooper())
        tertiary = MainThreadExecutor(0, this)
        primary = SerialExecutor(e)
    }

    /**
     * Kind 20 keeps the context in primary, which the crash-detection constructor later reads back
     * as a Context.
     */
    constructor(context: Context, info: VersionInfo) {
        kind = 20
        primary = context
        secondary = context.getPackageName()
        tertiary = info.versionName
    }

    /**
     * Kind 2 puts h in tertiary and g in secondary and leaves primary null.
     */
    constructor(h: GoalRow, g: GoalRow) {
        kind = 2
        tertiary = h
        secondary = g
    }

    constructor(context: Context, manager: LocationManager) {
        kind = 1
        tertiary = TwilightState()
        primary = context
        secondary = manager
    }

    /**
     * Kind 4: the copy-on-write list lets hasPendingWork iterate a snapshot while other code adds
     * or removes entries.
     */
    constructor(r: Runnable) {
        kind = 4
        secondary = CopyOnWriteArrayList<Any>()
        tertiary = HashMap<Any, Any>()
        primary = r
    }

    /**
     * Kind 7: Handler() binds to the calling thread's Looper and throws if that thread has none,
     * so this must run on a looper thread; postObserver posts to it.
     */
    constructor(provider: LifecycleOwner) {
        kind = 7
        primary = LifecycleRegistry(provider)
        secondary = Handler()
    }

    /**
     * Kind 8 holds the store, factory and default extras that getViewModel reads.
     */
    constructor(store: r0_2, factory: ViewModelFactory, extras: Extras) {
        kind = 8
        primary = store
        secondary = factory
        tertiary = extras
    }

    /**
     * Generic layout with caller-chosen kind; note the order p to tertiary, handler to primary,
     * callback to secondary, unlike the five-argument form.
     */
    constructor(p: Any?, handler: Any?, callback: Any?, flags: Int) {
        kind = flags
        tertiary = p
        primary = handler
        secondary = callback
    }

    constructor(callback: ri, context: Context, uri: Uri) {
        kind = 18
        primary = callback
        secondary = context
        tertiary = uri
    }

    /**
     * Kind 21 stores the string in tertiary, not primary.
     */
    constructor(hs: String, callback: Callback, signatureMap: KeyMap) {
        kind = 21
        tertiary = hs
        primary = callback
        secondary = signatureMap
    }

    /**
     * Kind 27 registers a CallbackAdapter on source during construction and keeps it in tertiary,
     * so the source refers to this holder from then on.
     */
    constructor(source: SettingsSource, holder: MultiTypeHolder) {
        kind = 27
        primary = holder
        secondary = source
        val listener = CallbackAdapter(1, this)
        tertiary = listener
        source.addListener(listener)
    }

    /**
     * Kind 11: the insertion adapter and delete statement are both built on the same database, and
     * insertSystemIdInfo and removeSystemIdInfo use them.
     */
    constructor(database: Database) {
        kind = 11
        primary = database
        secondary = SystemIdInsertionAdapter(this, database, 2)
        tertiary = SystemIdDeleteStatement(this, database, 2)
    }

    /**
     * Kind 3: primary collects match-constraint children, secondary is one Measure reused by every
     * measure call, and tertiary is the container that applyLayout lays out.
     */
    constructor(container: WidgetContainer) {
        kind = 3
        primary = ArrayList<Any?>()
        secondary = Measure()
        tertiary = container
    }

    constructor(type: Int) {
        kind = type
        when (type) {
            // Three parallel lists for addSorted: names, secondary keys and primary keys.
            17 -> {
                primary = ArrayList<Any?>()
                secondary = ArrayList<Any?>()
                tertiary = ArrayList<Any?>()
            }
            // Same layout as the single c_2 constructor, which clone relies on.
            23 -> {
                primary = c_2("", 0L, null)
                secondary = c_2("", 0L, null)
                tertiary = ArrayList<Any?>()
            }
            25 -> {
            }
            26 -> {
                primary = StateStore()
            }
            13, 14 -> {
            }
            15 -> {
                primary = Any()
            }
            else -> {
                primary = Collections.emptyList<Any>()
                secondary = Collections.emptyList<Any>()
            }
        }
    }

    /**
     * Maps arguments in declared order, primary then secondary then tertiary, with kind taken from
     * flags.
     */
    constructor(p: Any?, handler: Any?, callback: Any?, flags: Int, variant: Int) {
        kind = flags
        primary = p
        secondary = handler
        tertiary = callback
    }

    constructor(holder: MultiTypeHolder, variant: Int) : this(holder) {
        kind = 28
    }

    /**
     * Kind 23: secondary starts as a clone of the given event, so later changes to one do not show
     * in the other, and tertiary starts as an empty list.
     */
    constructor(event: c_2) {
        kind = 23
        primary = event
        secondary = event.clone() as c_2
        tertiary = ArrayList<Any?>()
    }

    /**
     * Kind 28 requires holder.primary to be a Context, as in the kind 20 layout, and records a
     * detected runtime name in primary with its version string, if found, in secondary.
     */
    constructor(holder: MultiTypeHolder) {
        kind = 28
        tertiary = holder
        val resourceId: Int = ResourceUtils.getResourcesIdentifier(
            holder.primary as Context,
            "com.google.firebase.crashlytics.unity_version",
            "string"
        )
        // A nonzero id means the string resource exists; its value becomes secondary.
        if (resourceId != 0) {
            primary = "Unity"
            secondary = (holder.primary as Context).getResources().getString(resourceId)
            Log.isLoggable("FirebaseCrashlytics", 2)
        } else {
            var useFlutter: Boolean = false
            // The stream is opened only to test that the asset exists and is closed at once; an
            // IOException means it is absent.
            if ((holder.primary as Context).getAssets() != null) {
                try {
                    val stream: InputStream? = (holder.primary as Context).getAssets().open("flutter_assets/NOTICES.Z")
                    stream?.close()
                    useFlutter = true
                } catch (e: IOException) {
                    useFlutter = false
                }
            }
            if (useFlutter) {
                primary = "Flutter"
                secondary = null
                Log.isLoggable("FirebaseCrashlytics", 2)
            } else {
                // Neither marker found, so both slots are cleared.
                primary = null
                secondary = null
            }
        }
    }

    constructor() : this(25)

    /**
     * Ends the animator held in primary; secondary is converted to a string only when logging at
     * level 2 is enabled.
     */
    override fun onCancel() {
        (primary as Animator).end()
        if (FragmentRegistry.isLoggingEnabled(2)) {
            Objects.toString(secondary as EffectOperation?)
        }
    }

    override fun onNoop() {
    }

    /**
     * Old minimums are saved and zeroed while the new width and height are set, then restored with
     * negatives floored to 0, so a saved -5 comes back as 0. The container in tertiary then gets
     * the pass number and runs layout.
     */
    fun applyLayout(layout: WidgetContainer, pass: Int, width: Int, height: Int) {
        val minWidth = layout.minWidth
        val minHeight = layout.minHeight
        layout.minWidth = 0
        layout.minHeight = 0
        layout.setWidth(width)
        layout.setHeight(height)
        layout.minWidth = if (minWidth < 0) 0 else minWidth
        layout.minHeight = if (minHeight < 0) 0 else minHeight
        val widget = tertiary as WidgetContainer
        widget.pass = pass
        widget.layout()
    }

    /**
     * Rebuilds primary from scratch: a child goes in when either of its dimension behaviours is
     * MATCH_CONSTRAINT. The dependency graph is then marked for rebuilding.
     */
    fun collectMatchConstraintWidgets(layout: WidgetContainer) {
        (primary as ArrayList<Any?>).clear()
        val count: Int = layout.children.size
        for (index in 0 until count) {
            val child = layout.children.get(index) as Widget
            val behaviors = child.listDimensionBehaviors
            val horizontal = behaviors[0]
            val matchConstraint = DimensionBehaviour.MATCH_CONSTRAINT
            if (horizontal == matchConstraint || behaviors[1] == matchConstraint) {
                (primary as ArrayList<Any?>).add(child)
            }
        }
        layout.dependencyGraph.needBuildGraph = true
    }

    /**
     * Only kind 23 supports copying. The new holder is built from a clone of primary, whose
     * constructor clones it again for secondary, so the copy's secondary comes from primary, not
     * from this.secondary. Each list element is cloned as well.
     */
    @Throws(CloneNotSupportedException::class)
    fun clone(): Any {
        if (kind != 23) {
            throw CloneNotSupportedException()
        }
        val clone = MultiTypeHolder((primary as c_2).clone() as c_2)
        for (cVar in (tertiary as List<c_2>)) {
            (clone.tertiary as MutableList<c_2>).add(
                cVar.clone() as c_2
            )
        }
        return clone
    }

    /**
     * Locks on primary, which must be non-null. Callbacks already stored are re-applied so a
     * controller set after them still receives them; the nested lock in setVideoCallbacks is the
     * same monitor, which Java lets one thread re-enter.
     */
    fun setController(value: RetryTimer?) {
        synchronized(primary!!) {
            secondary = value
            val fe: fe0? = tertiary as fe0?
            if (fe != null) {
                setVideoCallbacks(fe)
            }
        }
    }

    /**
     * If the stored value under key passes the type check it is returned. Otherwise a copy of the
     * default extras gains key under of.W and the factory creates a new one, retrying with
     * EmptyExtras if that throws an Error. The new value replaces the old under key, and a() is
     * called on the replaced one.
     */
    fun getViewModel(modelClass: ClassRef, key: String): n0_2 {
        val store = primary as r0_2
        val existing: n0_2? = store.a.get(key) as n0_2?
        // Reuse the stored view model when it already has the requested type.
        val jClass: Class<*> = modelClass.jClass
        // Classes listed in functionClasses are checked by function arity; others by isInstance,
        // with primitives boxed first. A null stored value fails isInstance, so it leads to
        // creation.
        val arity = (ClassRef.functionClasses as Map<Any?, Any?>)[jClass] as Int?
        val matches: Boolean = if (arity != null) {
            TypeChecks.isFunctionOfArity(arity, existing)
        } else {
            (if (jClass.isPrimitive) jClass.kotlin.javaObjectType else jClass).isInstance(existing)
        }
        if (matches) {
            return existing as n0_2
        }
        val local: Extras = MutableExtras(tertiary as Extras)
        local.map.put(of.W, key)
        val created: n0_2 = try {
            (secondary as ViewModelFactory).create(modelClass, local)
        } catch (e: Error) {
            (secondary as ViewModelFactory).create(modelClass, EmptyExtras.INSTANCE)
        }
        val previous: n0_2? = (primary as r0_2).a.put(key, created) as n0_2?
        previous?.a()
        return created
    }

    /**
     * These three getters read the slots directly and return null when a slot is empty.
     */
    override fun getDescription(): ClipDescription? {
        return secondary as ClipDescription?
    }

    override fun getUri(): Uri? {
        return primary as Uri?
    }

    override fun getFallbackUri(): Uri? {
        return tertiary as Uri?
    }

    override fun getEmpty(): Any? {
        return null
    }

    /**
     * Collects every missing required field before throwing, so with both unset the message is
     * "Missing required properties: backendName priority". Secondary bytes are optional and may be
     * null.
     */
    fun buildBackendEvent(): TransportContextValue {
        var missing: String = ""

        if (primary as String? == null) {
            missing += " backendName"
        }
        if (tertiary as EventPriority? == null) {
            missing += " priority"
        }
        if (!missing.isEmpty()) {
            throw IllegalStateException("Missing required properties:$missing")
        }
        return TransportContextValue(
            primary as String,
            secondary as ByteArray?,
            tertiary as EventPriority
        )
    }

    /**
     * Only kind 2 gets this format: "[ ", nine entries of goalStrengthVector each followed by a
     * space, then "] " and primary. With primary null the result is "[ ] null".
     */
    override fun toString(): String {
        if (kind != 2) {
            return super.toString()
        }
        var repr: String = "[ "
        if ((primary as Variable?) != null) {
            for (i: Int in 0..8) {
                repr = (StringBuilder(repr)
                    .append((primary as Variable).goalStrengthVector[i])
                    .append(" ")).toString()
            }
        }
        repr += "] " + (primary as Variable?)
        return repr
    }

    /**
     * All three fields are required; with only flags missing the message is "Missing required
     * properties: flags".
     */
    fun buildSchedule(): ScheduleConfig {
        var missing: String = ""
        if (primary as Long? == null) {
            missing += " delta"
        }
        if (secondary as Long? == null) {
            missing += " maxAllowedDelay"
        }
        if (tertiary as Set<*>? == null) {
            missing += " flags"
        }
        if (!missing.isEmpty()) {
            throw IllegalStateException("Missing required properties:$missing")
        }
        return ScheduleConfig(
            primary as Long,
            secondary as Long,
            tertiary as Set<*>
        )
    }

    /**
     * The delegate helper from the factory in tertiary is created first, then wrapped together
     * with primary, secondary, the configuration's context and the callback's version.
     */
    override fun createRequest(configuration: OpenHelperConfiguration): OpenHelper {
        return CopyOpenHelper(
            configuration.context,
            primary as String?,
            secondary as File?,
            configuration.callback.version,
            (tertiary as OpenHelperFactory).createRequest(configuration)
        )
    }

    /**
     * Rejects null with an exception whose message names the same field that buildBackendEvent
     * reports.
     */
    fun setBackendName(backendName: String?) {
        if (backendName == null) {
            throw NullPointerException("Null backendName")
        }
        primary = backendName
    }

    fun setPriority(priority: EventPriority?) {
        if (priority == null) {
            throw NullPointerException("Null priority")
        }
        tertiary = priority
    }

    /**
     * Callbacks are stored even when no controller is set yet, so setController can apply them
     * later. A RemoteException is logged and not thrown.
     */
    fun setVideoCallbacks(callbacks: fe0?) {
        synchronized(primary!!) {
            tertiary = callbacks
            val controller = secondary as RetryTimer? ?: return
            try {
                controller.setVideoLifecycleCallbacks(VideoLifecycleCallbacksWrapper(callbacks))
            } catch (e: RemoteException) {
                AdsLog.error("Unable to call setVideoLifecycleCallbacks on video controller.", e)
            }
        }
    }

    /**
     * Null settings give an already-completed task with a null result. Otherwise one task logs
     * analytics exception events and one sends reports on the executor in primary. The secondary
     * string is passed only for on-demand tasks, and null otherwise. whenAll completes once both
     * tasks do.
     */
    override fun sendReportsOnCrash(appSettingsData: Any?): TaskImpl {
        val settingsData: AppSettings? = appSettingsData as AppSettings?
        val settings: String? = null
        val sendReportsQueue: TaskImpl
        if (settingsData == null) {
            Log.w("FirebaseCrashlytics", "Received null app settings, cannot send reports at crash time.", null)
            sendReportsQueue = TaskHelpers.forResult(null)
        } else {
            val tasks = arrayOfNulls<TaskBase>(2)
            tasks[0] = CrashController.logAnalyticsAppExceptionEvents((tertiary as CrashTask).controller)
            val crashTask = tertiary as CrashTask
            val coordinator = crashTask.controller.reportingCoordinator
            val executor = primary as Executor
            tasks[1] = coordinator.sendReports(
                if (crashTask.isOnDemand) (secondary as String?) else settings,
                executor
            )
            sendReportsQueue = TaskHelpers.whenAll(Arrays.asList(*tasks))
        }
        return sendReportsQueue
    }

    /**
     * Binds parameter 1 as NULL or the id and reads only the first row; no match gives null. The
     * finally block closes the cursor and releases the pooled query even when reading throws.
     */
    fun findSystemIdInfo(str: String?): SystemIdRecord? {
        val query: RoomQuery = RoomQuery.acquire("SELECT `SystemIdInfo`.`work_spec_id` AS `work_spec_id`, `SystemIdInfo`.`system_id` AS `system_id` FROM SystemIdInfo WHERE work_spec_id=?", 1)
        if (str == null) {
            query.bindNull(1)
        } else {
            query.bindString(str, 1)
        }
        (primary as Database).assertNotSuspendingTransaction()
        val ret: Cursor = (primary as Database).query(query)
        val result: SystemIdRecord? = try {
            val columnIndexWorkSpecId: Int = yh1.k(ret, "work_spec_id")
            val columnIndexSystemId: Int = yh1.k(ret, "system_id")
            if (ret.moveToFirst()) {
                val id: String? = ret.getString(columnIndexWorkSpecId)
                val systemId: Int = ret.getInt(columnIndexSystemId)
                SystemIdRecord(id, systemId)
            } else {
                null
            }
        } finally {
            ret.close()
            query.release()
        }
        return result
    }

    /**
     * If insert throws, setTransactionSuccessful is skipped, so endTransaction rolls the insert
     * back.
     */
    fun insertSystemIdInfo(info: SystemIdRecord) {
        (primary as Database).assertNotSuspendingTransaction()
        (primary as Database).beginTransaction()
        try {
            (secondary as InsertionAdapter).insert(info)
            (primary as Database).setTransactionSuccessful()
        } finally {
            (primary as Database).endTransaction()
        }
    }

    /**
     * The shared statement is acquired before the transaction and released only after
     * endTransaction, in the finally block, whether or not the delete succeeds.
     */
    fun removeSystemIdInfo(workSpecId: String?) {
        (primary as Database).assertNotSuspendingTransaction()
        val statement: CompiledStatement = (tertiary as SharedStatement).acquire()
        if (workSpecId == null) {
            statement.bindNull(1)
        } else {
            statement.bindString(workSpecId, 1)
        }
        (primary as Database).beginTransaction()
        try {
            statement.executeUpdateDelete()
            (primary as Database).setTransactionSuccessful()
        } finally {
            (primary as Database).endTransaction()
            (tertiary as SharedStatement).release(statement)
        }
    }

    /**
     * Stops at the first entry whose owner's handleMenuItem returns true, so later entries are not
     * called; an empty list gives false.
     */
    fun hasPendingWork(): Boolean {
        val iterator: MutableIterator<MenuProviderEntry> = (secondary as CopyOnWriteArrayList<MenuProviderEntry>)
            .iterator()
        while (iterator.hasNext()) {
            if (iterator.next().owner.handleMenuItem()) {
                return true
            }
        }
        return false
    }

    /**
     * Any m0_2 stored earlier is run directly before a new one for this event replaces it. The new
     * one is posted at the front of the handler's queue, ahead of messages already waiting.
     */
    fun postObserver(event: Lifecycle.Event) {
        val pendingStart: m0_2? = tertiary as m0_2?
        pendingStart?.run()
        val pendingStart2: m0_2 = m0_2(primary as LifecycleRegistry, event)
        tertiary = pendingStart2
        (secondary as Handler).postAtFrontOfQueue(pendingStart2)
    }

    /**
     * Commands run one at a time, in submission order, through the serial executor.
     */
    fun execute2(command: Runnable) {
        (primary as SerialExecutor).execute(command)
    }

    /**
     * Copies the widget's behaviours and size into the shared Measure, clears the solver flag and
     * sets the strategy. A side that is MATCH_CONSTRAINT with a positive ratio and resolved
     * default 4 is passed as FIXED. For example, width MATCH_CONSTRAINT, ratio 1.5 and resolved[0]
     * 4 give a FIXED horizontal behaviour.
     */
    fun measure(strategy: Int, widget: Widget, measurer: Measurer): Boolean {
        val behaviors = widget.listDimensionBehaviors
        (secondary as Measure).horizontalBehavior = behaviors[0]
        (secondary as Measure).verticalBehavior = behaviors[1]
        (secondary as Measure).horizontalDimension = widget.getWidth()
        (secondary as Measure).verticalDimension = widget.getHeight()
        val current = secondary as Measure
        current.measuredNeedsSolverPass = false
        current.measureStrategy = strategy
        val matchConstraint = DimensionBehaviour.MATCH_CONSTRAINT
        val horizontalMatch: Boolean = current.horizontalBehavior == matchConstraint
        val verticalMatch: Boolean = current.verticalBehavior == matchConstraint
        val horizontalRatio: Boolean = horizontalMatch && widget.dimensionRatio > 0.0f
        val verticalRatio: Boolean = verticalMatch && widget.dimensionRatio > 0.0f
        val resolved = widget.resolvedMatchConstraintDefault
        if (horizontalRatio && resolved[0] == 4) {
            current.horizontalBehavior = DimensionBehaviour.FIXED
        }
        if (verticalRatio && resolved[1] == 4) {
            current.verticalBehavior = DimensionBehaviour.FIXED
        }
        measurer.measure(widget, current)
        // Measured size and baseline are written back to the widget, and the strategy is reset to
        // 0 so the reused Measure does not carry it into the next call.
        widget.setWidth((secondary as Measure).measuredWidth)
        widget.setHeight((secondary as Measure).measuredHeight)
        val result = secondary as Measure
        widget.hasBaseline = result.measuredHasBaseline
        widget.baselineDistance = result.measuredBaseline
        widget.hasBaseline = result.measuredBaseline > 0
        result.measureStrategy = 0
        return result.measuredNeedsSolverPass
    }

    /**
     * Keeps the three lists ordered by primary key, then secondary key. The scan stops at the
     * first entry the new pair sorts before, so equal pairs go after existing ones. With
     * [(1,2),(3,0)], inserting (3,-1) lands at index 1, and so does inserting (1,2). NaN keys
     * never compare less, so they are appended at the end.
     */
    fun addSorted(name: String, primaryKey: Double, secondaryKey: Double) {
        var index = 0
        while (index < (primary as List<*>).size) {
            val currentPrimary: Double = (tertiary as List<*>)[index] as Double
            val currentSecondary: Double = (secondary as List<*>)[index] as Double
            if (primaryKey < currentPrimary || currentPrimary == primaryKey && secondaryKey < currentSecondary) {
                break
            }
            index++
        }
        (primary as MutableList<Any?>).add(index, name)
        (tertiary as MutableList<Any?>).add(index, java.lang.Double.valueOf(primaryKey))
        (secondary as MutableList<Any?>).add(index, java.lang.Double.valueOf(secondaryKey))
    }
}
