/*
 * Dispatches a stored target and payload to one of several unrelated actions chosen by the integer
 * kind, and casts both values to the types that kind expects. Most branches hand work off: they
 * run a runnable with cleanup or thread settings, deliver a font, a provided value or a callable's
 * result, finish a job, force an upload, or move a chart window. The else branch, used by the
 * Belnerio job service, reads stored barometer readings, packs them with a hex device code into a
 * binary buffer and sends it Base64-encoded through a Lambda call. It then writes the returned
 * sea-level pressure and altitude back to the database. If target or payload does not match the
 * chosen kind, the cast throws ClassCastException at run time.
 */
package app.core

import android.app.job.JobParameters
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.database.SQLException
import android.graphics.Typeface
import android.net.ConnectivityManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Process
import android.os.StrictMode
import android.preference.PreferenceManager
import android.text.format.DateFormat
import android.util.Base64
import android.util.Log

import androidx.profileinstaller.ProfileInstallerInitializer

import com.amazonaws.AmazonClientException
import com.amazonaws.mobileconnectors.lambdainvoker.LambdaFunctionException
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.google.android.gms.internal.ads.yh1

import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.Random
import java.util.concurrent.Callable
import java.util.concurrent.CountDownLatch

import jp.taltetia.belnerio.BelnerioDbHelper
import jp.taltetia.belnerio.GraphFragment
import jp.taltetia.belnerio.aws.lambda.value.ValueRequest
import jp.taltetia.belnerio.aws.lambda.value.ValueResponse
import jp.taltetia.belnerio.service.BelnerioJobService

import components.PendingTasks
import components.ProviderHolder
import provider.LazyValue
import provider.ResultCallback
import font.FontCallbackHandler
import strictmode.PolicyViolation
import profile.DelayedInstaller
import profile.HandlerCompat
import concurrent.ThreadConfig
import concurrent.TaskCompletionSource
import completion.CompletionHolder
import sender.ForcedSendTask
import transport.TransportImpl
import transport.TransportRuntime
import delivery.Priority
import d3.a_2 as ChartJob
import x2.p_2 as AxisDependency
import model.BarometerReading
import network.NetworkBinder
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import timber.log.Timber
import util.AppHelper

