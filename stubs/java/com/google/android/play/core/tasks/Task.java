// Stand-in for Play Core tasks (com.google.android.play.core.tasks.Task): the result of an
// asynchronous Play call. The stand-ins only make finished tasks.
package com.google.android.play.core.tasks;

public abstract class Task<ResultT> {

    public abstract boolean isSuccessful();

    public abstract ResultT getResult();

    /** The listener runs on the main thread. */
    public abstract Task<ResultT> addOnCompleteListener(OnCompleteListener<ResultT> listener);
}
