// Stand-in for the data transport library's upload JobService (not used here; TaskRunnable's
// kind 5 ends its job): only the JobService base it is.
package com.google.android.datatransport.runtime.scheduling.jobscheduling;

import android.app.job.JobService;

public abstract class JobInfoSchedulerService extends JobService {
}
