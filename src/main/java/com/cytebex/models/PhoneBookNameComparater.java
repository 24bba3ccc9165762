/*
 * Orders People by name, ignoring case. Any exception, such as one from a null name, makes the
 * pair compare as equal.
 */
package com.cytebex.models;

import java.util.Comparator;

public class PhoneBookNameComparater implements Comparator<People>{

	@Override
	public int compare(People people, People otherPeople) {
		try{
			return people.name.toLowerCase().compareTo(otherPeople.name.toLowerCase());
		}catch(Exception e){
			return 0;
		}
	}
	


	
}
