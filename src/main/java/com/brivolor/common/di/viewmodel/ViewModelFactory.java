/*
 * Creates ViewModels for ViewModelProvider from a map of class-to-Provider entries. create tries
 * an exact class match first, then any registered subtype of the requested class. It throws
 * IllegalArgumentException when nothing fits, and wraps any exception from the provider in a
 * RuntimeException.
 */
package com.brivolor.common.di.viewmodel;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import java.util.Map;

import javax.inject.Provider;

public class ViewModelFactory implements ViewModelProvider.Factory{

    private final Map<Class<? extends ViewModel>, Provider<ViewModel>> creators;

    public ViewModelFactory(Map<Class<? extends ViewModel>, Provider<ViewModel>> creators){
        this.creators = creators;
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass){
        Provider<ViewModel> creator = creators.get(modelClass);
        if(creator == null){
            // Fall back to the first registered class that is a subtype of the requested one
            for(Map.Entry<Class<? extends ViewModel>, Provider<ViewModel>> entry : creators.entrySet()){
                // The loop follows the map's iteration order, so when several registered classes
                // extend modelClass, which one is chosen depends on the map implementation.
                if(modelClass.isAssignableFrom(entry.getKey())){
                    creator = entry.getValue();
                    break;
                }
            }
        }
        if(creator == null){
            throw new IllegalArgumentException("unknown model class " + modelClass);
        }
        try{
            return (T) creator.get();
        }catch (Exception e){
            throw new RuntimeException(e);
        }
    }
}
