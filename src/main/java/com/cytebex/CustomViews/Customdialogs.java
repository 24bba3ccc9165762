/*
 * Builds and shows the app's dialogs: a plan picker that submits the chosen price in the
 * background and then shows the server's message, two yes/no popups built from layouts, a
 * confirmation dialog with an on/off toggle that reports back to the ACM activity, and a call log
 * menu. The instance fields are shared state across these calls. alert works as a guard between
 * homeSubscribeMenu and cp_popup. selpos carries the picked row from SubscrAdaptar to the Submit
 * button. flagprice, set by homeSubscribeMenu, decides whether the adapter's rows show radio
 * buttons. timesbased keeps the toggle's state from one cp_popup call to the next.
 */
package com.cytebex.CustomViews;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.cytebex.Utils.CommonFunctions;
import com.cytebex.Utils.appInterface;
import com.cytebex.acm.ACM;
import com.cytebex.acm.R;
import com.cytebex.models.ApplicationUtil;
import com.cytebex.models.MyCallManagerSettings.PriceDetails;
import com.cytebex.models.Subscription;
import com.cytebex.networkservices.XMLInterface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Customdialogs {
	/**
	 * Non-null while a dialog built by homeSubscribeMenu or cp_popup is pending; cp_popup shows
	 * nothing while it is set.
	 */
	AlertDialog.Builder alert = null;
	/**
	 * Index into the sorted price list, written by row clicks in SubscrAdaptar and read on Submit;
	 * each new menu resets it to 0, so the first sorted plan is the default.
	 */
	int selpos = 0;
	/**
	 * State of the cp_popup toggle, stored on the instance rather than per dialog, so the next
	 * popup opens with the value the user last left.
	 */
	boolean timesbased = true;
	/**
	 * Stays true when there is at most one price, and then rows hide their radio button; it is
	 * read only when a row view is first inflated.
	 */
	boolean flagprice = true;

	/**
	 * Returns the dialog without showing it, so the caller shows it; pd is shown while the request
	 * runs and dismissed only after the delayed result.
	 */
	public AlertDialog homeSubscribeMenu(final Activity acti, Subscription subscr, final ProgressDialog pd) {
		final Subscription temp_subscription = new Subscription();
		// The choices come from the saved Subscription's price map, not from the subscr argument.
		final Subscription spre_subscription = ApplicationUtil.getInstance().getSavedObject(acti);
		alert = new AlertDialog.Builder(acti);
		alert.setCancelable(true);
		// Back or an outside tap clears alert as Submit does, so later cp_popup calls still show.
		alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				alert = null;
			}
		});
		selpos = 0;
		flagprice = true;
		final LayoutInflater inflater = acti.getLayoutInflater();
		LinearLayout myView = new LinearLayout(acti);
		final View menuView = inflater.inflate(R.layout.home_menu, myView, false);
		alert.setView(menuView);
		final ListView homelist = (ListView) menuView.findViewById(R.id.hmenu);
		final ArrayList<PriceDetails> pointsMsg = new ArrayList<PriceDetails>( spre_subscription.getPriceList().values());
		// A title and radio buttons appear only when there is a real choice; with exactly one
		// price flagprice stays true and the row is just a label.
		if(pointsMsg.size() > 1){
			flagprice = false;
			alert.setTitle("Choose subscription type");
		}
		// Sorting with PriceDetails as the comparator happens before the adapter gets the list, so
		// selpos indexes the same order the user sees.
		Collections.sort(pointsMsg, new PriceDetails());
		final SubscrAdaptar hadaptr = new SubscrAdaptar(acti);
		hadaptr.setItems(pointsMsg);
		homelist.setAdapter(hadaptr);
		// The real click handling is attached in onShow so the dialog can be dismissed manually
		alert.setPositiveButton("Submit", new OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		final AlertDialog ab = alert.create();
		ab.setOnShowListener(new DialogInterface.OnShowListener() {
			public void onShow(DialogInterface dialog) {
				Button button = ab.getButton(AlertDialog.BUTTON_POSITIVE);
				button.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						ab.dismiss();
						alert = null;
						// An empty price list gives a toast and no request; pointsMsg.get(selpos)
						// below would fail on it.
						if (pointsMsg.size() == 0) {
							Toast.makeText(appInterface.mContext, "Please try again later", Toast.LENGTH_LONG).show();
						} else {
							// The chosen price's points go into a static field of XMLInterface
							// before the background call starts.
							XMLInterface.request_type = pointsMsg.get(selpos).points;

							new AsyncTask<String, String, Integer>() {
								@Override
								protected void onPreExecute() {
									super.onPreExecute();
									pd.show();
								}

								@Override
								protected Integer doInBackground(String... arg) {
									// Runs off the UI thread and assumes acti is an ACM; the
									// Integer result reaches onPostExecute but is not used there.
									return ((ACM) acti).getappInterface().subscriptionNewClicked(acti);
								}

								@Override
								protected void onPostExecute(final Integer result) {
									super.onPostExecute(result);
									// The spinner stays up for 10000 ms (10 s) after the task
									// ends, and only then is lastResponseMessage shown; any
									// exception while dismissing or showing is caught and ignored.
									new android.os.Handler().postDelayed(new Runnable() {
										
										@Override
										public void run() {
											try{
												pd.dismiss();

												endprog(XMLInterface.lastResponseMessage, acti);

											}catch(Exception e){}
										}
									}, 10000);


								}
							}.execute();
						}
					}
				});
			}
		});
		return ab;
	}

	/**
	 * Shows temp in a titled alert whose only button, OK, dismisses it.
	 */
	public void endprog(String temp, Activity acti) {
			AlertDialog.Builder builder = new AlertDialog.Builder(acti);

			builder.setTitle("Call Manager");
			builder.setMessage(temp);
			builder.setPositiveButton("OK", new OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
				}

			});
			builder.show();	
	}

	/**
	 * Each flag goes straight to setVisibility, so callers pass View.VISIBLE, INVISIBLE or GONE;
	 * no button gets a listener here, so the caller wires them before showing.
	 */
	public Dialog nonsubscriberaler(Activity acti, String Title, String Message, int yesflag, int neutralflag, int cancelflag) {
		Dialog dialog = new Dialog(acti);
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.alertpopup);
		dialog.setCancelable(true);
		Window customPopdialog = dialog.getWindow();
		TextView txtTitle = (TextView) customPopdialog.findViewById(R.id.pm_title);
		txtTitle.setText(Title);
		TextView txtMsg = (TextView) customPopdialog.findViewById(R.id.pm_msg);
		txtMsg.setText(Message);
		Button yesbut = (Button) customPopdialog.findViewById(R.id.pm_yes);
		Button nobut = (Button) customPopdialog.findViewById(R.id.canc);
		Button btnok = (Button) customPopdialog.findViewById(R.id.btnOK);
		yesbut.setVisibility(yesflag);
		nobut.setVisibility(neutralflag);
		btnok.setVisibility(cancelflag);
 		return dialog;
	}
	
	/**
	 * Keeps its own DATA list and overrides getCount and getItem, so the ArrayAdapter's built-in
	 * list stays empty and the simple_list_item_1 layout given to super is never used for rows.
	 */
	public class SubscrAdaptar extends ArrayAdapter<PriceDetails> {
		private final LayoutInflater mInflater;
		private List<PriceDetails> DATA;
		private RadioButton textView1;
		Context con;
		int clickedpos, identifier;
		public SubscrAdaptar(Context context) {
		    super(context, android.R.layout.simple_list_item_1);
		    mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		    DATA = new ArrayList<PriceDetails>();
		    con = context;    
		}
		
		/**
		 * Replaces the list reference without notifyDataSetChanged, so it belongs before
		 * setAdapter, as homeSubscribeMenu calls it.
		 */
		public void setItems(List<PriceDetails> data) {
		    DATA = data;
		}
		
		@Override
		public int getCount() {
		    return DATA.size();
		}
		
		@Override
		public PriceDetails getItem(int position) {
		    return DATA.get(position);
		}
		
		@Override
		public long getItemId(int position) {
		    return position;
		}
		
		public void setidentifier(int setidentifier){
			this.identifier = setidentifier; 
		}
		
		/**
		 * Rows reuse their views through a ViewHolder stored as the view's tag, so findViewById
		 * runs only when a row is first inflated.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
		    ViewHolder holder = null;
		    if (convertView == null) {
		        convertView = mInflater.inflate(R.layout.mitem, null);
		        holder = new ViewHolder();
		        holder.textView1 = (RadioButton) convertView.findViewById(R.id.textView1);
		        holder.nameSub = (TextView) convertView.findViewById(R.id.nameSub);
		        convertView.setTag(holder);
		        // Recycled rows keep whatever visibility they were given when inflated; changing
		        // flagprice later does not affect them.
		        if(flagprice){
		        	holder.textView1.setVisibility(View.GONE);
		        }
		    } else {
		        holder = (ViewHolder) convertView.getTag();
		    }
		    PriceDetails nameSub = getItem(position);
		    holder.nameSub.setText(nameSub.pointsMsg);
		    // clickedpos starts at 0, so row 0 is drawn checked at first, matching selpos = 0 in
		    // homeSubscribeMenu; the two ifs give exactly one checked row.
		    if (clickedpos != position) {
                holder.textView1.setChecked(false);
                holder.textView1.setSelected(false);
            }
            if (clickedpos == position) {
                holder.textView1.setChecked(true);
                holder.textView1.setSelected(true);
            }
		    // A tap on the label or on the radio button both set clickedpos and the outer selpos
		    // and then redraw; e.g. tapping row 2 makes clickedpos 2, so rows 0 and 1 redraw
		    // unchecked.
		    holder.nameSub.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    clickedpos = position;
                    selpos = clickedpos;
                    notifyDataSetChanged();
                }
            });
		    
		    holder.textView1.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    clickedpos = position;
                    selpos = clickedpos;
                    notifyDataSetChanged();
                }
            });
		    return convertView;
		}
		
		/**
		 * Caches the two views of an inflated mitem row.
		 */
		class ViewHolder {
		    RadioButton textView1;
		    TextView nameSub;
		}
	}
	
	/**
	 * Same as nonsubscriberaler but uses the pm_popup layout and its pm_no button; the flags are
	 * visibility constants and the buttons have no listeners.
	 */
	public Dialog pm_popup(Activity acti, String Title, String Message, int yesflag, int neutralflag, int cancelflag) {
		Dialog dialog = new Dialog(acti);
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.pm_popup);
		dialog.setCancelable(true);
		Window customPopdialog = dialog.getWindow();
		TextView txtTitle = (TextView) customPopdialog.findViewById(R.id.pm_title);
		txtTitle.setText(Title);
		TextView txtMsg = (TextView) customPopdialog.findViewById(R.id.pm_msg);
		txtMsg.setText(Message);
		Button yesbut = (Button) customPopdialog.findViewById(R.id.pm_yes);
		Button nobut = (Button) customPopdialog.findViewById(R.id.pm_no);
		Button btnok = (Button) customPopdialog.findViewById(R.id.btnOK);
		yesbut.setVisibility(yesflag);
		nobut.setVisibility(neutralflag);
		btnok.setVisibility(cancelflag);
 		return dialog;
	}
	
