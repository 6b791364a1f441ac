// Stand-in for SimpleCropView's com.isseiaoki.simplecropview.callback.Callback (not the real library).
package com.isseiaoki.simplecropview.callback;

public interface Callback {
    void onError(Throwable e);
}
