/*
 * Names the four states a permission can hold, starting from uninitialized.
 */
package app.tasks;

public enum PermissionState {
    UNINITIALIZED,
    DEFAULT,
    DENIED,
    GRANTED;
}
