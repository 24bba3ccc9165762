/*
 * Lists the call-log entries stored in the saved Subscription, lets the user dial an entry's
 * number, tick rows and delete them after a confirmation dialog. Every read goes through
 * ApplicationUtil.getSavedObject and the Subscription's call-log list, and the delete handler
 * writes the shortened list and the deleted entries back with saveObject. Selection lives in the
 * static itemsselected list, indexed like the displayed rows, and the static checkshown flag
 * decides whether rows show a tick box or a call button. The inner adapter reads both on every
 * getView, so each change to them is followed by notifyDataSetChanged, while chngdeletebarSts
 * keeps the bottom delete bar in step with the ticks.
 */
package com.cytebex.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;

import com.cytebex.Utils.CommonUtilities;
import com.cytebex.Utils.appInterface;
import com.cytebex.acm.ACM;
import com.cytebex.acm.Myapplication;
import com.cytebex.acm.R;
import com.cytebex.models.ApplicationUtil;
import com.cytebex.models.Callgs;
import com.cytebex.models.Subscription;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Fragment to handle Missed Call logs.
 */
public class MissedCalllogs extends Fragment {

    Myapplication myApp;
    /**
     * Non-null while a dialog built by showmyalert is open; showmyalert returns at once while it
     * is set, and each dialog button handler sets it back to null.
     */
    AlertDialog.Builder alert = null;
    /**
     * One flag per displayed row, at the same index as the adapter's data; it is static so the
     * adapter, the row tick boxes and the delete handler all share it, and onCreate replaces it
     * with a new empty list.
     */
    public static ArrayList<Boolean> itemsselected = new ArrayList<Boolean>();
    AppListAdapter myadpter;
    ListView listView1;
    ImageButton imageButton1;
    ProgressDialog pd;
    /**
     * True while selection mode is on; getView then shows tick boxes instead of the call button.
     */
    public static boolean checkshown;
    ToggleButton btnSelect, btnSelAll;
    RelativeLayout btmDeleteBar;
    /**
     * Rows last loaded from the subscription; being static, it is shared by every instance of this
     * fragment.
     */
    static List<Pair<String, Callgs>> calllist;
    /**
     * Entries removed by the latest confirmed delete, stored together with those deleted earlier.
     */
    private ArrayList<Pair<String, Callgs>> delcallLogList = new ArrayList<Pair<String, Callgs>>();
    ImageView imageback;
    ACM homeAc;
    private static final String TITLE = "Missed Calls Fragment Title";

