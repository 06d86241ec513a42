/*
 * Pairs one Retrofit Call with a counter that starts at zero. incrementDepth adds one to it, and
 * getDepth reads it.
 */
package com.lorritor.geosearch.retrofit;

import retrofit2.Call;

public class CallRepeat<T> {
    int depth;
    Call<T> call;

    public CallRepeat(Call<T> call) {
        this.call = call;
        this.depth = 0;
    }

    public void incrementDepth() {
        this.depth++;
    }

    public int getDepth() {
        return this.depth;
    }

    public Call<T> getCall() {
        return this.call;
    }
}
