/*
 * Opens the soft keyboard through the input method service of the given fragment's activity. It
 * needs the fragment to be attached, because getActivity must return an activity. It uses a
 * toggle, so it can also close a keyboard that is already shown.
 */
package com.cytebex.fragments;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

// Forces the soft keyboard open for the profile screen
class ShowKeyboardRunnable implements Runnable {

	final CreateProfile fragment;

	ShowKeyboardRunnable(CreateProfile fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		InputMethodManager imm = (InputMethodManager) fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
	}
}
