/*
 * Stand-in for serialworker-rx2's RxRs485SerialWorker, which no reachable registry serves: the
 * served Rs485SerialWorker under the name the app extends; the app uses none of its Rx calls.
 */
package com.licheedev.serialworker.worker;

import com.licheedev.serialworker.core.RecvData;
import com.licheedev.serialworker.core.SendData;

public abstract class RxRs485SerialWorker<S extends SendData, R extends RecvData> extends Rs485SerialWorker<S, R> {
}
