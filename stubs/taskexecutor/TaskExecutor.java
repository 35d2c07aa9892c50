// Stand-in for WorkManager's task executor interface (not served here).
package taskexecutor;

public interface TaskExecutor {
}
