package com.brivolor.common.observer;

import com.brivolor.common.ActivityHost;

import java.util.ArrayList;
import java.util.List;

/**
 * Observer pattern implementation<br/>
 * <br/>
 * @param <A> An ActivityHost
 * @see com.brivolor.common.observer.Observer
 * @see com.brivolor.common.ActivityHost
 */
public abstract class Notifier<A extends ActivityHost>{
	/**
	 * Kept in insertion order. Adding the same observer twice makes it notified twice.
	 */
	private final List<Observer<A>> observers = new ArrayList<>();
	
	public void addObserver(Observer<A> observer){
		observers.add(observer);
	}
	
	public void notifyObservers(A subject){
		// This walks the live list, so adding an observer from inside apply throws
		// ConcurrentModificationException.
		for(Observer<A> observer : observers){
			if(observer.supports(subject)){
				observer.apply(subject);
			}
		}
	}
}
