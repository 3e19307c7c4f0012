package com.brivolor.common.binding;

/**
 * ViewBinder objects can bind an entity object to their corresponding view
 *
 * @param <T> the entity type which the view will show.
 */
public interface ViewBinder<T> {

    /**
     * Bind fills out the views within the ViewHolder with the corresponding entity attributes
     *
     * @param entity the entity to display
     */
    void bind(T entity);
}
