// Stand-in for Google measurement's host object (not served here).
package app.tasks;

public interface ServiceHost {
}