/** 種別ごとに異なる処理を実行するRunnable */
class TaskRunnable(val target: Any?, val kind: Int, val payload: Any?) : Runnable {
    override fun run() {
        // Any kind without its own branch, including 2 and 8, falls through to the else branch and
        // is treated as a BelnerioJobService run.
        when (kind) {
            0 -> {
                val guard = target as ExecutorGuard
                val runnable = payload as Runnable
                // The guard is released in finally, so it is released even when the runnable
                // throws.
                try {
                    runnable.run()
                } finally {
                    guard.release()
                }
            }
            1 -> {
                val request = target as FontCallbackHandler
                val value = payload as Typeface
                request.onFontRetrieved(value)
            }
            3 -> {
                val activity = target as String
                val value = payload as PolicyViolation
                // The violation is logged and then rethrown, so the thread running this task ends
                // with it.
                Log.e("FragmentStrictMode", "Policy violation with PENALTY_DEATH in $activity", value)
                throw value
            }
            4 -> {
                val installInitializer = target as ProfileInstallerInitializer
                val context = payload as Context
                val handler = if (Build.VERSION.SDK_INT >= 28) {
                    HandlerCompat.createAsync(Looper.getMainLooper())
                } else {
                    Handler(Looper.getMainLooper())
                }
                // nextInt(1000) gives 0 to 999, so the installer runs between 5000 and 5999 ms
                // after posting on the main looper.
                handler.postDelayed(DelayedInstaller(context, 0), Random().nextInt(Math.max(1000, 1)) + 5000L)
                return
            }
            5 -> {
                val jobService = target as JobInfoSchedulerService
                val jobParameters = payload as JobParameters
                // Passing false to jobFinished reports the job as done without asking for a
                // reschedule.
                jobService.jobFinished(jobParameters, false)
            }
            6 -> {
                val providerHolder = target as ProviderHolder
                val value = payload as LazyValue
                // A second provide is rejected before the lock is taken, so the value is set only
                // once.
                if (providerHolder.value !== ProviderHolder.UNSET) {
                    throw IllegalStateException("provide() can be called only once.")
                }
                val callback: ResultCallback?
                synchronized(providerHolder) {
                    callback = providerHolder.callback
                    providerHolder.callback = null
                    providerHolder.value = value
                }
                callback!!.onResult(value)
            }
            7 -> addPending()
            9 -> {
                val threadConfig = target as ThreadConfig
                val runnable2 = payload as Runnable
                // The priority and any StrictMode policy are set on the current thread and stay in
                // force after the runnable returns.
                Process.setThreadPriority(threadConfig.priority)
                val attachmentPolicy = threadConfig.threadPolicy
                if (attachmentPolicy != null) {
                    StrictMode.setThreadPolicy(attachmentPolicy)
                }
                runnable2.run()
            }
            10 -> {
                val callable = target as Callable<*>
                val completionHolder = payload as CompletionHolder
                // Only Exception is caught and sent to the completion source, so an Error thrown
                // by the callable propagates instead.
                try {
                    val callResult = callable.call()
                    val taskCompletionSource = completionHolder.source as TaskCompletionSource
                    taskCompletionSource.setResult(callResult)
                } catch (th: Exception) {
                    val taskCompletionSource2 = completionHolder.source as TaskCompletionSource
                    taskCompletionSource2.setException(th)
                }
            }
            11 -> {
                val forcedSendTask = target as ForcedSendTask
                val countDownLatch = payload as CountDownLatch
                try {
                    val transport = forcedSendTask.transport
                    val priority = Priority.HIGHEST
                    if (transport is TransportImpl) {
                        val transportContext = transport.transportContext.withPriority(priority)
                        // The transport context is copied with HIGHEST priority before the upload
                        // is requested.
                        TransportRuntime.getInstance().uploader.upload(transportContext, 1)
                    } else {
                        val tag = yh1.l("ForcedSender")
                        if (Log.isLoggable(tag, 5)) {
                            Log.w(tag, String.format("Expected instance of `TransportImpl`, got `%s`.", transport))
                        }
                    }
                } catch (e: SQLException) {
                }
                // The countdown sits after the try, so waiters are released even when an
                // SQLException was swallowed.
                countDownLatch.countDown()
            }
            12 -> {
                val graphFragment = target as GraphFragment
                val pattern = payload as String
                // The window starts graphHours before the chart's maximum x; with graphHours 24 it
                // starts 86,400,000 ms earlier.
                val axisMin = graphFragment.belnerioChart.xChartMax - graphFragment.graphHours * 60 * 60 * 1000
                val axisMax = graphFragment.belnerioChart.xChartMax
                val visibleXRange = graphFragment.belnerioChart.visibleXRange

                DateFormat.format(pattern, axisMin.toLong())
                val belnerioChart = graphFragment.belnerioChart
                val axis = belnerioChart.g(AxisDependency.LEFT)
                val transformer = belnerioChart.U
                // The object obtained here is filled with the transformer, the window start as a
                // float, zero, the left axis and the chart, and then handed to the chart.
                val obtain = ChartJob.J.b() as ChartJob
                obtain.E = transformer
                obtain.F = axisMin.toFloat()
                obtain.G = 0f
                obtain.H = axis
                obtain.I = belnerioChart
                belnerioChart.a(obtain)

                graphFragment.belnerioChart.e()
                graphFragment.belnerioChart.invalidate()
            }
            else -> {
                val jobService = target as BelnerioJobService
                val jobParameters = payload as JobParameters?
                Timber.treeCount()
                // Without a stored device code, nothing is read or sent and the job only finishes.
                val string = PreferenceManager.getDefaultSharedPreferences(jobService).getString("device_code", null)
                if (string != null) {
                    // 16進文字列のデバイスコードをバイト列に変換
                    val deviceCode = ByteArray(string.length / 2)
                    for (n in deviceCode.indices) {
                        deviceCode[n] = ((Character.digit(string[n * 2], 16) shl 4) + Character.digit(string[n * 2 + 1], 16)).toByte()
                    }
                    val mbh = BelnerioDbHelper(jobService, 1)
                    val mdb = mbh.readableDatabase
                    // Only located rows that still lack a sea-level pressure are selected, oldest
                    // first, at most 100 per run.
                    val cursor = mdb.query("belnerio", arrayOf("at_ms", "pa", "lat", "lng"), "lat!=0.0 AND lng!=0.0 AND pa_sea IS NULL", null, null, null, "at_ms ASC", "100")
                    val barList = ArrayList<BarometerReading?>(cursor.count)
                    var index = 0
                    // The list is filled with nulls up to the row count so that set(index) in the
                    // read loop has a slot to replace.
                    while (barList.size < cursor.count) {
                        barList.add(null)
                    }
                    while (cursor.moveToNext()) {
                        val br = BarometerReading()
                        br.time = cursor.getLong(0)
                        br.pressure = cursor.getInt(1)
                        br.latitude = cursor.getDouble(2)
                        br.longitude = cursor.getDouble(3)
                        barList.set(index, br)
                        index++
                    }
                    cursor.close()

                    mdb.close()
                    if (barList.isEmpty()) {
                        Timber.treeCount()
                    } else {
                        if (Timber.treeCount() > 0) {
                            barList.size
                        }
                        // Each reading takes 20 bytes (8 time, 4 pressure, 4 latitude, 4
                        // longitude); the 18 header bytes fit the 2-byte short and a device code
                        // of up to 16 bytes. With three readings the buffer is 78 bytes.
                        val byteBuffer = ByteBuffer.allocate(barList.size * 20 + 18)
                        byteBuffer.order(ByteOrder.BIG_ENDIAN)
                        byteBuffer.putShort(1.toShort())
                        byteBuffer.put(deviceCode)
                        for (reading in barList) {
                            if (reading != null) {
                                var lat = reading.latitude
                                var lng = reading.longitude
                                // Negative coordinates are shifted to be non-negative: lat -35.5
                                // becomes 144.5 and lng -0.5 becomes 359.5.
                                if (lat < 0.0) {
                                    lat += 180.0
                                }
                                if (lng < 0.0) {
                                    lng += 360.0
                                }
                                byteBuffer.putLong(reading.time)
                                byteBuffer.putInt(reading.pressure)
                                // Degrees are scaled by one million into an int: 359.5 gives
                                // 359,500,000, which fits because the largest shifted value stays
                                // below 2,147,483,647.
                                byteBuffer.putInt((lat * 1000000.0).toInt())
                                byteBuffer.putInt((lng * 1000000.0).toInt())
                            }
                        }
                        val rec = ValueRequest()
                        rec.setData_base64(Base64.encodeToString(byteBuffer.array(), 2))
                        val version = Build.VERSION.SDK_INT
                        // On API 28 and above, the process is bound to the network the job was
                        // given, when the job parameters carry one.
                        if (version >= 28 && jobParameters?.network != null) {
                            val connectivityManager = jobService.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                            val linkProperties = connectivityManager.getLinkProperties(jobParameters.network!!)
                            connectivityManager.bindProcessToNetwork(jobParameters.network!!)
                            if (Timber.treeCount() > 0 && linkProperties != null) {
                                linkProperties.interfaceName
                            }
                        }
                        var valueResponse: ValueResponse? = null
                        // Every failure is caught and reported, leaving valueResponse null, so the
                        // rows keep pa_sea NULL and are selected again on a later run.
                        try {
                            valueResponse = jobService.lambdaBelnerio.Value(rec)
                        } catch (e2: LambdaFunctionException) {
                            e2.printStackTrace()
                            if (Timber.treeCount() > 0) {
                                Timber.d("executeBelnerioValueRegister: LambdaFunctionException: " + e2.C)
                            }
                            AppHelper.reportException(e2)
                        } catch (e3: AmazonClientException) {
                            e3.printStackTrace()
                            if (Timber.treeCount() > 0) {
                                Timber.d("executeBelnerioValueRegister: AmazonClientException: " + e3.message)
                            }
                            AppHelper.reportException(e3)
                        } catch (e4: Exception) {
                            e4.printStackTrace()
                            if (Timber.treeCount() > 0) {
                                Timber.d("executeBelnerioValueRegister: Exception: " + e4.message)
                            }
                            AppHelper.reportException(e4)
                        }

                        Timber.treeCount()
                        // The release step runs whether or not the call succeeded, because every
                        // exception was caught above.
                        if (Build.VERSION.SDK_INT >= 28) {
                            val connectivityManager = jobService.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                            NetworkBinder.release(connectivityManager)
                            Timber.treeCount()
                        }
                        // The database is updated only when the response reports "success".
                        if (valueResponse != null && "success" == valueResponse.result) {
                            val wdb = mbh.writableDatabase
                            val cv = ContentValues()
                            // A single ContentValues is reused for every item; both keys are
                            // overwritten each time, and each item updates the rows whose at_ms
                            // equals its at value.
                            for (item in valueResponse.datas) {
                                cv.put("pa_sea", item.sea_pa)
                                cv.put("alt", item.alt)
                                wdb.update("belnerio", cv, "at_ms=" + item.at, null)
                            }
                            wdb.close()
                            // After the updates, listeners in the app are told to refresh through
                            // a local broadcast.
                            val belnerioRefresh = Intent("BELNERIO_REFRESH")
                            LocalBroadcastManager.getInstance(jobService).sendBroadcast(belnerioRefresh)
                        }
                    }
                }

                Timber.treeCount()
                // Every path that does not throw reaches this point, including the one without a
                // device code, so the job is always reported finished without a reschedule
                // request.
                jobService.jobFinished(jobParameters, false)
            }
        }
    }

    private fun addPending() {
        val pendingTasks = this.target as PendingTasks
        val future = this.payload as LazyValue
        // Under the lock, the value itself is queued while current is null; otherwise it is
        // resolved with get() and the result is added to current.
        synchronized(pendingTasks) {
            if (pendingTasks.current == null) {
                pendingTasks.pending.add(future)
            } else {
                pendingTasks.current!!.add(future.get())
            }
        }
    }
}
