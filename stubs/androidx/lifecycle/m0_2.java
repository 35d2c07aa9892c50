// Stand-in for lifecycle-service's private dispatch runnable (lifecycle-service is not on the
// class path here): MultiTypeHolder's kind 7 posts one per event. It dispatches nothing.
package androidx.lifecycle;

public final class m0_2 implements Runnable {

    public m0_2(LifecycleRegistry registry, Lifecycle.Event event) {
    }

    @Override
    public void run() {
    }
}