/**
 * Returns the builder uncreated; the Yes and No handlers do nothing beyond the default dismiss, so
 * callers set their own buttons before create.
 */
public AlertDialog.Builder pm_popupalert(Context acti, String Message) {
	AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(acti);

	// set title
	alertDialogBuilder.setTitle("Confirmation");

	// set dialog message
	alertDialogBuilder
		.setMessage(Message)
		.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int id) {
				
			}
		  })
		.setNegativeButton("No",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int id) {
				
			}
		});

		alertDialogBuilder
		.setCancelable(true);
		return alertDialogBuilder;
	}
	
	/**
	 * Each flag is compared with 0, the value of View.VISIBLE, so 0 adds that button and any other
	 * value leaves it out; the dialog cannot be cancelled, so only its buttons close it.
	 */
	public void cp_popup(final Activity acti, String Title, String Message, int yesflag, int neutralflag, int cancelflag, final String element, final String recFileName, final int id) {
		// A non-null alert means a dialog from this instance is still open, so this call returns
		// without showing anything. homeSubscribeMenu also sets alert and clears it on Submit or
		// cancel, so an open subscribe dialog blocks this popup too.
		if (alert != null) {
			return;
		}
		alert = new AlertDialog.Builder(acti);
		alert.setCancelable(false);
		alert.setTitle(Title);
		// Message is parsed as HTML, so tags in it are rendered, not shown as text.
		alert.setMessage(Html.fromHtml(Message));
		final LayoutInflater inflater = acti.getLayoutInflater();
		LinearLayout myView = new LinearLayout(acti);
		final View menuView = inflater.inflate(R.layout.cppopupcont, myView, false);
		alert.setView(menuView);
		final ImageButton imgBtimesbased = (ImageButton) menuView.findViewById(R.id.imgBtimesbased);
		// The layout shows "on"; a toggle left off by an earlier call is shown as off.
		if(!timesbased){
			imgBtimesbased.setImageResource(R.drawable.btn_off);
		}
		// Each tap flips timesbased and swaps the image to match.
		imgBtimesbased.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	if(timesbased){
            		timesbased = false;
            		imgBtimesbased.setImageResource(R.drawable.btn_off);
            	}else{
            		timesbased = true;
            		imgBtimesbased.setImageResource(R.drawable.btn_on);
            	}
            }
        });
		if (yesflag == 0) {
			// Once the dialog is shown, the View listener set in onShow replaces this one, and
			// that listener also clears alert.
			alert.setPositiveButton("Yes", new OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					if(timesbased){
						((ACM) acti).setselectedprofile("yes", 1, element, recFileName, id);	
					}else{
						((ACM) acti).setselectedprofile("no", 1, element, recFileName, id);
					}
				}
			});
		}
		if (neutralflag == 0) {
			// Superseded in onShow as well; there the No button cancels the creation instead of
			// only closing.
			alert.setNeutralButton("No", new OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		}

		if (cancelflag == 0) {
			alert.setNegativeButton("Cancel", new OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					alert = null;
				}
			});
		}
	   // The button listeners are set in onShow because getButton returns the buttons only after
	   // the dialog is shown.
	   final AlertDialog ab = alert.create();
	   ab.setOnShowListener(new DialogInterface.OnShowListener() {
			public void onShow(DialogInterface dialog) {
			  Button button = ab.getButton(AlertDialog.BUTTON_POSITIVE);
			  Button neutralbutton = ab.getButton(AlertDialog.BUTTON_NEUTRAL);
			  Button cancelbuton = ab.getButton(AlertDialog.BUTTON_NEGATIVE);
			  // Buttons not requested by the flags are absent
			  if (neutralbutton != null) {
			  // No and Cancel do the same thing: they clear the guard and call cancelCreation with
			  // the caller's id.
			  neutralbutton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
				  ab.dismiss();
				  alert = null;
				  ((ACM) acti).cancelCreation(id);
				} 
			  });
			  }
			  if (cancelbuton != null) {
			  cancelbuton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
					  ab.dismiss();
					  alert = null;
					  ((ACM) acti).cancelCreation(id);
					} 
				  });
			  }
			  if (button != null) {
			  button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
				  ab.dismiss();
				  alert = null;
				  // Yes sends "yes" when the toggle is on and "no" when it is off, along with 1,
				  // element, recFileName and id.
				  if(timesbased){
						((ACM) acti).setselectedprofile("yes", 1, element, recFileName, id);	
					}else{
						((ACM) acti).setselectedprofile("no", 1, element, recFileName, id);
					}
				} 
			  });
			  }
			}
		});
		ab.show();
	}

	/**
	 * Builds an uncreated-to-shown menu for one log entry: No is the number to dial and Date is
	 * handed to deleteMessage to pick the entry to remove.
	 */
	public Dialog callLogMenu(Activity con, final String No, final String Date) {
		final Activity acti = con;
		final Dialog hdialog = new Dialog(acti);
		hdialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		hdialog.setContentView(R.layout.calllogpopup);
		hdialog.setCancelable(true);
		hdialog.setCanceledOnTouchOutside(true);
		Window menuwind = hdialog.getWindow();
		ListView lv = (ListView) menuwind.findViewById(R.id.popmenu);
		String[] menuItems = { "Call", "Delete from log", "Cancel" };
		// Uses the mitem row layout with its textView1 id for the text.
		ArrayAdapter adapter = new ArrayAdapter(acti, R.layout.mitem, R.id.textView1, menuItems);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int item, long itemid) {
				// Item numbers follow the order of menuItems.
				if (item == 0) {
					callno(No, acti);
					hdialog.dismiss();
				}
				if (item == 1) {
					CommonFunctions.deleteMessage(acti, Date);
					hdialog.dismiss();
				}
				if (item == 2) {
					hdialog.dismiss();
				}
			}
		});
		return hdialog;
	}

	/**
	 * ACTION_CALL dials at once, with no confirmation, and needs the CALL_PHONE permission; No is
	 * appended unchanged after "tel:".
	 */
	public void callno(String No, Context allInOneFrag) {
		Intent intent = new Intent(Intent.ACTION_CALL);
		intent.setData(Uri.parse("tel:" + No));
		allInOneFrag.startActivity(intent);
	}
}
