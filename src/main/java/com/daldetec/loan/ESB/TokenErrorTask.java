/*
 * A Runnable that, when run, passes its stored context to the client's expired-session handling,
 * so it can be posted for later execution.
 */
package com.daldetec.loan.ESB;

import android.content.Context;

class TokenErrorTask implements Runnable {
    final ApiClient client;
    final Context context;

    TokenErrorTask(ApiClient client, Context context) {
        this.client = client;
        this.context = context;
    }

    @Override
    public void run() {
        client.handleExpiredSession(this.context);
    }
}
