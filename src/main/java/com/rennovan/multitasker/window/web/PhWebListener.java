/*
 * Callback interface through which a URI string is handed on to be loaded.
 */
package com.rennovan.multitasker.window.web;

public interface PhWebListener {
    void onLoadUri(String uri);
}
