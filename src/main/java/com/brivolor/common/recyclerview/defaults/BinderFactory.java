package com.brivolor.common.recyclerview.defaults;

import android.view.ViewGroup;

import com.brivolor.common.binding.ViewBinder;

/**
 * The BinderFactory provides the item to display (E) and an associated ViewBinder that will
 * be able to display the item (T).
 */
public interface BinderFactory<E extends DefaultDiffable, T extends ViewBinder<E>> {

    /**
     * Provides the underlying model object to display in the ViewBinder.
     *
     * @return The item to display
     */
    E getItem();

    /**
     * Builds and inflates a view to receive the underlying model object for display
     *
     * @param parent The parent view group to which the view type should be bound
     *
     * @return a new view binder with its view inflated to hold the underlying model object
     */
    T createBinder(ViewGroup parent);
}
