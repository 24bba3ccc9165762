package com.cytebex.fragments;

import com.cytebex.models.Subscription;

public class profileFrag extends MainFragment {
	public static boolean feedalertshowing;
	public void updateacm() {}
	public void updateacm(Subscription s) {}
	public void refreshstatus() {}
}
