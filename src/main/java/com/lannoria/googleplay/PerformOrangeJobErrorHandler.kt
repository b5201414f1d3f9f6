/*
 * Hands a throwable from a PurchasesUpdate flow, together with that flow's collector, to the
 * ThirdPartySdk's handleError, so the SDK decides how the failure is handled.
 */
package com.lannoria.googleplay

import kotlinx.coroutines.flow.FlowCollector

class PerformOrangeJobErrorHandler (private val sdk : ThirdPartySdk){
    suspend operator fun invoke(collector:FlowCollector<PurchasesUpdate>, e:Throwable){
        sdk.handleError(e)
    }

}
