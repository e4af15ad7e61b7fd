/*
 * Runnable that passes a calculated rate message to the withdrawal activity's onRateCalculated,
 * reached through owner.listener.activity, when it runs.
 */
package com.daldetec.loan.v3.ui;

class RateMessageTask implements Runnable {
    final RateSelectCallback owner;
    final String message;

    RateMessageTask(RateSelectCallback owner, String message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public void run() {
        owner.listener.activity.onRateCalculated(message);
    }
}
