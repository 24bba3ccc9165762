package com.cytebex.acm;

import java.util.Observable;

public class BlockedCallObserver extends Observable {

Myapplication context;

public BlockedCallObserver(Myapplication context){
	 	
		this.context = context;
}
	
	public void updateBlockedCall(){
		// Now Tell who ever is listening to the observer that something has been updated
	    setChanged();
	    // Observers are reached only because setChanged ran first; notifyObservers then clears the
	    // flag.
	    notifyObservers();     
		
	}
	
	@Override
	public boolean hasChanged(){
		return super.hasChanged();
		
	}

}
