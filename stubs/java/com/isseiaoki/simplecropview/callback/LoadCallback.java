// Stand-in for SimpleCropView's com.isseiaoki.simplecropview.callback.LoadCallback (not the real library).
package com.isseiaoki.simplecropview.callback;

public interface LoadCallback extends Callback {
    void onSuccess();
}
