/*
 * Defers calls on analytics adapters until they finish initializing. invoke runs a Function at
 * once when its adapter reports success, and otherwise stores it in a queue kept per adapter.
 * setInitState with INIT_SUCCESS calls notifyInit, which dequeues and runs the stored Functions
 * until the queue is empty. Adapters that are not IStatistics are skipped: their Functions are
 * neither run nor queued.
 */
package com.lannoria.fecore.ibase;

import com.lannoria.fecore.function.statistics.IStatistics;

import java.util.HashMap;
import java.util.Map;

public class PluginSyncHelper {

  private static final Map<BaseFunctionExtAdapter, UniqueQueue<Function>> map = new HashMap<>();

  public static void invoke(BaseFunctionExtAdapter io, Function function) {
    if (io instanceof IStatistics) {
      if (io.isInitSuccess()) {
        function.invoke();
      } else {
        UniqueQueue<Function> queue = map.get(io);
        if (queue == null) {
          queue = new UniqueQueue<>();
          map.put(io, queue);
        }
        queue.enqueue(function);
      }
    }
  }

  public static synchronized void notifyInit(BaseFunctionExtAdapter io) {
    UniqueQueue<Function> queue = map.get(io);
    if (queue == null) {
      return;
    }
    while (queue.size() != 0) {
      Function function = queue.dequeue();
      function.invoke();
    }
  }

  public static abstract class Function {
    public String name;

    public Function(String name) {
      this.name = name;
    }

    public abstract void invoke();

    @Override
    public boolean equals(Object obj) {
      if (obj instanceof Function) {
        // Two Functions are equal when their names are equal, whatever their invoke bodies do.
        return name.equals(((Function) obj).name);
      }

      return false;
    }

    @Override
    public String toString() {
      return this.name;
    }
  }
}
