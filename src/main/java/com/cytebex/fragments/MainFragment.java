package com.cytebex.fragments;

import androidx.fragment.app.Fragment;

/**
 * Both hooks do nothing here, and a subclass overrides the one it needs.
 */
public class MainFragment extends Fragment {

	public void chosen_deleteprofile(String respnse, String profile) {}

	public void chosen_custom_profile(String profile) {}

}