    /**
     * Runs before onCreateView, so the selection list is empty when onCreateView adds one flag per
     * row. The host activity is cast to ACM and must be one, and footer slot 4 is marked for this
     * screen.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonUtilities.resumed = false;
        getActivity().setTitle(TITLE);
        homeAc = (ACM) getActivity();
        homeAc.setbtfooter(4);
        checkshown = false;
        itemsselected = new ArrayList<Boolean>();
        delcallLogList = new ArrayList<Pair<String, Callgs>>();
        myApp = (Myapplication) homeAc.getApplication();
    }

    public void onDetach() {
        super.onDetach();
    }

    /**
     * Loads the call-log list into calllist and reverses that list object in place, flipping the
     * order getCallLogList returned; a failure, such as getSavedObject giving null, is printed and
     * calllist keeps its old value.
     */
    private void getCallLogData() {
        ApplicationUtil appUtil = ApplicationUtil.getInstance();
        Subscription subs = appUtil.getSavedObject(getActivity());
        try {
            calllist = subs.getCallLogList();
            Collections.reverse(calllist);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds each Pair's Callgs to a row; the ArrayAdapter base is given no items, so getCount and
     * getItem are overridden to read the list passed to setData.
     */
    public class AppListAdapter extends ArrayAdapter<Callgs> {

        private final LayoutInflater mInflater;
        List<Pair<String, Callgs>> data;
        /**
         * Used only to look up a display name for each row's number.
         */
        Subscription subs = new Subscription();

        public AppListAdapter(Context context) {
            super(context, android.R.layout.simple_list_item_1);
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            data = new ArrayList<Pair<String, Callgs>>();
            ApplicationUtil appUtil = ApplicationUtil.getInstance();
            subs = appUtil.getSavedObject(context);

        }

        /**
         * Keeps the list reference itself, so later changes to that list appear after
         * notifyDataSetChanged.
         */
        public void setData(List<Pair<String, Callgs>> data) {
            this.data = data;
        }

        @Override
        public Callgs getItem(int position) {
            return data.get(position).second;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when the ListView passes one, so every view below is set again
            // for the new position.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.clstitem, parent, false);
            }

            try {
                final Callgs entry = getItem(position);
                if (entry != null) {
                    // Falls back to Unknown when the lookup throws or gives null or an empty
                    // string.
                    String akey = "Unknown";
                    try {
                        akey = subs.getName(entry.toString());
                        if (akey == null || akey.length() == 0) {
                            akey = "Unknown";
                        }
                    } catch (Exception e) {

                    }

                    ((TextView) convertView.findViewById(R.id.textnum)).setText(entry.toString() + "");
                    String dateandTime = entry.getdate();
                    ((TextView) convertView.findViewById(R.id.textdate)).setText(dateandTime + "");
                    try {
                        ((TextView) convertView.findViewById(R.id.textname)).setText(akey + "");
                    } catch (Exception e) {

                    }
                    RelativeLayout ll = (RelativeLayout) convertView.findViewById(R.id.outerlayout);
                    final CheckBox chkdel = (CheckBox) convertView.findViewById(R.id.chkDelete);
                    // Selection mode swaps the call button for the tick box.
                    if (checkshown == true) {
                        chkdel.setVisibility(View.VISIBLE);
                        convertView.findViewById(R.id.butcall).setVisibility(View.GONE);
                    } else {
                        chkdel.setVisibility(View.GONE);
                        convertView.findViewById(R.id.butcall).setVisibility(View.VISIBLE);
                    }

                    // A position beyond the end of itemsselected throws IndexOutOfBoundsException,
                    // which leaves the box unticked instead of failing the row.
                    try {
                        if (itemsselected.get(position) == true) {
                            chkdel.setChecked(true);
                        } else {
                            chkdel.setChecked(false);
                        }
                    } catch (Exception e) {
                        chkdel.setChecked(false);
                    }
                    // Writes the new tick state into itemsselected at this row's position, then
                    // lets chngdeletebarSts show or hide the delete bar.
                    chkdel.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (chkdel.isChecked()) {
                                itemsselected.set(position, true);
                                chngdeletebarSts();
                            } else {
                                if (chkdel.isChecked() == false) {
                                    itemsselected.set(position, false);
                                    chngdeletebarSts();
                                }
                            }

                        }
                    });

                    ((TextView) convertView.findViewById(R.id.textprofile)).setText(entry.getprofileactive() + "");
                    convertView.findViewById(R.id.butcall).setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            String number = entry.toString();
                            if (number != null) {
                                try {
                                    // A 12-character number loses its first two characters before
                                    // dialling, e.g. 919876543210 becomes 9876543210.
                                    if (number.length() == 12) {
                                        number = number.substring(2);
                                    }
                                    // These static fields get the full number, not the shortened
                                    // one, before the dialler starts.
                                    Myapplication.isMissedViewVisible = true;
                                    Myapplication.calledNumber = entry.toString();
                                    Myapplication.calledName = entry.getname();

                                    // ACTION_DIAL only opens the dialler with the number filled in
                                    // and places no call. DIALER_CLOSED is the request code the result
                                    // comes back with. A device with no dialler throws
                                    // ActivityNotFoundException, which is ignored.
                                    Intent in = new Intent(Intent.ACTION_DIAL);
                                    in.setData(Uri.parse("tel:" + number));
                                    startActivityForResult(in, appInterface.DIALER_CLOSED);
                                } catch (ActivityNotFoundException ae) {

                                }
                            }
                        }
                    });
                }
            } catch (Exception e) {

            }
            // Any exception while binding is swallowed, so a row can come back partly filled.
            return convertView;
        }

    }


    /**
     * Returns true as soon as any network from getAllNetworkInfo is CONNECTED; false when the
     * manager or the array is null or none is connected.
     */
    public boolean isConnectedToInternet() {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo[] ni = cm.getAllNetworkInfo();
            if (ni != null) {
                for (int i = 0; i < ni.length; i++) {
                    if (ni[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Keeps the select button and delete bar in step with calllist and itemsselected. An empty
     * calllist hides every selection control, while a null one leaves the select button visible.
     */
    public void chngdeletebarSts() {
        try {
            if (calllist != null && calllist.size() < 1) {
                btnSelect.setVisibility(View.GONE);
                btnSelAll.setVisibility(View.GONE);
                btmDeleteBar.setVisibility(View.GONE);
                listView1.setPadding(0, 0, 0, 0);
            } else {
                btnSelect.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            btnSelect.setVisibility(View.GONE);
        }
        // Stops at the first ticked row; the bar slides in only if not already on screen, and the
        // list gets bottom padding equal to the select button's height so its last rows stay clear
        // of the bar.
        for (int i = 0; i < itemsselected.size(); i++) {
            if (itemsselected.get(i) == true) {
                if (btmDeleteBar.isShown() == false) {
                    btmDeleteBar.setVisibility(View.VISIBLE);
                    Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.abc_slide_in_bottom);
                    btmDeleteBar.startAnimation(anim);
                    listView1.setPadding(0, 0, 0, btnSelect.getHeight());
                }
                return;
            }
        }
        // Reached only when no row is ticked: select-all is cleared and the bar slides out.
        if (btmDeleteBar.isShown() == true) {
            btnSelAll.setChecked(false);
            Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.abc_slide_out_bottom);
            btmDeleteBar.startAnimation(anim);
            btmDeleteBar.setVisibility(View.GONE);
            listView1.setPadding(0, 0, 0, 0);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.blockedcalls, container, false);
        listView1 = (ListView) view.findViewById(R.id.listView1);
        btnSelect = (ToggleButton) view.findViewById(R.id.btnselect);
        btmDeleteBar = (RelativeLayout) view.findViewById(R.id.btmDeleteBar);
        btnSelAll = (ToggleButton) view.findViewById(R.id.btnSelAll);
        CommonUtilities.prevscreen = 1;
        ACM c = (ACM) getActivity();
        // Gives the activity this fragment's id; prevscreen stays 1 until the back arrow resets it
        // to 0.
        c.setfragId(getId());
        imageback = (ImageView) view.findViewById(R.id.imageback);
        imageButton1 = (ImageButton) view.findViewById(R.id.imageButton1);

        // Turning selection mode on shows select-all unticked; turning it off clears every tick,
        // hides the bar and checks select-all while it is hidden. setChecked does not fire
        // select-all's OnClickListener, so that handler's selection logic does not run here.
        btnSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked == true) {
                    checkshown = true;
                    imageback.setVisibility(View.GONE);
                    btnSelAll.setVisibility(View.VISIBLE);
                    btnSelAll.setChecked(false);
                    myadpter.notifyDataSetChanged();
                } else {
                    btnSelAll.setVisibility(View.GONE);
                    btnSelAll.setChecked(true);
                    imageback.setVisibility(View.VISIBLE);
                    checkshown = false;
                    btmDeleteBar.setVisibility(View.GONE);
                    for (int i = 0; i < itemsselected.size(); i++) {
                        itemsselected.set(i, false);
                    }
                    myadpter.notifyDataSetChanged();
                }
            }
        });

        // Reloads the list from storage and sets the first mylist.size() flags. set() does not
        // grow itemsselected, so it must already hold that many entries; otherwise the
        // IndexOutOfBoundsException is swallowed and the bar and refresh steps are skipped.
        btnSelAll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    ApplicationUtil appUtil = ApplicationUtil.getInstance();
                    Subscription subs = appUtil.getSavedObject(getActivity());
                    if (btnSelAll.isChecked()) {
                        ArrayList<Pair<String, Callgs>> mylist = subs.getCallLogList();
                        for (int i = 0; i < mylist.size(); i++) {
                            itemsselected.set(i, true);
                        }
                        btmDeleteBar.setVisibility(View.VISIBLE);
                        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.abc_slide_in_bottom);
                        btmDeleteBar.startAnimation(anim);
                        listView1.setPadding(0, 0, 0, btnSelect.getHeight());
                        myadpter.notifyDataSetChanged();
                    } else {
                        ArrayList<Pair<String, Callgs>> mylist = subs.getCallLogList();
                        for (int i = 0; i < mylist.size(); i++) {
                            itemsselected.set(i, false);
                        }
                        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.abc_slide_out_bottom);
                        btmDeleteBar.startAnimation(anim);
                        btmDeleteBar.setVisibility(View.GONE);
                        listView1.setPadding(0, 0, 0, 0);
                        myadpter.notifyDataSetChanged();
                    }
                } catch (Exception e) {

                }
            }
        });

        imageButton1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Asks for confirmation with Ok and Cancel buttons and no neutral one.
                showmyalert("Are you sure want to delete the selected call log?", true, true, false);

            }
        });

        imageback.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Going home resets prevscreen to 0 and asks the activity to load HomeFrag.
                CommonUtilities.prevscreen = 0;
                ACM c = (ACM) getActivity();
                c.loadlayout(HomeFrag.class, getActivity(), "HomeFrag");
            }
        });
        // As in updateacm, the list is used here as getCallLogList sorts it, newest first.
        try {
            ApplicationUtil appUtil = ApplicationUtil.getInstance();
            Subscription subs = appUtil.getSavedObject(getActivity());
            myadpter = new AppListAdapter(getActivity());
            try {
                calllist = subs.getCallLogList();
            } catch (Exception e) {
                e.printStackTrace();
            }
            myadpter.setData(calllist);
            // onCreate started itemsselected empty, so this leaves one false per row, e.g. 5 rows
            // give 5 flags. If calllist is still null, size() throws and the outer catch leaves
            // the ListView without an adapter.
            for (int i = 0; i < calllist.size(); i++) {
                itemsselected.add(i, false);
            }
            listView1.setAdapter(myadpter);
        } catch (Exception e) {

        }
        try {
            // Same rule as in chngdeletebarSts: an empty list hides the selection controls.
            if (calllist != null && calllist.size() < 1) {
                btnSelect.setVisibility(View.GONE);
                btnSelAll.setVisibility(View.GONE);
                btmDeleteBar.setVisibility(View.GONE);
            } else {
                btnSelect.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            btnSelect.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Builds and shows a confirmation dialog and returns 1 every time, including when nothing is
     * shown because alert is still set. In onShow the buttons get View click listeners, which
     * replace the builder's ones and do not dismiss the dialog on their own, so each handler calls
     * dismiss and clears alert itself.
     */
    public int showmyalert(String msg, boolean positive, boolean negative, boolean neutral) {
        if (alert != null) return 1;
        alert = new AlertDialog.Builder(getActivity());
        alert.setCancelable(false);
        alert.setTitle("Delete call log?");
        alert.setIcon(getResources().getDrawable(android.R.drawable.ic_dialog_alert));
        alert.setMessage(Html.fromHtml(msg));
        if (positive) {
            alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {

                }
            });
        }
        if (negative) {
            alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    alert = null;
                    // Canceled.
                }
            });
        }
        if (neutral) {
            alert.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    alert = null;
                }
            });

        }
        final AlertDialog alertDialog = alert.create();
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {
                // The list is read fresh from storage when the dialog appears, and the delete
                // handler indexes it with itemsselected, so both must follow the order the rows
                // are shown in.
                ApplicationUtil appUtil = ApplicationUtil.getInstance();
                Subscription subs = appUtil.getSavedObject(getActivity());
                final ArrayList<Pair<String, Callgs>> mylist = subs.getCallLogList();
                Button b1 = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                Button b2 = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                Button b3 = alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL);
                b2.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                        alert = null;
                    }
                });
                b3.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                        alert = null;
                    }
                });
                b1.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                        alert = null;
                        // This batch alone: the ones deleted before are already stored.
                        delcallLogList.clear();
                        // Walks from the last index down so a removal never shifts an index still
                        // to be visited: with flags [false, true, true], index 2 goes first, then
                        // 1, and row 0 stays. Each removed pair is copied into delcallLogList,
                        // highest index first.
                        for (int i = itemsselected.size() - 1; i >= 0; i--) {
                            if (itemsselected.get(i) == true) {
                                Pair<String, Callgs> ar = new Pair<String, Callgs>(mylist.get(i).first, mylist.get(i).second);
                                delcallLogList.add(ar);
                                mylist.remove(i);
                                itemsselected.remove(i);
                            }
                        }
                        try {
                            // An empty list after deletion hides the selection controls.
                            if (mylist != null && mylist.size() < 1) {
                                btnSelect.setVisibility(View.GONE);
                                btnSelAll.setVisibility(View.GONE);
                                btmDeleteBar.setVisibility(View.GONE);
                            } else {
                                btnSelect.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                            btnSelect.setVisibility(View.GONE);
                        }
                        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.abc_slide_out_bottom);
                        btmDeleteBar.startAnimation(anim);
                        btmDeleteBar.setVisibility(View.GONE);
                        listView1.setPadding(0, 0, 0, 0);
                        // Stores the shortened list and the deleted entries; in the stored deleted
                        // list this batch comes before the entries deleted earlier.
                        ApplicationUtil appUtil = ApplicationUtil.getInstance();
                        Subscription subs = appUtil.getSavedObject(getActivity());
                        subs.setCallLogList(mylist);
                        delcallLogList.addAll(subs.getDelcallLogList());
                        subs.setDelcallLogList(delcallLogList);
                        appUtil.saveObject(subs, getActivity());
                        // The adapter switches to mylist, and since itemsselected lost the same
                        // indexes, rows and flags line up again.
                        myadpter.setData(mylist);
                        myadpter.notifyDataSetChanged();
                    }
                });
            }
        });

        alertDialog.show();
        return 1;
    }

    /**
     * Reloads from storage, newest first as onCreateView shows it and as the delete reads it, and
     * resets every tick, so selection length always matches the new list. Any failure, such as a
     * view not yet created, is ignored.
     */
    public void updateacm() {
        try {
            ApplicationUtil appUtil = ApplicationUtil.getInstance();
            Subscription subs = appUtil.getSavedObject(getActivity());
            calllist = subs.getCallLogList();
            myadpter.setData(calllist);
            itemsselected.clear();
            for (int i = 0; i < calllist.size(); i++) {
                itemsselected.add(i, false);
            }
            myadpter.notifyDataSetChanged();
            homeAc.setbtfooter(4);
        } catch (Exception ex) {

        }
    }

    /**
     * Saves s first, then reads getM_isSubscribed back from storage and passes it with footer slot
     * 4; the reload that follows matches updateacm(). The save and that read sit outside the try,
     * so a failure there reaches the caller.
     */
    public void updateacm(Subscription s) {
        ApplicationUtil.getInstance().saveObject(s, getActivity());
        int locprft = ApplicationUtil.getInstance().getSavedObject(getActivity()).getM_isSubscribed();
        try {
            ApplicationUtil appUtil = ApplicationUtil.getInstance();
            Subscription subs = appUtil.getSavedObject(getActivity());
            calllist = subs.getCallLogList();
            myadpter.setData(calllist);
            itemsselected.clear();
            for (int i = 0; i < calllist.size(); i++) {
                itemsselected.add(i, false);
            }
            myadpter.notifyDataSetChanged();
            homeAc.setbtfooter(4, locprft);
        } catch (Exception ex) {

        }
    }


}
