/*
 * Shows a title-less, cancelable dialog with the given text and two buttons. Submit opens the
 * store listing for appId through a market URI and falls back to the store's web page when no app
 * handles that URI, then finishes the hosting ACM activity. Cancel dismisses the dialog and ends
 * the process.
 */
package com.cytebex.CustomViews;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.cytebex.acm.ACM;
import com.cytebex.acm.R;

public class UpdateDlg extends Dialog {

	Context C;

	public UpdateDlg(final Context context, String str, final String appId) {
		super(context);
		C = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.updatealert);
		setCancelable(true);
		final Window w = getWindow(); 

		TextView txt = (TextView) w.findViewById(R.id.txtbody);
		// String concatenation turns a null str into the text "null" rather than failing.
		String res = "" + str;
		txt.setText(res+"");

		Button submit=(Button) w.findViewById(R.id.submitBtn);
		Button cancel=(Button) w.findViewById(R.id.cancelBtn);

		submit.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) 
			{
				try {

					Intent mIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appId));
					mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					context.startActivity(mIntent);
					((ACM) UpdateDlg.this.C).finish();

				} catch (ActivityNotFoundException anfe) {
					// Fallback when no installed app handles the market URI: the same listing
					// opens over HTTP.
					Intent mIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appId));
					mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					context.startActivity(mIntent);
					((ACM) UpdateDlg.this.C).finish();
				}catch(Exception e){
					// Other exceptions, such as a failed cast when the context is not an ACM, are
					// only printed and leave the dialog open.
					e.printStackTrace();
				}
			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) 
			{
				// Cancel closes the dialog and then ends the process with exit status 0.
				dismiss();
				System.exit(0);
				((ACM) UpdateDlg.this.C).finish();
			}
		});
	}
}
