package jp.taltetia.belnerio.service;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;

/**
 * Uploads the readings that wait for their sea-level pressure, as a job that needs a network.
 */
public class BelnerioJobService extends JobService {
	public static final int JOB_ID = 1;

	/** Schedules the upload for when a network is there. */
	public static void schedule(Context context) {
		JobInfo.Builder builder = new JobInfo.Builder(JOB_ID, new ComponentName(context, BelnerioJobService.class));
		builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
		((JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE)).schedule(builder.build());
	}

	/** Uploads now: the same job, run as soon as a network is there. */
	public static void register(Context context) {
		schedule(context);
	}

	@Override
	public boolean onStartJob(JobParameters params) {
		throw new UnsupportedOperationException("The upload is not built yet");
	}

	@Override
	public boolean onStopJob(JobParameters params) {
		return true;
	}
}
