/*
 * Runs one of several jobs chosen by an integer kind, so a single Runnable class can carry screen
 * reporting, service reconnects, measurement start-up, task continuations, listener callbacks,
 * trigger registration with retry, and a batching queue drain. Each constructor stores a target
 * and a payload whose real types depend on kind, and run() casts both to those types, so a
 * mismatched kind fails with ClassCastException at run time. The task kinds move results and
 * failures from one Task into a TaskSource, TaskExecutor or CompletionHandler, and read listeners
 * under the handler's lock. The default branch reuses this same instance to drain a TaskQueue,
 * replacing payload with each polled Runnable.
 */
package app.tasks;

import android.content.ComponentName;
import android.os.RemoteException;
import android.util.SparseArray;

import app.async.CanceledListener;
import app.async.CompleteListener;
import app.async.CompletionHandler;
import app.async.ExecutionFailure;
import app.async.FailureListener;
import app.async.ResultContinuation;
import app.async.SuccessListener;
import app.async.Task;
import app.async.TaskExecutor;
import app.async.TaskSource;
import app.async.TaskUtils;
import app.bundle.BundleItem;
import app.client.ClientHelper;
import app.clock.DefaultClock;
import app.common.Checks;
import app.concurrent.ConcurrentUtils;
import app.config.ThreadingConfig;
import app.core.CallbackExecutor;
import app.core.MultiTypeHolder;
import app.errors.ErrorLogger;
import app.queue.TaskQueue;
import app.text.ObjectPrinter;
import app.trigger.TriggerCallback;

