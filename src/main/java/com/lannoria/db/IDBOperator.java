/*
 * Declares the lifecycle, row-level writes, bulk query and raw SQL calls that a storage class
 * offers for records carrying a T payload.
 */
package com.lannoria.db;

import android.content.Context;

import java.util.List;

public interface IDBOperator<T> {
      void init(Context context);
      void release();
      void insert(BaseDBData<T> data);
      void update(BaseDBData<T> data);
      void delete(BaseDBData<T> data);
      void sqlAction(int flag, Object... param);
      List<BaseDBData<T>> queryAll();
      void execSQL(String str);
}
