/*
 * Dagger factory that produces ViewModelFactory instances. Each get or createFactory call fetches
 * the creators map from its Provider again and wraps it in a new ViewModelFactory, so nothing is
 * cached between calls. of is a static shorthand for the constructor.
 */
package com.brivolor.common.di.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.internal.Factory;

import java.util.Map;

import javax.inject.Provider;

public final class ViewModelFactoryProvider implements Factory<ViewModelFactory>{

    private final Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> creatorsProvider;

    public ViewModelFactoryProvider(Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> creatorsProvider){
        this.creatorsProvider = creatorsProvider;
    }

    @Override
    public ViewModelFactory get(){
        return createFactory();
    }
    
    public ViewModelFactory createFactory(){
        return new ViewModelFactory(creatorsProvider.get());
    }

    public static ViewModelFactoryProvider of(Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> creatorsProvider){
        return new ViewModelFactoryProvider(creatorsProvider);
    }
}
