// Stand-in for Google measurement's trigger registration callback (not served here).
package app.trigger;

import app.tasks.TriggerRegistrar;
import app.tasks.TriggerRegistration;

public final class TriggerCallback {
    public TriggerRegistrar registrar;
    public TriggerRegistration registration;
}
