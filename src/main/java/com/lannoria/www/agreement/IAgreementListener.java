/*
 * Receives the outcome of the agreement prompt: accepted, refused or cancelled.
 */
package com.lannoria.www.agreement;

public interface IAgreementListener {

    void accept();

    void refuse();

    void cancellation();
}
