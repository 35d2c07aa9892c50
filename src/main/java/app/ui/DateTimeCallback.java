package app.ui;

/**
 * The receiver of a moment picked in DateTimePickerListener (ExportFragment).
 */
public interface DateTimeCallback {
}
