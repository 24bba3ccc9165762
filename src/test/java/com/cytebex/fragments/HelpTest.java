/*
 * Opens Help from Settings, checks its text and that its back button returns to Settings, then
 * opens the Tutorial activity. The test pages through the tutorial and collects the drawable
 * resource of every image the pager has created. It asks for eight pages, so the pager's clamping
 * to its last page is checked as well.
 */
package com.cytebex.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.cytebex.AppHarness;
import com.cytebex.acm.ACM;
import com.cytebex.acm.R;
import com.cytebex.activities.Tutorial;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

/** Help and tutorial, from their rows in Settings. */
@RunWith(RobolectricTestRunner.class)
public class HelpTest {

	@Test
	public void helpShowsItsTextAndTheTutorialPagesItsSevenImages() {
		AppHarness.server();
		ACM acm = AppHarness.register();
		SettingsTest.open(acm).findViewById(R.id.txthelp).performClick();
		AppHarness.settle(100);
		View help = acm.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
		assertTrue(AppHarness.screenText(help).contains("How to use Call Manager effectively?"));
		help.findViewById(R.id.imageback).performClick();
		AppHarness.settle(100);
		assertEquals(Settings.class, acm.getSupportFragmentManager().findFragmentById(R.id.content_frame).getClass());

		acm.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView().findViewById(R.id.txtutorial).performClick();
		Tutorial tutorial = AppHarness.follow(acm, Tutorial.class);
		ViewPager pager = tutorial.findViewById(R.id.view_pager);
		Set<Integer> seen = new HashSet<>();
		// Page 7 is past the end; ViewPager clamps it to 6, which the assertion below checks.
		for (int page = 0; page < 8; page++) {
			pager.setCurrentItem(page, false);
			AppHarness.settle(20);
			// Every child is read, including the neighbouring pages the pager keeps, so each image
			// is seen at least once.
			for (int i = 0; i < pager.getChildCount(); i++)
				seen.add(shadowOf(((ImageView) pager.getChildAt(i)).getDrawable()).getCreatedFromResId());
		}
		assertEquals(6, pager.getCurrentItem());
		assertEquals(Set.of(R.drawable.one, R.drawable.two, R.drawable.three, R.drawable.four, R.drawable.five,
				R.drawable.six, R.drawable.seven), seen);
		tutorial.findViewById(R.id.homeBtn).performClick();
		assertTrue(tutorial.isFinishing());
	}
}
