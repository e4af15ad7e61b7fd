// Stand-in for okhttputils' Callback (com.zhy:okhttputils 2.6.x, not served): turns the response
// into T on the network thread; onError/onResponse are then called on the main thread.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * The library's Callback also has onBefore, onAfter, inProgress.
 */
public abstract class Callback<T> {
    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);
}
