/*
 * Export settings passed to CsvExportTask and stored as JSON: range ends in epoch ms and three
 * optional column flags.
 */
package app.ui;

public final class ExportParams {
    public long from;
    public long to;
    public boolean includeMslp;
    public boolean includeAltitude;
    public boolean includeLatLng;
}
