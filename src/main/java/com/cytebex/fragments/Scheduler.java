package com.cytebex.fragments;

import androidx.fragment.app.Fragment;

import com.cytebex.models.Subscription;

public class Scheduler extends Fragment {
	public static boolean feedalertshowing;
	public void updateacm() {}
	public void updateacm(Subscription s) {}
	public void refreshpag() {}
	public void removeProfile(String day, String profilename, String profileid, int type, String starttime, String endtime) {}
}
