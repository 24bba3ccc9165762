/*
 * Lists phone-number entries of the form "number@@extra" for a block or allow list chosen by the
 * type string. Each row shows the number and the contact name looked up in the saved Subscription,
 * falling back to "Unknown". The delete button builds a confirmation message from appInterface's
 * user messages and, on OK, asks the hosting ACM activity to remove the entry. The activity passed
 * in must be an ACM instance, since the click handlers cast it.
 */
package com.cytebex.Customadapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cytebex.Utils.appInterface;
import com.cytebex.acm.ACM;
import com.cytebex.acm.R;
import com.cytebex.models.ApplicationUtil;
import com.cytebex.models.Subscription;
import com.cytebex.models.UserMessages;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LAdapter extends BaseAdapter {

private LayoutInflater mInflater;
    private List<String> DATA = new ArrayList<String>();
		private TextView cprof_name ;
		private ImageButton btdelete ;
		int identifier ;
		/**
		 * Replaced in the constructor by the Subscription saved through ApplicationUtil.
		 */
		Subscription subs = new Subscription();
		HashMap<String,String> namenumber ;
		/**
		 * "Blocklist" selects the block-list removal message; any other value selects the
		 * allow-list one.
		 */
		String type ;
		
		Activity act ;



    public LAdapter(Activity context , String ll) {
			mInflater =LayoutInflater.from(context);
			act = context ;
			type = ll ;
			namenumber = new HashMap<String, String>();
			subs=ApplicationUtil.getInstance().getSavedObject(context);
    }

    
    
    public void setItems(List<String> list) {
      DATA = list;
      // you may pass Java Arraylist here as well...
    }

    @Override
	public boolean isEnabled(int position){
    	
    	try{
    	
    		String  do_not_chk = DATA.get(position).split("@@")[1];
    		if(do_not_chk != null && !do_not_chk.trim().equalsIgnoreCase("")){
    			return true ;
    		}
    	}catch(Exception e){
    	}
    	return false ;
    }
    
    /**
     * Reported as false because isEnabled can disable rows one by one.
     */
    @Override
	public boolean areAllItemsEnabled() { return false; }   
    
    @Override
    public int getCount() { return DATA.size(); }

    public void setidentifier(int id){
    	identifier = id ;
    }
    
    @Override
		public String getItem(int position) { return DATA.get(position); }

    @Override
	public long getItemId(int position) { 
		   return position;
    
	}
    
    @Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			String cname = "Unknown" ;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.blkwhtitem, null);
				holder = new ViewHolder();
				
				holder.textnam = (TextView) convertView.findViewById(R.id.textnam);
				holder.textnum = (TextView)convertView.findViewById(R.id.textnum) ;
				
				holder.btdelete = (ImageButton)convertView.findViewById(R.id.btdelete);
			
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
      try{
        // The name is looked up by the number part; a null or empty result, or any exception,
        // keeps "Unknown".
        String name = subs.getName(DATA.get((position)).split("@@")[0]);
        if(name != null && name.length() != 0) cname = name ;
          }

      catch(Exception e){}

	    holder.textnam.setText(cname);

     try{
	    	holder.textnum.setText(DATA.get((position)).split("@@")[0]);
	    }catch(Exception e){
	    }
	
	// The displayed name travels on the button's tag, so the click handler reads the name shown
	// when the row was last bound.
	holder.btdelete.setTag(cname);
		holder.btdelete.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				   String nam = (String) v.getTag() ;
                   String msgtoShow;
                   appInterface appval = ((ACM)act).getappInterface() ;
                   if(type.equals("Blocklist")){
                        msgtoShow = appval.getUserMessageToShow(UserMessages.USR_MSG_TYPE.ENM_BL_CFM_REMOVE.ordinal());
                   }
                   else{
                       msgtoShow = appval.getUserMessageToShow(UserMessages.USR_MSG_TYPE.ENM_WL_CFM_REMOVE.ordinal());
                   }

                    String usrmsg = "";
                    // The message's %s is filled with the name, or with the number when no name
                    // was found; in that case an empty name is passed on to the removal call.
                    if(!nam.equals("Unknown")){
                        try{
                            usrmsg = msgtoShow.replace("%s",nam) ;
                        }catch(Exception ex){
                        }
                    }
                    else{
                        usrmsg = msgtoShow.replace("%s",DATA.get(position).split("@@")[0]) ;
                        nam = "" ;
                    }
                    // The number is read again from DATA at click time, using the position
                    // captured when the row was bound.
                    Static_ShowMessageToUser(usrmsg,act,nam,DATA.get(position).split("@@")[0]);

			}
			
		});
		
		return convertView;
	}



    /**
     * Shows the message as HTML in a confirmation dialog; only OK triggers removal, passing
     * number, name and identifier to ACM.removefrombalck. There is no cancel button, and closing
     * the dialog any other way removes nothing.
     */
    public void Static_ShowMessageToUser(String Usrmsg, Context cxt, final String blknam , final String blknum){
        AlertDialog.Builder alert_remove = new AlertDialog.Builder(cxt);
        alert_remove.setTitle("Confirmation");
        alert_remove.setMessage(Html.fromHtml(Usrmsg));
        alert_remove.setPositiveButton("OK",new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();

                ((ACM)act).removefrombalck(blknum,blknam,identifier);
            }
        });
        alert_remove.show();
    }

    static class ViewHolder {
      TextView textnam;
      TextView textnum;
      ImageButton btdelete;
    }

    }
