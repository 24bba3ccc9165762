/*
 * Shows recent call or SMS senders, chosen by the caller extra, so the user can pick up to 10
 * numbers to hand back to the starting activity. An AsyncTask reads a semicolon-separated log
 * string from appInterface, normalises each number, drops numbers already on the white or black
 * list and deduplicates the rest before filling the list through MyListAdapter. Checking a row
 * flips the People object that the adapter and logList share, and that pick is tested against the
 * 10-pick and 100-entry limits. The save button joins the checked numbers with commas and returns
 * them with the from and identifier extras, while the search view filters rows by name.
 */
package com.cytebex.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.cytebex.acm.DatabaseHelper;
import com.cytebex.acm.R;
import com.cytebex.models.People;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public class CallSMSlog extends Activity implements SearchView.OnQueryTextListener{

    ListView listView1;
    ImageView imageback;
    AsyncTask<String, String, List<People>> populatelist;
    List<People> logList;
    /**
     * Holds the log records split from inCallList, each a 'name,number,date' string.
     */
    List<String> numArray = null;
    /**
     * Running count of checked rows, raised and lowered by the checkbox handler. Both save and the
     * limit check do nothing while it is 0.
     */
    int isAnySelected = 0;

    private LinkedHashMap<String, People> peopleList;
    private SearchView mSearchView;
    TextView textView2;
    String fromString;
    int identifier;
    Button saveBtn;
    /**
     * Raw log text from appInterface, with records separated by ';' and fields by ','.
     */
    String inCallList;

    /**
     * Returns false, after telling the user, when 11 or more rows are checked, or when the checked
     * count plus the numbers already on the target list would pass 100. Any exception falls
     * through to true.
     */
    public boolean check100Limit() {
        try{
            if(isAnySelected > 0) {

                StringBuffer str = new StringBuffer();
                for (People people : logList) {
                    if(people.isSelected()){
                        str.append((str.length() == 0 ? "" : ",") + people.getPhoneNumber());
                    }
                }

                // Counts the numbers as commas plus one: '111,222,333' keeps two commas, giving 3.
                int num_selected = str.toString().replaceAll("[^,]","").length()+1;
                if(num_selected < 11) {
                    List<String> blk_white_nums = new ArrayList<String>();
                    // The stored list that is counted depends on appInterface.from. For any other
                    // value the list stays empty, so only the 10-pick rule can fail.
                    if(appInterface.from == appInterface.WHITELIST) {
                        blk_white_nums = DatabaseHelper.getInstance(this).getAllWTNums();
                    }else if(appInterface.from == appInterface.BLACKLIST) {
                        blk_white_nums = DatabaseHelper.getInstance(this).getAllBLKNums();
                    }

                    // Example: 95 stored numbers plus 6 checked gives 101, so the pick is refused
                    // even though it is under 10.
                    if(blk_white_nums.size() + num_selected > 100) {
                        String str_limit_exceed = "";
                        if(appInterface.from == appInterface.BLACKLIST){
                            str_limit_exceed =  "You have already exceeded the limit. You can blacklist maximum 100 numbers. For blacklisting a new number pls first remove an already blacklisted number from the list.";
                        }
                        if(appInterface.from == appInterface.WHITELIST){
                            str_limit_exceed =  "You have already exceeded the limit. You can whitelist maximum 100 numbers. For whitelisting a new number pls first remove an already whitelisted number from the list.";
                        }
                        appInterface.Static_ShowMessageToUser(str_limit_exceed,this);
                        return false;
                    }
                }else{
                    Toast.makeText(this, "Numbers can not be added more than 10", Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
        }catch(Exception ir){
            ir.printStackTrace();

        }
        return true;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.callsmslog);
        listView1 = (ListView)findViewById(R.id.listView1);
        mSearchView = (SearchView) findViewById(R.id.search_view);
        imageback = (ImageView)findViewById(R.id.imageback);
        textView2 = (TextView)findViewById(R.id.textView2);
        saveBtn = (Button)findViewById(R.id.saveBtn);
        final appInterface appnterface = new appInterface(appInterface.mContext);

        // 'caller' picks the log source, while 'from' and 'identifier' are only passed back
        // unchanged in the save result.
        final String getIntentString = getIntent().getStringExtra("caller");
        fromString = getIntent().getStringExtra("from");
        identifier = getIntent().getIntExtra("identifier", -1);


        populatelist = new AsyncTask<String, String, List<People>>(){
            String progressBarMessage = "Loading Logs...";
            ProgressDialog pd;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (getIntentString.equalsIgnoreCase("SMSSenders")) {
                    textView2.setText("SMS Logs");

                } else if (getIntentString.equalsIgnoreCase("IncomingCalls")) {
                    textView2.setText("Call Logs");
                }
                pd = ProgressDialog.show(CallSMSlog.this, "", progressBarMessage, true);
                pd.setCancelable(false);
            }
            @Override
            protected List<People> doInBackground(String... params) {
                // A failure while reading the log leaves an empty string, which the check below
                // turns into an empty list.
                try {
                    if (getIntentString.equalsIgnoreCase("SMSSenders")) {
                        inCallList = appnterface.getSMSSendersList();
                    } else if (getIntentString.equalsIgnoreCase("IncomingCalls")) {
                        inCallList = appnterface.getIncomingCallsList();
                    }

                } catch (Exception e) {
                    inCallList = "";

                }
                numArray = new ArrayList<String>();

                // Splitting an empty string yields one empty element, so the next check swaps that
                // for an empty list instead of a single blank record.
                numArray = Arrays.asList(inCallList.split(";"));
                if(numArray.get(0).trim().equalsIgnoreCase("")) {
                    numArray = new ArrayList<String>();
                }
                // Keyed by normalised number, so repeats collapse. A later record with the same
                // number replaces the stored People but keeps the first one's position in the
                // list.
                peopleList = new LinkedHashMap<String, People>();
                for (String current : numArray) {
                    String[] split = current.split(",");
                    // Records without exactly three fields are skipped, and only their field count
                    // is printed.
                    if (split.length == 3) {
                        People people = new People();
                        String number = validNumber(split[1]);
                        people.setName(split[0].trim().equalsIgnoreCase("") ? "Unknown" : split[0]);
                        people.setPhoneNumber(number);
                        people.setDate(split[2]);
                        people.setSelected(false);
                        // An entry is kept only if its cleaned number has 7 to 15 characters and
                        // is on neither the white nor the black list, so numbers already stored
                        // cannot be picked again.
                        if(number.length() >= 7 && number.length() <= 15 && !DatabaseHelper.getInstance(CallSMSlog.this).existinWTList(number) && !DatabaseHelper.getInstance(CallSMSlog.this).existinBLKList(number)) {
                            peopleList.put(number, people);
                        }

                    } else {
                        System.out.println("" + split.length);
                    }
                }

                // logList holds the same People objects the adapter shows, so selections made in
                // rows are seen by the save and limit code, which loop over logList.
                logList = new ArrayList<People>(peopleList.values());

                return logList;
            }


            @Override
            protected void onPostExecute(List<People> result) {

                super.onPostExecute(result);
                if(pd != null) {
                    pd.cancel();
                    pd.dismiss();
                }
                try{
                    // The adapter receives logList itself rather than a copy, until a filter
                    // replaces the adapter's own list.
                    listView1.setAdapter(new MyListAdapter(CallSMSlog.this,logList));
                }catch(Exception i){
                }


                // Lets setFilterText in onQueryTextChange reach the adapter's getFilter.
                listView1.setTextFilterEnabled(true);

            }

        };
        populatelist.execute();
        // Leaving through the back image returns RESULT_CANCELED with no numbers.
        imageback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                setResult(RESULT_CANCELED, intent);
                finish();
            }
        });

        setupSearchView();

        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens while no row is checked.
                if(isAnySelected>0){
                    StringBuffer str = new StringBuffer();
                    for (People people : logList) {
                        if(people.isSelected()){
                            str.append((str.length() == 0 ? "" : ",") + people.getPhoneNumber());
                        }
                    }

                    // Uses the same comma count as check100Limit. With 10 or fewer checked, the
                    // numbers are returned under 'number', e.g. '111,222'.
                    int num_elements = str.toString().replaceAll("[^,]","").length()+1;
                    if(num_elements<11){
                        Intent intent = new Intent();
                        Bundle b = new Bundle();
                        b.putString("number", str.toString());
                        b.putString("from", fromString);
                        b.putInt("identifier",identifier);
                        intent.putExtras(b);
                        setResult(RESULT_OK, intent);
                        finish();
                    }else{
                        Toast.makeText(CallSMSlog.this, "Numbers can not be added more than 10", Toast.LENGTH_SHORT).show();
                    }


                }
            }
        });

    }

    private class MyListAdapter extends BaseAdapter implements Filterable{

        /**
         * The full list is captured on the first filter run, and every later filter searches it
         * rather than the previous result.
         */
        List<People> orig;
        /**
         * The rows currently shown: logList at first, then each published filter result.
         */
        List<People> peopleList;
        private Context mContext;

        public MyListAdapter(Context context, List<People> peopleList) {
            mContext = context;
            this.peopleList = peopleList;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public int getCount() {
            return peopleList.size();
        }

        @Override
        public Filter getFilter() {
            return new Filter() {

                @SuppressWarnings("unchecked")
                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {

                    peopleList = (ArrayList<People>) results.values;
                    notifyDataSetChanged();
                }

                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    final FilterResults oReturn = new FilterResults();
                    final List<People> results = new ArrayList<People>();

                    // Only the first run saves the unfiltered list, so it can be searched again
                    // when the query gets shorter.
                    if (orig == null)
                        orig = peopleList;

                    // With a null constraint no values are set on the result.
                    if (constraint != null) {
                        if (orig != null && orig.size() > 0) {
                            for (final People g: orig) {
                                // Case-insensitive substring match on the name only; numbers and
                                // dates are not searched.
                                if (g.getName().toLowerCase().contains(constraint.toString().toLowerCase()))
                                    results.add(g);
                            }
                        }

                        // Selected entries are added whatever the query, so checked rows stay
                        // visible, once each.
                        for(People people : logList){
                            if(people.isSelected() && !results.contains(people)){
                                results.add(people);
                            }
                        }

                        oReturn.values = results;
                    }
                    return oReturn;


                }
            };
        }

        @Override
        public void notifyDataSetChanged() {

            super.notifyDataSetChanged();
        }


        @Override
        public People getItem(int position) {
            // The position indexes the current list, which may be filtered.
            return peopleList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final View view;
            // Get the data item for this position
            final People people = getItem(position);    

            // Reused rows keep their old views, so every field and the checkbox listener are set
            // again below for this position's People.
            if (convertView == null) {
                view= LayoutInflater.from(mContext).inflate(R.layout.callsmitem, null,false);
            } else {
                view = convertView;
            }

            final TextView textnam = (TextView) view.findViewById(R.id.textnam);
            final TextView textnum = (TextView) view.findViewById(R.id.textnum);
            final TextView textdate = (TextView) view.findViewById(R.id.textdate);
            final CheckBox isChecked = (CheckBox) view.findViewById(R.id.isChecked);

            isChecked.setChecked(people.isSelected());
            isChecked.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CheckBox checkBox = (CheckBox) v;
                    people.setSelected(checkBox.isChecked());
                    // Example: with 10 checked, checking an 11th raises the count to 11,
                    // check100Limit counts 11 numbers and fails, so the box is unchecked and the
                    // count drops back to 10.
                    isAnySelected = checkBox.isChecked() ? isAnySelected+1 : isAnySelected-1;
                    if(!check100Limit()) {
                        // On this undo path both the People flag and the counter are reversed when
                        // the new state breaks a limit.
                        checkBox.setChecked(false);
                        people.setSelected(checkBox.isChecked());
                        isAnySelected = checkBox.isChecked() ? isAnySelected+1 : isAnySelected-1;
                    }
                }
            });

            textnam.setText(people.getName().trim());
            // The number and date setters swallow any exception, such as a missing value, which
            // leaves a reused row's old text in place.
            try {
                textnum.setText(people.getPhoneNumber().trim());
            }catch (Exception p){
            }
            try{
                textdate.setText(people.getDate().trim());
            }catch(Exception p){
            }

            return view;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();


    }


    private void setupSearchView() {
        // Keeps the search field expanded and hides the submit button, so filtering is driven only
        // by text changes.
        mSearchView.setIconifiedByDefault(false);
        mSearchView.setOnQueryTextListener(this);
        mSearchView.setSubmitButtonEnabled(false);
        mSearchView.setQueryHint("Search...");

    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Empty text removes the filter and shows all rows, and any other text filters by name
        // through the adapter. Returning true marks the change as handled.
        if (TextUtils.isEmpty(newText)) {
            listView1.clearTextFilter();
        } else {
            listView1.setFilterText(newText.toString());
        }
        return true;
    }

    /**
     * Strips a leading +91, then one leading 0, then a leading 91 when 12 characters remain, and
     * finally spaces, dashes and brackets. Example: '+91 98765-43210' loses the +91; the remaining
     * text starts with a space, so it skips the 0 and 91 checks, and the final cleanup gives
     * '9876543210'.
     */
    private String validNumber(String input){
        String temp=input.trim();
        if(temp.startsWith("+91")){
            temp = temp.substring(3);
        }
        if(temp.startsWith("0")){
            temp = temp.substring(1);
        }
        if(temp.length()==12&&temp.startsWith("91")){
            temp = temp.substring(2);
        }
        temp= temp.replaceAll("[\\s\\-()]", "");
        return temp;
    }

    /**
     * Reports RESULT_CANCELED with an empty intent, as the back image does.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent =new Intent();
        CallSMSlog.this.setResult(RESULT_CANCELED, intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key itself and finishes with RESULT_CANCELED instead of passing the
        // key on.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent =new Intent();
            CallSMSlog.this.setResult(RESULT_CANCELED, intent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


}
