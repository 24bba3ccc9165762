/*
 * Lets the user tick phone-book entries and returns their numbers, comma-joined, to the calling
 * activity for a whitelist or blacklist. On create, the loaderPhoneBook task fills logList, either
 * from the list cached in MyCallManagerSettings or by rebuilding it from the saved name-to-number
 * map, then sorts it by name and binds it to MyListAdapter. Search text feeds the ListView's text
 * filter, which uses the adapter's Filter. Each checkbox click updates isAnySelected and calls
 * check100Limit, which allows at most 10 picks and at most 100 numbers counting those already
 * stored. Save sends number, from and identifier back with RESULT_OK and caches the unselected
 * entries; every back path returns RESULT_CANCELED.
 */
package com.cytebex.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;

import com.cytebex.Utils.appInterface;
import com.cytebex.acm.ACM;
import com.cytebex.acm.DatabaseHelper;
import com.cytebex.acm.R;
import com.cytebex.models.ApplicationUtil;
import com.cytebex.models.MyCallManagerSettings;
import com.cytebex.models.People;
import com.cytebex.models.PhoneBookNameComparater;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class MyPhoneBook extends Activity implements SearchView.OnQueryTextListener {


    /**
     * Map from normalized number to entry, rebuilt on each load so a number that appears twice in
     * the saved contacts yields one row.
     */
    LinkedHashMap<String, People> peopleList;
    /**
     * The list that save and check100Limit scan for selected entries; the adapter starts out
     * holding this same list object.
     */
    List<People> logList;
    ListView listView1;
    TextView textView2;
    ImageView imageback;
    Button saveBtn;
    appInterface appnterface;
    /**
     * Passed through from the launching intent and echoed back unchanged in the result bundle.
     */
    String fromString;
    int identifier;
    /**
     * Running count of ticked boxes, raised or lowered on each checkbox click; save and the limit
     * check do nothing while it is zero.
     */
    int isAnySelected = 0;


    /**
     * Returns false when the current selection breaks a limit, after telling the user why. The
     * selected numbers are joined with commas and counted as commas plus one, so "a,b,c" gives 3.
     * Fewer than 11 passes the first check; the stored list size is then added, e.g. 95 stored
     * plus 6 picked gives 101 > 100 and fails. With nothing selected, or if anything throws, it
     * returns true.
     */
    public boolean check100Limit() {
        try {
            if (isAnySelected > 0) {
                final StringBuffer checkedNumber = new StringBuffer();

                for (People call : logList) {
                    if (call.isSelected()) {
                        checkedNumber.append((checkedNumber.length() == 0 ? "" : ",") + call.getPhoneNumber());
                    }
                }
                String str = checkedNumber.toString();
                int count = str.replaceAll("[^,]", "").length();
                count = count + 1;
                //toast message because of exceeding more than 10 numbers

                if(count < 11) {
                    int totalCount = 0;
                    List<String> listOfWTBLK = new ArrayList<String>();
                    // appInterface.from decides which stored list is counted; for any other value
                    // the list stays empty and only the pick count matters.
                    if (appInterface.from == appInterface.WHITELIST) {
                        listOfWTBLK = DatabaseHelper.getInstance(this).getAllWTNums();
                    } else if (appInterface.from == appInterface.BLACKLIST) {
                        listOfWTBLK = DatabaseHelper.getInstance(this).getAllBLKNums();
                    }
                    totalCount = listOfWTBLK.size() + count;
                    if (totalCount > 100) {
                        String msg = "";

                        if (appInterface.from == appInterface.BLACKLIST)
                            msg = "You have already exceeded the limit. You can blacklist maximum 100 numbers. " +
                                    "For blacklisting a new number pls first remove an already blacklisted number from the list.";

                        if (appInterface.from == appInterface.WHITELIST)
                            msg = "You have already exceeded the limit. You can whitelist maximum 100 numbers." +
                                    " For whitelisting a new number pls first remove an already whitelisted number from the list.";

                        appInterface.Static_ShowMessageToUser(msg, this);
                        return false;
                    }else{
                        return true;
                    }
                }else{
                    Toast.makeText(this, "Numbers can not be added more than 10",
                            Toast.LENGTH_SHORT).show();
                    return false;
                }

            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears a shared flag in ACM each time this screen comes to the foreground.
        ACM.clickedPhbook=false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.callsmslog);


        listView1 = findViewById(R.id.listView1);
        mSearchView = findViewById(R.id.search_view);
        imageback = findViewById(R.id.imageback);
        textView2 = findViewById(R.id.textView2);
        saveBtn = findViewById(R.id.saveBtn);
        appnterface = new appInterface(appInterface.mContext);

        // caller, from and identifier come from the launching intent; identifier defaults to -1
        // when absent.
        String caller = getIntent().getStringExtra("caller");
        fromString = getIntent().getStringExtra("from");
        identifier = getIntent().getIntExtra("identifier", -1);
        try {
            // Loading starts before the search view and save button are wired, so a row can only
            // be ticked once onPostExecute has set the adapter.
            new loaderPhoneBook().execute("");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only the "PhoneBook" caller value changes the title; other values keep the title from
        // the layout.
        if (caller.equalsIgnoreCase("PhoneBook"))
            textView2.setText("Phonebook");

        imageback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent resultIntent = new Intent();
                setResult(Activity.RESULT_CANCELED, resultIntent);
                finish();
            }
        });

        // Lets setFilterText and clearTextFilter in onQueryTextChange reach the adapter's Filter.
        listView1.setTextFilterEnabled(true);
        setupSearchView();
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does nothing while no box is ticked, so saving with no selection neither returns
                // a result nor closes the screen.
                if (isAnySelected > 0) {
                    final StringBuffer checkedNumber = new StringBuffer();
                    ArrayList<People> phoneBooks = new ArrayList<>();

                    // Splits the list in one pass: selected numbers are comma-joined for the
                    // result, and the unselected entries are kept as the cached list that the next
                    // load reuses.
                    for (People call : logList) {
                        if (call.isSelected()) {
                            checkedNumber.append((checkedNumber.length() == 0 ? "" : ",") + call.getPhoneNumber());
                        } else {
                            phoneBooks.add(call);
                        }
                    }
                    MyCallManagerSettings.setFilterPhoneBook(phoneBooks);

                    String str = checkedNumber.toString();
                    int count = str.replaceAll("[^,]", "").length();
                    count = count + 1;
                    //toast message because of exceeding more than 10 numbers
                    if(count < 11) {
                        Intent resultIntent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putString("number", checkedNumber.toString());
                        bundle.putString("from", fromString);
                        bundle.putInt("identifier", identifier);
                        resultIntent.putExtras(bundle);
                        setResult(Activity.RESULT_OK, resultIntent);
                        finish();
                    }else{
                        Toast.makeText(MyPhoneBook.this, "Numbers can not be added more than 10",
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    private SearchView mSearchView;

    /**
     * Keeps the search field expanded with no submit button, so filtering happens only through
     * onQueryTextChange.
     */
    private void setupSearchView() {
        mSearchView.setIconifiedByDefault(false);
        mSearchView.setOnQueryTextListener(this);
        mSearchView.setSubmitButtonEnabled(false);
        mSearchView.setQueryHint("Search...");

    }

    /**
     * An empty query clears the filter and shows the full list; any other text is matched against
     * names by the adapter's Filter.
     */
    public boolean onQueryTextChange(String newText) {
        if (TextUtils.isEmpty(newText)) {
            listView1.clearTextFilter();
        } else {
            listView1.setFilterText(newText.toString());
        }
        return true;
    }

    /**
     * Loads the entries off the UI thread while a modal, non-cancelable progress dialog is shown.
     */
    class loaderPhoneBook extends AsyncTask<String, Void, String> {
        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = ProgressDialog.show(MyPhoneBook.this, "", "Loading PhoneBook...", true);
            pd.setCancelable(false);
            // Cleared on the UI thread before doInBackground fills it.
            peopleList = new LinkedHashMap<>();
        }

        @Override
        protected String doInBackground(String... params) {
            ArrayList<People> people = new ArrayList<>();
            try {
                // Exceptions from the cache are swallowed and null is treated as empty, so either
                // case falls through to a full rebuild.
                people = MyCallManagerSettings.getFilterPhoneBook();
            } catch (Exception e) {
            }
            if (people == null)
                people = new ArrayList<>();

            Log.i("phbooksize", "" + people.size());
            if (people.size() > 0) {
                // A non-empty cache is reused as is, with all selections cleared so no earlier
                // ticks carry over.
                logList = people;
                for (int i = 0; i < logList.size(); i++) {
                    logList.get(i).setSelected(false);
                }

            } else {
                String number = "";
                People loCallLogInfo;
                // The saved map goes by number to name; copying it into a TreeMap makes the loop
                // visit entries in key order.
                TreeMap<String, String> map = new TreeMap<String, String>();
                map.putAll(ApplicationUtil.getInstance().getSavedObject(MyPhoneBook.this).namenum);
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    try {
                        number = validNumber(entry.getKey());
                        loCallLogInfo = new People();

                        loCallLogInfo.setName(entry.getValue() );

                        loCallLogInfo.setPhoneNumber(number);
                        loCallLogInfo.setSelected(false);
                        // Keeps numbers of 7 to 15 characters after normalizing that are in
                        // neither the whitelist nor the blacklist.
                        if (number.length() >= 7
                                && number.length() <= 15
                                && !DatabaseHelper.getInstance(MyPhoneBook.this).existinWTList(number)
                                && !DatabaseHelper.getInstance(MyPhoneBook.this).existinBLKList(number)) {
                            // A later entry that normalizes to the same number replaces the name
                            // but keeps the first entry's place in the map.
                            peopleList.put(number, loCallLogInfo);
                            Log.i("phbooksize", "" + peopleList.size());
                        }
                    } catch (Exception e) {
                    }

                }

                // Now transferring list to original logList
                logList = new ArrayList<>(peopleList.values());
                // Caches the rebuilt list so the next open skips the rebuild.
                MyCallManagerSettings.setFilterPhoneBook((ArrayList<People>) logList);
            }
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            pd.dismiss();
            try {
                // Sorting errors are ignored and the list is then shown unsorted.
                Collections.sort(logList, new PhoneBookNameComparater());

            } catch (Exception e) {
            }

            listView1.setAdapter(new MyListAdapter(MyPhoneBook.this, logList));
        }
    }

    private boolean isUserExist(String numberSelected, List<String> PBNumbers) {
        for (String PBNumber : PBNumbers) {
            String[] names = PBNumber.split("@@");
            int resu = -1;
            String temp = names[0];
            if (temp.length() >= 10) {
                temp = temp.substring(names[0].length() - 10);
            }
            resu = temp.lastIndexOf((numberSelected.length() >= 10) ? numberSelected.substring(numberSelected.length() - 10) : numberSelected);
            if (resu > -1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shows People rows with a checkbox each; the Filter swaps in a filtered list and keeps the
     * full list in orig.
     */
    private class MyListAdapter extends BaseAdapter implements Filterable {
        List<People> peopleList;
        List<People> orig;
        private Context mContext;

        public MyListAdapter(Context c, List<People> peopleList) {
            mContext = c;
            this.peopleList = peopleList;
        }

        @Override
        public Filter getFilter() {

            return new Filter() {

                @Override
                protected FilterResults performFiltering(CharSequence constraint) {

                    final FilterResults oReturn = new FilterResults();
                    final ArrayList<People> results = new ArrayList<>();
                    // The first filter run records the full list as orig, so every later query is
                    // matched against the full list and not a previous result.
                    if (orig == null) {
                        orig = peopleList;

                    }
                    if (constraint != null) {
                        if (orig != null && orig.size() > 0) {
                            for (final People object : orig) {
                                // Case-insensitive substring match on the name; an empty
                                // constraint matches every name.
                                if (object.getName().toLowerCase().contains(constraint.toString().toLowerCase()))
                                    results.add(object);
                            }
                        }

                        // Keep selected entries in the filtered results, once each
                        for (People log : logList) {
                            if (log.isSelected() && !results.contains(log)) {
                                results.add(log);
                            }
                        }

                        oReturn.values = results;
                    }
                    return oReturn;
                }

                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    //noinspection unchecked
                    peopleList = (ArrayList<People>) results.values;
                    notifyDataSetChanged();

                }



            };

        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return peopleList.size();
        }

        @Override
        public People getItem(int position) {
            return peopleList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(mContext);
                // Rows are recycled, so every field and the click listener below are reset on each
                // bind.
                convertView = inflater.inflate(R.layout.callsmitem, null, false);
            }
            People people = getItem(position);
            TextView textnam = (TextView) convertView.findViewById(R.id.textnam);
            TextView textnum = convertView.findViewById(R.id.textnum);
            TextView textdate = convertView.findViewById(R.id.textdate);
            textdate.setVisibility(View.GONE);
            CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.isChecked);
            // The checkbox state comes from the People object, not from the recycled view.
            checkBox.setChecked(people.isSelected());

            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CheckBox box = (CheckBox) v;
                    people.setSelected(box.isChecked());
                    // Selection is written to the entry before check100Limit runs, so the new pick
                    // is part of the count.
                    isAnySelected = box.isChecked() ? isAnySelected + 1 : isAnySelected - 1;
                    if (!check100Limit()) {
                        box.setChecked(false);
                        people.setSelected(false);
                        // After setChecked(false) isChecked is false, so this lowers the count and
                        // undoes the raise made above.
                        isAnySelected = box.isChecked() ? isAnySelected + 1 : isAnySelected - 1;
                    }
                }
            });

            try {
                // If the name is null, the row shows the number in its place.
                textnam.setText(people.getName().trim());
            } catch (Exception e) {
                try {
                    textnam.setText(people.getPhoneNumber().trim());
                } catch (Exception e1) {
                }
            }


            try {
                textnum.setText(people.getPhoneNumber().trim());
            } catch (Exception e) {
            }

            return convertView;
        }


    }

    /**
     * Removes a leading "+91", then one leading "0", then "91" from a 12-character value, and
     * finally strips whitespace, dashes and parentheses. "+91 98765-43210" becomes "9876543210".
     * Because the 12-character check runs before separators are removed, "91 98765 43210" keeps
     * its "91" and gives "919876543210".
     */
    private String validNumber(String phone) {

        phone = phone.trim();

        if (phone.startsWith("+91")) {
            phone = phone.substring(3);
        }

        if (phone.startsWith("0")) {
            phone = phone.substring(1);
        }

        if (phone.length() == 12 && phone.startsWith("91")) {
            phone = phone.substring(2);
        }

        phone = phone.replaceAll("[\\s\\-()]", "");

        return phone;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Marks the result as canceled, so the caller receives no numbers.
        Intent resultIntent = new Intent();
        setResult(Activity.RESULT_CANCELED, resultIntent);
        finish();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles the back key here, cancelling the result and closing; returning true marks the
        // key as consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent resultIntent = new Intent();
            setResult(Activity.RESULT_CANCELED, resultIntent);
            finish();

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }



    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit to the default handling; searching works only through text
        // changes.
        return false;
    }
}
