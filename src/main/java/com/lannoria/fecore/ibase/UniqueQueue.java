package com.lannoria.fecore.ibase;

import java.util.LinkedList;

/**
 * FIFO queue holding no two equal elements (by equals: PluginSyncHelper.Function has no
 * hashCode). Enqueueing an equal element drops the older one, so the latest call is replayed in
 * its place in time.
 */
public class UniqueQueue<E> {
    private final LinkedList<E> list = new LinkedList<>();

    public synchronized void enqueue(E e) {
        list.remove(e);
        list.addLast(e);
    }

    public synchronized E dequeue() {
        return list.pollFirst();
    }

    public synchronized int size() {
        return list.size();
    }
}
