/*
 * Sets up a navigation drawer on a host's activity. supports accepts only hosts whose feature set
 * contains NAV_DRAWER. apply finds the DrawerLayout by the subclass's ID, colors its status-bar
 * background and inflates the drawer content into it. It then hooks the NavigationView so that
 * each tapped item closes the drawer and is passed, with the host, to the handler given at
 * construction.
 */
package com.brivolor.common.navigation;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.MenuItem;

import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.brivolor.common.ActivityHost;
import com.brivolor.common.observer.Observer;
import com.brivolor.common.menu.MenuActionHandler;
import com.google.android.material.navigation.NavigationView;

/**
 * The NavDrawerComponent sets up an activity with a navigation drawer.
 */
public abstract class NavDrawerComponent<A extends ActivityHost> implements Observer<A> {

    private final MenuActionHandler<A> handler;

    public NavDrawerComponent(MenuActionHandler<A> handler) {
        this.handler = handler;
    }

    protected abstract int getDrawerLayoutId();
    protected abstract int getDrawerContentLayoutId();
    protected abstract int getNavigationViewId();
    protected abstract int getStatusBarColor();

    @Override
    public void apply(final A host) {
        Activity activity = host.getActivity();
        final DrawerLayout drawerLayout = (DrawerLayout) activity.findViewById(getDrawerLayoutId());
        drawerLayout.setStatusBarBackgroundColor(ContextCompat.getColor(activity, getStatusBarColor()));

        // Inflation comes before the lookup by navigation-view ID, so a view that only the
        // inflated content supplies can be found.
        LayoutInflater.from(activity)
                .inflate(getDrawerContentLayoutId(), drawerLayout);

        NavigationView navigationView = (NavigationView) activity.findViewById(getNavigationViewId());
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                // Closing first shuts the drawer whatever the handler does. The handler's boolean
                // is returned so that NavigationView decides whether to mark the item as selected.
                drawerLayout.closeDrawers();
                return handler.onMenuItemSelected(menuItem, host);
            }
        });
    }

    @Override
    public boolean supports(A target) {
        return target.getFeatures().contains(ActivityHost.ActivityFeature.NAV_DRAWER);

    }
}
