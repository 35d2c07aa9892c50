/*
 * Marks a Provider as one that DoubleCheck accepts as a delegate; it adds no methods.
 */
package app.di;

import inject.Provider;

public interface DelegateProvider extends Provider {
}
