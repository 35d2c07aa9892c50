/*
 * Wraps a provider so the first value from its get() is kept and returned by every later get(). A
 * volatile read of value skips the lock once it is set. The check is repeated inside synchronized
 * so two threads can't both call the delegate. If delegate.get() throws, value stays UNINITIALIZED
 * and the next call tries again.
 */
package app.di;

import inject.Provider;

public final class DoubleCheck implements Provider {

    // 初期値
    public static final Object UNINITIALIZED = new Object();

    // delegをラップかDoubleCheckの場合は自身を返す
    public static Provider of(DelegateProvider delegate) {
        if ((Object) delegate instanceof DoubleCheck) {
            return delegate;
        }
        return new DoubleCheck(delegate);
    }

    // 最初はdelegate、値の生成後はnull
    public volatile Provider delegate;
    // 最初UNINITIALIZED、その後インスタンス
    public volatile Object value = UNINITIALIZED;

    public DoubleCheck(DelegateProvider delegate) {
        this.delegate = delegate;
    }

    @Override
    public final Object get() {
        Object result = value;
        if (result == UNINITIALIZED) {
            synchronized (this) {
                result = value;
                if (result == UNINITIALIZED) {
                    result = delegate.get();
                    // synchronized is reentrant, so delegate.get() can call back into this get()
                    // on the same thread and store a value first. The same instance is accepted,
                    // and a different one throws.
                    Object currentInstance = value;
                    // needed to handle reentrant calls
                    if (currentInstance != UNINITIALIZED && currentInstance != result) {
                        throw new IllegalStateException(
                                "Scoped provider was invoked recursively returning different results: "
                                        + currentInstance
                                        + " & "
                                        + result
                                        + ". This is likely due to a circular dependency.");
                    }

                    value = result;
                    // Once value is set the delegate is never read again, so dropping it lets it
                    // be garbage-collected.
                    delegate = null;
                }
            }
        }
        return result;
    }
}
