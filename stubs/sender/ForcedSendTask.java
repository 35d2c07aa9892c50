// Stand-in for the data transport library's forced sender (library internal, TaskRunnable's
// kind 11).
package sender;

public final class ForcedSendTask {
    public Object transport;
}
