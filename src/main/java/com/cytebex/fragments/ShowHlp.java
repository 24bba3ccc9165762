/*
 * Shows a fixed help page: onCreateView renders the inline HTML string helpText into a TextView
 * and marks footer slot 3, and the back arrow swaps the content frame to the Settings fragment.
 * onCreate sets the title and fetches the appInterface from the host activity. Both methods cast
 * the activity to ACM, so any other host makes them throw ClassCastException.
 */
package com.cytebex.fragments;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cytebex.Utils.appInterface;
import com.cytebex.acm.ACM;
import com.cytebex.acm.R;

public class ShowHlp extends Fragment{
	String downloadedtxt = "";
	TextView trmsview;
	
	/**
	 * Interface object taken from the ACM host in onCreate.
	 */
	appInterface appnterface;
	ProgressDialog pd;
	/**
	 * Set as the activity title in onCreate.
	 */
	private static final String TITLE = "Help Fragment Title";


	public void onResume() {
		super.onResume();
	}

	/**
	 * Runs before onCreateView, so the title is already in place when the page is drawn.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActivity().setTitle(TITLE);
		ACM h = (ACM)getActivity();
		appnterface = h.getappInterface();
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.helpfrag,container,false);
		ImageView b = (ImageView)v.findViewById(R.id.imageback);
		b.setOnClickListener(new View.OnClickListener() {
			
			
			// Replaces whatever fragment occupies content_frame with Settings, tagged Settings,
			// using slide animations.
			public void onClick(View arg0) {
				try{
					// Settings is built by class name with no arguments.
					Fragment f = Fragment.instantiate(getActivity(), Settings.class.getName(), null);
					// commitAllowingStateLoss lets the transaction commit even after the activity
					// has saved its state, at the cost of the change being lost if that state is
					// restored; an IllegalStateException is still caught and ignored.
					getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left).replace(R.id.content_frame, f,"Settings").commitAllowingStateLoss();				
				}catch(IllegalStateException ex) {
					
				}
				
			}
		});
		trmsview = (TextView)v.findViewById(R.id.helpText);
		// helpText is an instance field set when the fragment is constructed, so it is already
		// filled here although it is declared further down.
		trmsview.setText(Html.fromHtml(helpText));
		ACM h = (ACM)getActivity();
		// Marks footer slot 3 for this screen.
		h.setbtfooter(3);
		return v;
		
	}

	
    /**
     * Static help content as HTML; Html.fromHtml renders only the tags it supports, so the page
     * shows as styled text, not as a full HTML document.
     */
    String helpText = "<html><head><style type=\"text/css\"> </style> </head><br></br>" +
            "<body><li class=\"font_size\"><h3>How to use Call Manager effectively?</h3><p>Manage all your incoming calls with Call Manager. Set profile tunes like Driving/ Meeting/ Not available and inform your callers. Block the unwanted callers or always allow calls from your favorite callers during any active profile.</p></li><li class=\"font_size\"><h3>How to add the unwanted numbers to the Block Callers?</h3><p>In the Block Callers you can block the unwanted number by entering the number in the text box or from phonebook, Call Logs, SMS logs. You can add multiple numbers to the Block Callers. The blocked callers will hear the busy tone whenever they call you and you will receive the blocked call SMS alerts if you have enabled those alerts using Dashboard.</p></li><li class=\"font_size\"><h3>How to Always Allow Calls from your favorite numbers?</h3><p>To add the numbers to this list you can enter a number in the text area or choose from phonebook, call logs, SMS logs. You can keep multiple numbers in this list and they will be able to call you when any of your profile tune is active.</p></li><li class=\"font_size\"><h3>How to remove numbers from the Block Callers?</h3><p>You can view and remove the numbers by clicking the cross (X) sign. The number will be removed.</p></li><li class=\"font_size\"><h3>How to remove numbers from Always Allow Calls?</h3><p>You can view and remove the numbers by clicking the cross (X) sign. The number will be removed.</p></li><li class=\"font_size\"><h3>How to Manage Profiles?</h3><p>Go to Manage Profile to set any of the profile tune of your choice. Enter the duration of the profiles and inform the callers about your current active profile status. You can also greet the callers by creating a custom profile in your own voice.</p></li><li class=\"font_size\"><h3>How to create and use Custom Profile?</h3><p>Go to Manage Profile, click on create custom profile. Enter a Profile Name of your choice and tap on the MIC symbol to record the profile in your own voice. You can record your voice up to 20 seconds only. To stop the recording before 20 seconds tap on the MIC symbol again. You can also listen your recorded voice by tapping on play button. Click on create profile and your profile will be created. You can set your custom profile by again going on Manage Profile screen.</p></li><li class=\"font_size\"><h3>What is Schedule Profile?</h3><p>With the Schedule Profile you can set your profile in advance.</p></li><li class=\"font_size\"><h3>What is a Blocked Call SMS alert?</h3><p>This is an alert where SMS of the blocked numbers will be received if the status is enabled and if it is disabled you will not receive alerts of blocked numbers.</p></li><li class=\"font_size\"><h3>What is Send SMS alert?</h3><p>If enabled this alert can be pushed to your callers via app when your profile is active and if disabled then no SMS alert will be pushed to the callers.</p></li><li class=\"font_size\"><h3>What is Phone Backup under Settings?</h3><p>You can secure your phone contacts by taking a backup of the phonebook.</p></li><li class=\"font_size\" style=\"margin-bottom:15px\"><h3>Enjoy the Call Manager application and give your feedbacks on the application itself.</h3></li></body></html>";
    AsyncTask<String, String, String> loadtc;
}
