package org.dradatia.library.task;

/**
 * A task's answer: a code whose meaning the task gives.
 */
public class TaskResult<T> {

    private final int code;

    public TaskResult(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
