/*
 * Callback that receives a task's TaskResult when the task finishes.
 */
package org.dradatia.library.task;

public interface TaskPostListener<T> {

    void onResult(TaskResult<T> result);
}
