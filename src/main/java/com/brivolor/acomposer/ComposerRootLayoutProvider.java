/*
 * Builds the shared root for composer screens: the activity's content becomes R.layout.root, and
 * its DrawerLayout is returned as the parent for screen content. The toolbar and drawer navigation
 * observers added at construction run when the caller notifies them.
 */
package com.brivolor.acomposer;

import android.view.ViewGroup;

import androidx.drawerlayout.widget.DrawerLayout;

import com.brivolor.acomposer.menu.MenuActionHandler;
import com.brivolor.acomposer.navigation.DrawerNavigation;
import com.brivolor.acomposer.navigation.ToolbarNavigation;
import com.brivolor.common.observer.Notifier;

public class ComposerRootLayoutProvider extends Notifier<ComposerBaseActivity> {

    public ComposerRootLayoutProvider() {
        addObserver(new ToolbarNavigation());
        addObserver(new DrawerNavigation(new MenuActionHandler()));
    }

    public ViewGroup inflateRootLayout(ComposerBaseActivity context) {
        context.setContentView(R.layout.root);
        // The cast throws ClassCastException if the drawerlayout view is not a DrawerLayout.
        return (DrawerLayout) context.findViewById(R.id.drawerlayout);
    }
}