import com.google.android.gms.internal.ads.gr1;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public final class DispatchTask implements Runnable {
    /**
     * Selects the branch in run() and toString(); values 0 to 12 have their own cases and any
     * other value drains a TaskQueue.
     */
    public final int kind;
    /**
     * Not final because the queue-draining branch overwrites it with the next polled Runnable, so
     * a rescheduled instance resumes with that task.
     */
    public Object payload;
    /**
     * Receiver whose type also depends on kind, for example a CompletionHandler for kinds 6 to 9
     * or a TaskQueue for the default branch.
     */
    public final Object target;

    /**
     * Takes the target first and the payload last; the other general constructor uses the reverse
     * order, so swapping the arguments silently stores each object in the wrong field.
     */
    public DispatchTask(Object target, int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
        this.target = target;
    }

    /**
     * Used by kind 7: under the handler's lock, passes the payload task's exception to a
     * FailureListener; a null listener makes it a no-op, and a task with no exception fails the
     * null check.
     */
    private final void deliverFailure() {
        synchronized (((CompletionHandler) target).lock) {
            Object listener = ((CompletionHandler) target).listener;
            if (listener != null) {
                Exception exception = ((Task) payload).getException();
                Checks.checkNotNull(exception);
                ((FailureListener) listener).onFailure(exception);
            }
        }
    }

    /**
     * Used by kind 8: the success counterpart of deliverFailure, handing the task's result to a
     * SuccessListener while holding the same lock, so reading the listener and calling it cannot
     * interleave with other code synchronized on that lock.
     */
    private final void deliverResult() {
        synchronized (((CompletionHandler) target).lock) {
            Object listener = ((CompletionHandler) target).listener;
            if (listener != null) {
                ((SuccessListener) listener).onSuccess(((Task) payload).getResult());
            }
        }
    }

    @Override
    public final String toString() {
        // Only kind 11 has a custom form: it prints the class's simple name followed by a holder
        // whose secondary slot is the trigger callback; every other kind falls back to
        // Object.toString.
        switch (kind) {
            case 11:
                ObjectPrinter current = new ObjectPrinter(DispatchTask.class.getSimpleName(), 0);
                MultiTypeHolder multiTypeHolder = new MultiTypeHolder();
                ((MultiTypeHolder) current.current).tertiary = multiTypeHolder;
                current.current = multiTypeHolder;
                multiTypeHolder.secondary = ((TriggerCallback) target);
                return current.toString();
            default:
                return super.toString();
        }
    }

    @Override
    public final void run() {
        // Shared by the three failure handlers of kind 11 to carry the retry delay in seconds.
        int delay;
        switch (kind) {
            case 0:
                MeasurementServiceClient measurementServiceClient = (MeasurementServiceClient) target;
                ScreenViewService screenViewService = measurementServiceClient.screenViewService;
                // Kind 0 sends the current screen to a bound service; with no service connected it
                // only logs an error and the screen is dropped.
                if (screenViewService == null) {
                    measurementServiceClient.getLogger().errorLog.log("Failed to send current screen to service");
                } else {
                    try {
                        ScreenInfo screenInfo = (ScreenInfo) payload;
                        // A null ScreenInfo is sent as timestamp 0 with null name and class, still
                        // tagged with this app's package name.
                        screenViewService.setCurrentScreen(screenInfo == null ? 0L : screenInfo.timestamp, screenInfo == null ? null : screenInfo.name, screenInfo == null ? null : screenInfo.className, measurementServiceClient.getContext().getPackageName());
                        // Reached only if the remote call did not throw, so a RemoteException
                        // leaves the screen unmarked and is logged instead of propagated.
                        measurementServiceClient.markScreenSent();
                    } catch (RemoteException e) {
                        measurementServiceClient.getLogger().errorLog.logValue(e, "Failed to send current screen to the service");
                    }
                }
                return;
            case 1:
                ComponentName componentName = (ComponentName) payload;
                // Kind 1 handles a service disconnect: the service is cleared and a reconnect
                // started only when one was set, so a second disconnect notice with no service in
                // between does nothing.
                MeasurementServiceClient serviceClient = ((ServiceBinder) target).client;
                serviceClient.checkThread();
                if (serviceClient.screenViewService != null) {
                    serviceClient.screenViewService = null;
                    serviceClient.getLogger().debugLog.logValue(componentName, "Disconnected from device MeasurementService");
                    serviceClient.checkThread();
                    serviceClient.connect();
                    return;
                }
                return;
            case 2:
                ((AppMeasurementImpl) payload).ensureInitialized();
                AppMeasurementImpl appMeasurementImpl = (AppMeasurementImpl) payload;
                Runnable runnable = (Runnable) target;
                appMeasurementImpl.getExecutor().checkThread();
                if (appMeasurementImpl.pendingRunnables == null) {
                    appMeasurementImpl.pendingRunnables = new ArrayList<>();
                }
                appMeasurementImpl.pendingRunnables.add(runnable);
                ((AppMeasurementImpl) payload).runPendingRunnables();
                return;
            case 3:
                // Kind 3 wires up the measurement object: each component is constructed, started
                // and only then stored on it, and clientInfo must already be set or the null check
                // throws.
                AppMeasurementImpl measurement = (AppMeasurementImpl) target;
                measurement.getExecutor().checkThread();
                measurement.connection = new ConnectionListener(measurement);
                UploadController uploadController = new UploadController(measurement);
                uploadController.start();
                measurement.uploadController = uploadController;
                ConfigStore configStore = measurement.getConfigStore();
                ClientInfo clientInfo = measurement.clientInfo;
                Checks.checkNotNull(clientInfo);
                configStore.clientInfo = clientInfo;
                EventComponent eventComponent = new EventComponent(measurement);
                eventComponent.start();
                measurement.eventComponent = eventComponent;
                SessionComponent sessionComponent = new SessionComponent(measurement);
                sessionComponent.start();
                measurement.sessionComponent = sessionComponent;
                ScheduledComponent scheduledComponent = new ScheduledComponent(measurement);
                scheduledComponent.start();
                measurement.scheduledComponent = scheduledComponent;
                DatabaseComponent databaseComponent = new DatabaseComponent(measurement);
                databaseComponent.start();
                measurement.databaseComponent = databaseComponent;
                measurement.actionListener = new ActionListener(measurement);
                // A count mismatch is only logged; start-up continues and initialized is still set
                // to true.
                if (measurement.initializedCount != measurement.expectedCount) {
                    measurement.getLogger().errorLog.logValues(measurement.initializedCount, measurement.expectedCount, "Not all upload components initialized");
                }
                measurement.initialized = true;
                measurement.getExecutor().checkThread();
                UploadController activeController = measurement.uploadController;
                AppMeasurementImpl.register(activeController);
                activeController.startUpload();
                // A stored upload time of 0 counts as never set and is replaced with the current
                // wall-clock time in milliseconds; a non-zero value is kept.
                if (measurement.eventComponent.lastUploadTime.a() == 0L) {
                    gr1 lastUploadTime = measurement.eventComponent.lastUploadTime;
                    ((DefaultClock) measurement.getClock()).getClass();
                    lastUploadTime.b(System.currentTimeMillis());
                }
                measurement.onInitialized();
                return;
            case 4:
                // Kind 4 runs a value continuation: if the payload task reports done, the
                // dependent source is canceled instead of calling the continuation.
                TaskSource sourceTask = (TaskSource) payload;
                if (sourceTask.done) {
                    ((TaskExecutor) target).source.cancel();
                    return;
                }
                Object result;
                try {
                    result = ((TaskExecutor) target).continuation.then((Task) payload);
                } catch (ExecutionFailure e) {
                    // An ExecutionFailure is unwrapped when its cause is an Exception, so
                    // listeners see the original error; a cause that is not an Exception leaves
                    // the wrapper itself as the failure.
                    if (e.getCause() instanceof Exception) {
                        ((TaskExecutor) target).source.setException((Exception) e.getCause());
                        return;
                    }
                    ((TaskExecutor) target).source.setException(e);
                    return;
                } catch (Exception e) {
                    ((TaskExecutor) target).source.setException(e);
                    return;
                }
                ((TaskExecutor) target).source.setResult(result);
                return;
            case 5:
                // Kind 5 works like kind 4, but the continuation returns a Task whose outcome is
                // forwarded to the same TaskExecutor.
                Task previous = (Task) payload;
                Task next;
                try {
                    next = (Task) ((TaskExecutor) target).continuation.then(previous);
                } catch (ExecutionFailure e) {
                    if (e.getCause() instanceof Exception) {
                        ((TaskExecutor) target).source.setException((Exception) e.getCause());
                        return;
                    }
                    ((TaskExecutor) target).source.setException(e);
                    return;
                } catch (Exception e) {
                    ((TaskExecutor) target).source.setException(e);
                    return;
                }
                TaskExecutor taskExecutor = (TaskExecutor) target;
                // A null Task cannot be chained, so it is turned into a NullPointerException
                // failure.
                if (next == null) {
                    taskExecutor.setException(new NullPointerException("Continuation returned null"));
                    return;
                }
                CallbackExecutor executor = TaskUtils.executor;
                TaskSource nextSource = (TaskSource) next;
                // The executor is registered for success, completion and cancellation of the
                // returned task, and drain() is called after each enqueue so the queue is
                // processed right after each handler is added.
                nextSource.queue.enqueue(new CompletionHandler(executor, (SuccessListener) taskExecutor));
                nextSource.drain();
                next.addListener(executor, taskExecutor);
                nextSource.queue.enqueue(new CompletionHandler(executor, (CanceledListener) taskExecutor));
                nextSource.drain();
                return;
            case 6:
                // Kinds 6, 7 and 8 deliver completion, failure and success to a
                // CompletionHandler's listener, each under the handler's lock and skipped when the
                // listener is null.
                synchronized (((CompletionHandler) target).lock) {
                    Object listener = ((CompletionHandler) target).listener;
                    if (listener != null) {
                        ((CompleteListener) listener).onComplete((Task) payload);
                    }
                }
                return;
            case 7:
                deliverFailure();
                return;
            case 8:
                deliverResult();
                return;
            case 9:
                Task task = (Task) payload;
                TaskSource continuationResult;
                try {
                    // Kind 9 applies the continuation stored in the handler's lock field to the
                    // payload task's result and chains on the TaskSource it returns.
                    continuationResult = ((ResultContinuation) ((CompletionHandler) target).lock).then(task.getResult());
                } catch (ExecutionFailure e) {
                    CompletionHandler failedHandler = (CompletionHandler) target;
                    if (e.getCause() instanceof Exception) {
                        failedHandler.setException((Exception) e.getCause());
                        return;
                    } else {
                        failedHandler.setException(e);
                        return;
                    }
                } catch (CancellationException e) {
                    ((CompletionHandler) target).cancel();
                    return;
                } catch (Exception e) {
                    ((CompletionHandler) target).setException(e);
                    return;
                }
                CompletionHandler handler = (CompletionHandler) target;
                // As in kind 5, the handler listens for success, completion and cancellation of
                // the returned source; a null source fails the handler with a
                // NullPointerException.
                if (continuationResult != null) {
                    CallbackExecutor callbackExecutor = TaskUtils.executor;
                    continuationResult.queue.enqueue(new CompletionHandler(callbackExecutor, (SuccessListener) handler));
                    continuationResult.drain();
                    continuationResult.addListener(callbackExecutor, handler);
                    continuationResult.queue.enqueue(new CompletionHandler(callbackExecutor, (CanceledListener) handler));
                    continuationResult.drain();
                    return;
                }
                handler.setException(new NullPointerException("Continuation returned null"));
                return;
            case 10:
                // Kind 10 runs the Callable and stores its value or failure in the payload source;
                // Throwables that are not Exceptions, such as Errors, are wrapped in
                // RuntimeException because setException takes an Exception.
                try {
                    ((TaskSource) payload).setResult(((Callable) target).call());
                    return;
                } catch (Exception e) {
                    ((TaskSource) payload).setException(e);
                    return;
                } catch (Throwable t) {
                    ((TaskSource) payload).setException(new RuntimeException(t));
                    return;
                }
            case 11:
                // Kind 11 waits for a trigger registration future; the three catch blocks below
                // apply the same failure handling to an ExecutionException's cause, a
                // RuntimeException and an Error.
                final TriggerCallback triggerCallback = (TriggerCallback) target;
                try {
                    ConcurrentUtils.await((Future) payload);
                } catch (ExecutionException e) {
                    // Failure handling runs on the registrar's thread; when the registration flag
                    // is off, the registrar is flushed and the error logged with no retry.
                    triggerCallback.registrar.checkThread();
                    triggerCallback.registrar.registering = false;
                    if (!triggerCallback.registrar.getConfig().getBoolean(null, Flags.TRIGGER_REGISTRATION)) {
                        triggerCallback.registrar.flush();
                        triggerCallback.registrar.getLogger().errorLog.logValue(e.getCause(), "registerTriggerAsync failed with throwable");
                        return;
                    }
                    // With the flag on, the registration is put back on the list for a later
                    // attempt.
                    triggerCallback.registrar.getRegistrations().add(triggerCallback.registration);
                    TriggerRegistrar triggerRegistrar = triggerCallback.registrar;
                    // Backoff cap: starting at 1, retries are scheduled after 1, 2, 4, 8, 16, 32
                    // and 64 seconds; the next failure finds 128, resets the delay to 1 and only
                    // logs, so the following cycle starts over at 1 second.
                    if (triggerRegistrar.retryDelaySeconds > 64) {
                        triggerRegistrar.retryDelaySeconds = 1;
                        triggerRegistrar.getLogger().warnLog.logValues(Logger.wrap(triggerCallback.registrar.getAppInfo().getAppId()), Logger.wrap(e.getCause().toString()), "registerTriggerAsync failed. May try later. App ID, throwable");
                        return;
                    }
                    triggerRegistrar.getLogger().warnLog.logFormatted("registerTriggerAsync failed. App ID, delay in seconds, throwable", Logger.wrap(triggerCallback.registrar.getAppInfo().getAppId()), Logger.wrap(String.valueOf(triggerCallback.registrar.retryDelaySeconds)), Logger.wrap(e.getCause().toString()));
                    TriggerRegistrar retryRegistrar = triggerCallback.registrar;
                    delay = retryRegistrar.retryDelaySeconds;
                    // The retry timer is created once and reused for later failures.
                    if (retryRegistrar.retryTimer == null) {
                        retryRegistrar.retryTimer = new RetryTimer(retryRegistrar, (ServiceHost) retryRegistrar.configSource, 0);
                    }
                    // The seconds value is multiplied by 1000 before scheduling, so a delay of 8
                    // gives 8000; the delay is at most 64 here, so the product cannot overflow.
                    retryRegistrar.retryTimer.schedule(delay * 1000);
                    // Exponential backoff for the next attempt
                    triggerCallback.registrar.retryDelaySeconds <<= 1;
                    return;
                } catch (RuntimeException e) {
                    triggerCallback.registrar.checkThread();
                    triggerCallback.registrar.registering = false;
                    if (!triggerCallback.registrar.getConfig().getBoolean(null, Flags.TRIGGER_REGISTRATION)) {
                        triggerCallback.registrar.flush();
                        triggerCallback.registrar.getLogger().errorLog.logValue(e, "registerTriggerAsync failed with throwable");
                        return;
                    }
                    triggerCallback.registrar.getRegistrations().add(triggerCallback.registration);
                    TriggerRegistrar triggerRegistrar = triggerCallback.registrar;
                    if (triggerRegistrar.retryDelaySeconds > 64) {
                        triggerRegistrar.retryDelaySeconds = 1;
                        triggerRegistrar.getLogger().warnLog.logValues(Logger.wrap(triggerCallback.registrar.getAppInfo().getAppId()), Logger.wrap(e.toString()), "registerTriggerAsync failed. May try later. App ID, throwable");
                        return;
                    }
                    triggerRegistrar.getLogger().warnLog.logFormatted("registerTriggerAsync failed. App ID, delay in seconds, throwable", Logger.wrap(triggerCallback.registrar.getAppInfo().getAppId()), Logger.wrap(String.valueOf(triggerCallback.registrar.retryDelaySeconds)), Logger.wrap(e.toString()));
                    TriggerRegistrar retryRegistrar = triggerCallback.registrar;
                    delay = retryRegistrar.retryDelaySeconds;
                    if (retryRegistrar.retryTimer == null) {
                        retryRegistrar.retryTimer = new RetryTimer(retryRegistrar, (ServiceHost) retryRegistrar.configSource, 0);
                    }
                    retryRegistrar.retryTimer.schedule(delay * 1000);
                    triggerCallback.registrar.retryDelaySeconds <<= 1;
                    return;
                } catch (Error e) {
                    triggerCallback.registrar.checkThread();
                    triggerCallback.registrar.registering = false;
                    if (!triggerCallback.registrar.getConfig().getBoolean(null, Flags.TRIGGER_REGISTRATION)) {
                        triggerCallback.registrar.flush();
                        triggerCallback.registrar.getLogger().errorLog.logValue(e, "registerTriggerAsync failed with throwable");
                        return;
                    }
                    triggerCallback.registrar.getRegistrations().add(triggerCallback.registration);
                    TriggerRegistrar triggerRegistrar = triggerCallback.registrar;
                    if (triggerRegistrar.retryDelaySeconds > 64) {
                        triggerRegistrar.retryDelaySeconds = 1;
                        triggerRegistrar.getLogger().warnLog.logValues(Logger.wrap(triggerCallback.registrar.getAppInfo().getAppId()), Logger.wrap(e.toString()), "registerTriggerAsync failed. May try later. App ID, throwable");
                        return;
                    }
                    triggerRegistrar.getLogger().warnLog.logFormatted("registerTriggerAsync failed. App ID, delay in seconds, throwable", Logger.wrap(triggerCallback.registrar.getAppInfo().getAppId()), Logger.wrap(String.valueOf(triggerCallback.registrar.retryDelaySeconds)), Logger.wrap(e.toString()));
                    TriggerRegistrar retryRegistrar = triggerCallback.registrar;
                    delay = retryRegistrar.retryDelaySeconds;
                    if (retryRegistrar.retryTimer == null) {
                        retryRegistrar.retryTimer = new RetryTimer(retryRegistrar, (ServiceHost) retryRegistrar.configSource, 0);
                    }
                    retryRegistrar.retryTimer.schedule(delay * 1000);
                    triggerCallback.registrar.retryDelaySeconds <<= 1;
                    return;
                }
                // Success path: with the flag on, the trigger's key and value are put into the
                // stored SparseArray and saved back, replacing any earlier entry with the same
                // key, and the retry delay resets to 1 second.
                triggerCallback.registrar.checkThread();
                if (triggerCallback.registrar.getConfig().getBoolean(null, Flags.TRIGGER_REGISTRATION)) {
                    SparseArray array = triggerCallback.registrar.getStorage().loadRegisteredTriggers();
                    TriggerRegistration registration = triggerCallback.registration;
                    array.put(registration.key, registration.value);
                    triggerCallback.registrar.getStorage().saveRegisteredTriggers(array);
                    TriggerRegistrar registrar = triggerCallback.registrar;
                    registrar.registering = false;
                    registrar.retryDelaySeconds = 1;
                    registrar.getLogger().infoLog.logValue(triggerCallback.registration.uri, "Successfully registered trigger URI");
                    triggerCallback.registrar.flush();
                } else {
                    TriggerRegistrar registrar = triggerCallback.registrar;
                    registrar.registering = false;
                    registrar.flush();
                    triggerCallback.registrar.getLogger().infoLog.logValue(triggerCallback.registration.uri, "registerTriggerAsync ran. uri");
                }
                return;
            case 12:
                // Kind 12 hands the bundle item and the helper to ClientHelper.handleBundle.
                ClientHelper.handleBundle((ClientHelper) target, (BundleItem) payload);
                return;
            default:
                // Any other kind drains a TaskQueue, starting with payload as the first Runnable.
                TaskQueue taskQueue = (TaskQueue) target;
                int count = 0;
                // Runs queued tasks; after 16 in a row it hands the queue back to the executor if needed
                do {
                    try {
                        ((Runnable) payload).run();
                    } catch (Throwable t) {
                        // Each task's Throwable is logged and swallowed, so one failing task does
                        // not stop the rest of the queue.
                        ErrorLogger.log(ThreadingConfig.DEFAULT_LEVEL, t);
                    }
                    Runnable queued = taskQueue.poll();
                    // An empty queue ends the drain without rescheduling.
                    if (queued == null) {
                        return;
                    }
                    payload = queued;
                } while (++count < 16 || !taskQueue.executor.isIdle());
                taskQueue.executor.schedule(taskQueue, this);
                return;
        }
    }

    /**
     * Same as the first constructor, but with the payload first and the target second.
     */
    public DispatchTask(Object payload, Object target, int kind) {
        this.kind = kind;
        this.payload = payload;
        this.target = target;
    }

    /**
     * Fixes kind 2, with the measurement object as payload and the runnable as target, matching
     * the casts in that branch.
     */
    public DispatchTask(AppMeasurementImpl measurement, Runnable runnable) {
        this.kind = 2;
        this.payload = measurement;
        this.target = runnable;
    }
}
