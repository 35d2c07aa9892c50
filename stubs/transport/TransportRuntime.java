// Stand-in for the data transport library's runtime (library internal, TaskRunnable's kind 11):
// its uploader sends nothing.
package transport;

public final class TransportRuntime {
    private static final TransportRuntime INSTANCE = new TransportRuntime();

    public final Uploader uploader = new Uploader();

    public static TransportRuntime getInstance() {
        // Always returns the one instance, while the library throws when its runtime has not been
        // initialized.
        return INSTANCE;
    }

    public static final class Uploader {
        public void upload(TransportImpl.Context transportContext, int attempt) {
        }
    }
}
