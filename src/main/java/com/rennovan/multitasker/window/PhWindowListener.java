/*
 * Callbacks a tool window uses to ask its host to resize, hide or raise it.
 */
package com.rennovan.multitasker.window;

public interface PhWindowListener {

    public void onChangeMiniMode(boolean isMiniMode);
    public void onClickMenu(int id, int viewId);
    public void onBringToFront(int id);
}
