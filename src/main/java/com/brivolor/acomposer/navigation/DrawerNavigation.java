/*
 * Configures the navigation drawer for ComposerBaseActivity screens. It supplies the layout, view
 * and color resource IDs that NavDrawerComponent asks for. In apply, after the base setup, it adds
 * a toolbar drawer toggle, but only when the host has a toolbar view. When the drawer opens, the
 * toggle logs a side-menu page view and hides the soft keyboard. Whenever the drawer starts
 * settling, the toggle refreshes the logout, signup and subscriber-collection menu items.
 */
package com.brivolor.acomposer.navigation;

import android.content.Context;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.brivolor.acomposer.ComposerApplication;
import com.brivolor.acomposer.ComposerBaseActivity;
import com.brivolor.acomposer.R;
import com.brivolor.acomposer.features.FeatureFlags;
import com.brivolor.common.menu.MenuActionHandler;
import com.brivolor.common.navigation.NavDrawerComponent;
import com.google.android.material.navigation.NavigationView;

public class DrawerNavigation extends NavDrawerComponent<ComposerBaseActivity> {

    public DrawerNavigation(MenuActionHandler<ComposerBaseActivity> handler) {
        super(handler);
    }

    @Override
    protected int getStatusBarColor() {
        return R.color.colorPrimary;
    }

    @Override
    protected int getDrawerLayoutId() {
        return R.id.drawerlayout;
    }

    @Override
    protected int getDrawerContentLayoutId() {
        return R.layout.navigation_drawer;
    }

    @Override
    protected int getNavigationViewId() {
        return R.id.navigation_drawer;
    }

    @Override
    public void apply(final ComposerBaseActivity host) {
        super.apply(host);

        // Without a toolbar no toggle is attached, so this class adds no drawer button or drawer
        // callbacks to the screen.
        final Toolbar toolbar = host.findViewById(R.id.toolbar);

        if (toolbar != null) {
            final DrawerLayout drawerLayout = host.findViewById(getDrawerLayoutId());

            final ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(
                    host,
                    drawerLayout,
                    toolbar,
                    R.string.navigation_drawer_open,
                    R.string.navigation_drawer_close) {
                public void onDrawerOpened(View drawerView) {
                    super.onDrawerOpened(drawerView);

                    ComposerApplication.getInstance().getAnalyticsTracker().trackPageView(host, "Side Menu");

                    /* Hide the keyboard if a view has focus when the drawer opens. */
                    View focusedView = host.getCurrentFocus();
                    // Hiding the keyboard needs the window token of a focused view; with no
                    // focused view nothing is done.
                    if (focusedView != null) {
                        InputMethodManager mgr = (InputMethodManager) host.getSystemService(Context.INPUT_METHOD_SERVICE);
                        mgr.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
                    }
                }

                public void onDrawerStateChanged(int newState) {
                    super.onDrawerStateChanged(newState);

                    switch(newState) {
                        // Settling happens on each open or close movement, so the menu items are
                        // recomputed from the current login state and flags each time.
                        case DrawerLayout.STATE_SETTLING : {
                            NavigationView view = host.findViewById(getNavigationViewId());
                            // The same item variable is reused for each lookup, and each result is
                            // null-checked because the menu may lack that entry.
                            MenuItem item = view.getMenu().findItem(R.id.action_logout);
                            if(item != null) {
                                // Logout is enabled only while the application holds an access
                                // token, and disabled otherwise.
                                item.setEnabled(ComposerApplication.getInstance().hasAccessToken());
                            }
                            // Flags here only make items visible; nothing in this method hides
                            // them when a flag is off.
                            if(FeatureFlags.getProvider().hasFlag(FeatureFlags.Flag.ENABLE_NAV_DRAWER_SIGNUP)) {
                                item = view.getMenu().findItem(R.id.action_signup);
                                if (item != null) {
                                    item.setVisible(true);
                                }
                            }
                            if(FeatureFlags.getProvider().hasFlag(FeatureFlags.Flag.ENABLE_COLLECT_SUBSCRIBERS)) {
                                item = view.getMenu().findItem(R.id.action_collect_subscribers);
                                if (item != null) {
                                    item.setVisible(true);
                                }
                            }
                        }
                        break;

                        default:
                            break;
                    }
                }
            };

            // The toggle receives drawer events from here, and syncState matches its icon to the
            // drawer's current open or closed state.
            drawerLayout.addDrawerListener(drawerToggle);

            drawerToggle.syncState();
        }
    }
}
