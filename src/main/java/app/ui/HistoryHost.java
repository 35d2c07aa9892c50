package app.ui;

/**
 * The host of the history list (MainActivity): HistoryFragment holds it and hands it to
 * HistoryAdapter, whose row clicks read it.
 */
public interface HistoryHost {
}
