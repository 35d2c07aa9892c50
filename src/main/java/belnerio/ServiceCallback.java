package belnerio;

/** What PressureCollector reports back to: the measurement service (BelnerioService). */
public interface ServiceCallback {
}
