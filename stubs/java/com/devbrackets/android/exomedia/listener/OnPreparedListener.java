// Stand-in for ExoMedia's com.devbrackets.android.exomedia.listener.OnPreparedListener (not the real library).
package com.devbrackets.android.exomedia.listener;

public interface OnPreparedListener {
    void onPrepared();
}
