// Stand-in for Google datatransport's scheduler configuration (not served here): it keeps nothing.
package scheduling;

import java.util.Set;

public final class ScheduleConfig {

    public ScheduleConfig(long delta, long maxAllowedDelay, Set<?> flags) {
    }
}
