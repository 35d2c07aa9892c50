// Stand-in for the fragment library's strict-mode violation (library internal, TaskRunnable's
// kind 3 throws it).
package strictmode;

public class PolicyViolation extends RuntimeException {
}
