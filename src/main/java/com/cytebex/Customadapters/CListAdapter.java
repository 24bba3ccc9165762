/*
 * Lists profile entries of the form "name:value", showing the name and routing taps on the name or
 * on the delete button to the hosting ACM activity along with the stored identifier. The context
 * must be an ACM instance, and setItems should be called before the list is shown.
 */
package com.cytebex.Customadapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cytebex.acm.ACM;
import com.cytebex.acm.R;

public class CListAdapter extends ArrayAdapter<String>{

	 private final LayoutInflater mInflater;

	/**
	 * Until setItems replaces it, this holds 20 null entries, so getCount reports 20.
	 */
	private String[] DATA ;
	Context con ;
	int identifier ;
	
	public CListAdapter(Context con) {		
		// No items go to ArrayAdapter itself; count and items come only from DATA through the
		// overrides below.
		super(con, android.R.layout.simple_list_item_1);
		mInflater = (LayoutInflater) con
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		DATA = new String[20];
		this.con = con ;
		
	}

	public void setItems(String[] array) {
		DATA = array;
	}
	@Override
	public int getCount() {
		return DATA.length;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public String getItem(int position) {
		return DATA[position];
	}
	public void setidentifier(int identifier){
		this.identifier = identifier ;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		final String profilename ;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listitem, null);
			holder = new ViewHolder();
			holder.cprof_name = (TextView) convertView
					.findViewById(R.id.cprof_name);
			holder.btdelete = (ImageButton)convertView.findViewById(R.id.btdelete);
		
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Each entry needs a colon for the click handlers: "Work:12" shows "Work", delete passes
		// ("Work", "12", identifier) and a tap on the name passes ("12", identifier).
		profilename = DATA[position].split(":")[0] ;
		holder.cprof_name.setText(profilename);
		
		
		holder.btdelete.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// DATA is read again at click time, so a tap sees the array set by the latest
				// setItems call.
				String s = DATA[position].split(":")[0] ;
				String n = DATA[position].split(":")[1] ;
				((ACM)con).chosen_deleteprofile(s,n,identifier);
			}
			
		});
		
		holder.cprof_name.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				String n = DATA[position].split(":")[1] ;
				((ACM)con).chosen_custom_profile(n,identifier);
				
			}
			
		});
		
		
		return convertView;
	}

	static class ViewHolder {
		TextView cprof_name;
		ImageButton btdelete ;
	}

}
