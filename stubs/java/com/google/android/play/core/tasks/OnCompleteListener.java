// Stand-in for Play Core tasks: listener called when a Task finishes.
package com.google.android.play.core.tasks;

public interface OnCompleteListener<ResultT> {
    void onComplete(Task<ResultT> task);
}
