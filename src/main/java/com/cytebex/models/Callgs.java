/*
 * Holds one call or message record. The name stays "Unknown" when passed empty or null, since the
 * null case is caught as NullPointerException. Two records are equal when their datetim text
 * matches, whatever their number or name.
 */
package com.cytebex.models;

public class Callgs {
	String num, name = "Unknown", msg = "", profile = "", datetim = "";

	public Callgs(String num, String name, String msg, String dt, String pr) {
		this.num = num;
		try {
			if (name.length() != 0) {
				this.name = name;
			}
		} catch (NullPointerException e) {

		}
		this.msg = msg;

		datetim = dt;
		profile = pr;
	}

	public String toString() {
		return num;
	}

	public String getnum() {
		return num;
	}

	public String getdate() {
		return datetim;
	}

	public String getname() {
		return name;
	}

	public String getprofileactive() {
		return profile;
	}

	public boolean equals(Object str) {
		Callgs call = (Callgs) str;

		return datetim.equals(call.datetim);
	}

}
