/*
 * Keeps a name, phone number and date string with a selection flag as plain fields behind getters
 * and setters that do no checks; the strings start null and selected starts false until set.
 */
package com.cytebex.models;

/**
 * One selectable row of a phone-book, call-log or SMS-sender list.
 */
public class People {
	String name;
	String phoneNumber;
	String date;
	boolean selected;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
