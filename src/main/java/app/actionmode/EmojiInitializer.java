/*
 * Starts emoji setup off the calling thread on a one-shot executor. It hands this initializer and
 * the InitCallback to an ApiTask. The constructors differ in which context they keep as
 * appContext.
 */
package app.actionmode;

import android.content.Context;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import checks.Checks;
import init.InitCallback;
import tasks.ApiTask;
import tasks.Initializer;
import tasks.NamedThreadFactory;

public final class EmojiInitializer implements Initializer {
	public final Context appContext;

	@Override
	public void load(final InitCallback initCallback) {
		final NamedThreadFactory threadFactory = new NamedThreadFactory("EmojiCompatInitializer");
		// Zero core threads and a maximum of one means tasks run one at a time. The deque is
		// unbounded, so extra tasks queue instead of being rejected.
		final ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(0, 1, 15L, TimeUnit.SECONDS, new LinkedBlockingDeque<>(), threadFactory);
		// This lets the single worker exit after 15 idle seconds, so the executor holds no thread
		// once the task is done.
		threadPoolExecutor.allowCoreThreadTimeOut(true);
		threadPoolExecutor.execute(new ApiTask(this, initCallback, threadPoolExecutor, 0));
	}

	public EmojiInitializer(final Context context) {
		Checks.checkNotNull(context);
		final Context applicationContext = context.getApplicationContext();
		// The application context is checked too, because getApplicationContext can return null
		// during early startup.
		Checks.checkNotNull(applicationContext);
		appContext = applicationContext;
	}

	// Only mode 1 keeps the application context; any other mode keeps the given context
	public EmojiInitializer(final Context context, final int mode) {
		if (mode != 1) {
			appContext = context;
			return;
		}
		appContext = context.getApplicationContext();
	}
}
