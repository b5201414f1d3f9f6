package com.lannoria.db;

/**
 * One stored row: its id and its payload.
 */
public class BaseDBData<T> {
    private final int id;
    private final T data;

    public BaseDBData(int id, T data) {
        this.id = id;
        this.data = data;
    }

    public int getId() {
        return id;
    }

    public T getData() {
        return data;
    }
}
