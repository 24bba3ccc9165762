/*
 * Plain holder for one number's name, label and index position. Its fields are package-private and
 * default to "" and 0, which the constructor sets again.
 */
package com.cytebex.models;

public class PhoneFields {

	String numberName = "";
	int indexPosition = 0;
	String numberLabel = "";

	public PhoneFields() {
		indexPosition = 0;
		numberLabel = "";
		numberName = "";

	}

	public String getNumberName() {
		return numberName;
	}

	public void setNumberName(String numberName) {
		this.numberName = numberName;
	}

	public int getIndexPosition() {
		return indexPosition;
	}

	public void setIndexPosition(int indexPosition) {
		this.indexPosition = indexPosition;
	}

	public String getNumberLabel() {
		return numberLabel;
	}

	public void setNumberLabel(String numberLabel) {
		this.numberLabel = numberLabel;
	}
}
