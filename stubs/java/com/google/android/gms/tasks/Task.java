// Stand-in for Google Play services tasks (com.google.android.gms.tasks.Task): the result of an
// asynchronous call. The stand-ins only make finished tasks (see Tasks).
package com.google.android.gms.tasks;

public abstract class Task<TResult> {

    public abstract boolean isSuccessful();

    /** Throws IllegalStateException, carrying the failure, when the task failed. */
    public abstract TResult getResult();

    public abstract Exception getException();

    /** The listener runs on the main thread. */
    public abstract Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener);
}
