/*
 * Result hook: onSuccess gets the value, onError gets the failure.
 */
package app.model;

public interface Callback<T> {
    void onSuccess(T res);
    void onError(Exception e);
}
