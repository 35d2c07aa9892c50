/*
 * A job that uploads pending readings. schedule registers it with JobScheduler and requires any
 * network, onCreate prepares the identity and the Lambda client, and onStartJob hands the work to
 * a TaskRunnable on a new thread.
 */
package jp.taltetia.belnerio.service;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;

import com.amazonaws.regions.Regions;

import app.core.TaskRunnable;
import identity.IdentityHelper;
import jp.taltetia.belnerio.aws.lambda.LambdaBelnerio;

/**
 * Uploads the readings that wait for their sea-level pressure, as a job that needs a network.
 */
public class BelnerioJobService extends JobService {
	public static final int JOB_ID = 1;
	/** TaskRunnable's kind for the upload (its last branch). */
	public static final int UPLOAD = 13;

	public LambdaBelnerio lambdaBelnerio;

	/** Schedules the upload for when a network is there. */
	public static void schedule(Context context) {
		// Because JOB_ID is fixed, scheduling again replaces a pending job with the same id
		// instead of adding a second one.
		JobInfo.Builder builder = new JobInfo.Builder(JOB_ID, new ComponentName(context, BelnerioJobService.class));
		builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
		((JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE)).schedule(builder.build());
	}

	/** Uploads now: the same job, run as soon as a network is there. */
	public static void register(Context context) {
		schedule(context);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// init must run before credentialsProvider is read; that field stays null until the first
		// init.
		IdentityHelper.init(this);
		lambdaBelnerio = new LambdaBelnerio(this, Regions.AP_NORTHEAST_1, IdentityHelper.credentialsProvider);
	}

	/** The upload runs on its own thread and ends the job itself. */
	@Override
	public boolean onStartJob(JobParameters params) {
		new Thread(new TaskRunnable(this, UPLOAD, params)).start();
		// Returning true tells the system that the job is still running after this method returns.
		return true;
	}

	@Override
	public boolean onStopJob(JobParameters params) {
		// Returning true asks JobScheduler to reschedule the job when it is stopped before
		// finishing.
		return true;
	}
}
