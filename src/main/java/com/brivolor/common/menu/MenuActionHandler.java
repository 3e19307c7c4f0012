/*
 * Contract for acting on a selected menu item, given the typed host activity.
 */
package com.brivolor.common.menu;

import android.view.MenuItem;

import com.brivolor.common.ActivityHost;

public interface MenuActionHandler<A extends ActivityHost> {
    boolean onMenuItemSelected(MenuItem item, A activity);
}
