package com.cytebex.fragments;

import androidx.fragment.app.Fragment;

import com.cytebex.models.Subscription;

public class Whitelist extends Fragment {
	public void updateacm() {}
	public void updateacm(Subscription s) {}
	public void removefrombalck(String number, String name) {}
	public void addfromactivity(String numbers) {}
}
