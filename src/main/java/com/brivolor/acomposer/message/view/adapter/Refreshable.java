/*
 * Marks a holder whose displayed content can be reloaded on demand.
 */
package com.brivolor.acomposer.message.view.adapter;

public interface Refreshable {
    void refresh();
}
