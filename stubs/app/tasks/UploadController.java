// Stand-in for Google measurement's upload controller (not served here): it uploads nothing.
package app.tasks;

public final class UploadController {

    public UploadController(AppMeasurementImpl measurement) {
    }

    public void start() {
    }

    public void startUpload() {
    }
}
