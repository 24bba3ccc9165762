package com.cytebex.fragments;

import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cytebex.Utils.CommonUtilities;
import com.cytebex.acm.R;
import com.cytebex.models.ApplicationUtil;

/**
 * Both hooks do nothing here, and a subclass overrides the one it needs.
 */
public class MainFragment extends Fragment {

	public void chosen_deleteprofile(String respnse, String profile) {}

	public void chosen_custom_profile(String profile) {}

	/**
	 * Shows the given screen in place of the one that the user leaves with its back arrow,
	 * sliding in from the left.
	 */
	private static void goBackTo(Fragment from, Class<?> page, String tag) {
		try {
			Fragment fragment = Fragment.instantiate(from.getActivity(), page.getName(), null);
			from.getActivity().getSupportFragmentManager().beginTransaction()
					.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left)
					.replace(R.id.content_frame, fragment, tag)
					.commitAllowingStateLoss();
		} catch (Exception e) {

		}
	}

	/**
	 * The back arrow: to Dashboard only when prevscreen is 2, otherwise to HomeFrag. Back from
	 * Dashboard resets prevscreen to 1, so the next back press from the screen goes to HomeFrag.
	 */
	static void goBack(Fragment from) {
		if (CommonUtilities.prevscreen == 2) {
			goBackTo(from, Dashboard.class, "Dashboard");
			CommonUtilities.prevscreen = 1;
		} else {
			goBackTo(from, HomeFrag.class, "HomeFrag");
		}
	}

	/**
	 * The screen's tip box: the tip's text (a tap on it goes to onContent), the tip button that
	 * opens it and the button that dismisses it. The box is shown only when tipsstatus is 1;
	 * otherwise it keeps the visibility set in the layout.
	 */
	static void showTipBox(Fragment from, View view, int tip, View.OnClickListener onContent) {
		final RelativeLayout tipbox = (RelativeLayout) view.findViewById(R.id.tipbox);
		final RelativeLayout toplayout = (RelativeLayout) view.findViewById(R.id.toplayout);
		final ImageButton dismissis = (ImageButton) tipbox.findViewById(R.id.dismiss);

		TextView contents = (TextView) tipbox.findViewById(R.id.content);
		contents.setOnClickListener(onContent);
		contents.setText(from.getResources().getString(tip) + "");

		((ImageButton) tipbox.findViewById(R.id.imagtip)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				toplayout.setVisibility(View.VISIBLE);
				dismissis.setVisibility(View.VISIBLE);
			}
		});

		dismissis.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				tipbox.setVisibility(View.INVISIBLE);
				toplayout.setVisibility(View.INVISIBLE);
				dismissis.setVisibility(View.INVISIBLE);
			}
		});

		if (ApplicationUtil.getInstance().getSavedObject(from.getActivity()).getTipsstatus() == 1) {
			tipbox.setVisibility(View.VISIBLE);
		}
	}

}
