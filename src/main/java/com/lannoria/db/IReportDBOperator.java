/*
 * Specializes the operator to String payloads and adds deletion by a first and a last id.
 */
package com.lannoria.db;

public interface IReportDBOperator extends IDBOperator<String> {

    void deleteDataByIdCipher(int first, int last);
}
