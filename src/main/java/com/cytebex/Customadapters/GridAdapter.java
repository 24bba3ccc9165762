/*
 * Fills a three-column profile grid from strings whose second colon-separated field is a profile
 * code. Known codes pick a built-in icon. Any other code is treated as a custom profile whose PNG
 * is read from the app's ProfileIcons folder and scaled to the built-in icon size. In every case
 * the label comes from ACM.profilemap, keyed by the code parsed as an integer, and a custom
 * profile matching ApplicationUtil's red profile is drawn in red. setItems must be called before
 * the grid asks for its count, since items starts null.
 */
package com.cytebex.Customadapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cytebex.CustomViews.MyGridItem;
import com.cytebex.Utils.CommonFunctions;
import com.cytebex.acm.ACM;
import com.cytebex.acm.R;
import com.cytebex.models.ApplicationUtil;

public class GridAdapter extends BaseAdapter {

	/**
	 * Each entry must contain a colon; only the part after the first colon is read.
	 */
	String[] items ;

	public Context mContext ;

	/**
	 * Width of a cell view read right after inflation, before any measure pass; it changes only
	 * when a new view is inflated.
	 */
	int colwidth ;
	boolean resizes = true ;

	public GridAdapter(Context con){

		mContext = con ;

	}

	public void setItems(String[] items){
		this.items = items ;
	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public Object getItem(int position) {
		return items[position];
	}

	/**
	 * Every cell reports id 0.
	 */
	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	public int getcolwidth(){
		return colwidth ;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		WindowManager display = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		Display d = display.getDefaultDisplay();

		if(convertView==null){
			LayoutInflater inflater=(LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			convertView = inflater.inflate(R.layout.grid_item,null);
			colwidth = convertView.getMeasuredWidth() ;

		}

		MyGridItem gridview_item=(MyGridItem)convertView.findViewById(R.id.imgprofile);
		TextView txtprofile = (TextView) convertView.findViewById(R.id.txtprofile);
		FrameLayout frameborder = (FrameLayout)convertView.findViewById(R.id.bg) ;
		// A recycled view may still carry another profile's highlight or hidden frame.
		txtprofile.setTextColor(Color.BLACK);
		frameborder.setBackgroundColor(Color.WHITE);
		frameborder.setVisibility(View.VISIBLE);
		String str = items[position] ;
		// The code is kept untrimmed here and trimmed in each comparison, e.g. "x: 4" yields " 4",
		// which still matches "4".
		String pro = str.split(":")[1] ;

		// grid borders: top row and left column get the extra edge
		if(position == 0){
			convertView.setPadding(1,1,1,1) ;
		}
		else if(position == 1 || position == 2){
			// Positions 1 and 2 are the rest of the top row: top, right and bottom edges, no left
			// edge because the neighbour supplies it.
			convertView.setPadding(0,1,1,1);
		}

		else if(position%3 == 0){
			// Left column below the top row (positions 3, 6, 9 and so on): left, right and bottom
			// edges, the top edge coming from the cell above.
			convertView.setPadding(1, 0, 1, 1) ;
		}
		else{
			// Any other cell, e.g. position 4 (4 % 3 = 1), gets only right and bottom edges.
			convertView.setPadding(0,0,1,1) ;
		}

		// Each known-code branch parses the same field as an int and reads index 1 of that
		// profile's list from ACM.profilemap; exceptions are swallowed, leaving the cell partly
		// filled.
		if(pro.trim().equalsIgnoreCase("2")){
			try{
				// Here the icon is set before the label lookup, so a missing map entry still shows
				// the meeting icon; the other branches look up the label first, so a failed lookup
				// also skips their icon.
				gridview_item.setImageResource(R.drawable.icon_meeting);
				int p_id = Integer.parseInt(items[position].split(":")[1].trim())  ;
				txtprofile.setText(ACM.profilemap.get(p_id).get(1));
			}
			catch(Exception e){

			}

		}

		else if(pro.trim().equalsIgnoreCase("32")){
			try{
				int p_id = Integer.parseInt(items[position].split(":")[1].trim())  ;
				txtprofile.setText(ACM.profilemap.get(p_id).get(1));	
				gridview_item.setImageResource(R.drawable.icon_prayer);

			}
			catch(Exception e){
			}
		}
		else if(pro.trim().equalsIgnoreCase("4")){
			try{
				int p_id = Integer.parseInt(items[position].split(":")[1].trim())  ;
				txtprofile.setText(ACM.profilemap.get(p_id).get(1));	
				gridview_item.setImageResource(R.drawable.icon_driving);

			}
			catch(Exception e){
			}
		}
		else if(pro.trim().equalsIgnoreCase("5")){
			try{
				int p_id = Integer.parseInt(items[position].split(":")[1].trim())  ;
				txtprofile.setText(ACM.profilemap.get(p_id).get(1));	
				gridview_item.setImageResource(R.drawable.icon_not_available);

			}
			catch(Exception e){
			}
		}
		else if(pro.trim().equalsIgnoreCase("7")){
			try{
				int p_id = Integer.parseInt(items[position].split(":")[1].trim())  ;
				txtprofile.setText(ACM.profilemap.get(p_id).get(1));	
				gridview_item.setImageResource(R.drawable.icon_not_well);

			}
			catch(Exception e){
			}
		}
		else if(pro.trim().equalsIgnoreCase("8")){
			try{
				int p_id = Integer.parseInt(items[position].split(":")[1].trim())  ;
				txtprofile.setText(ACM.profilemap.get(p_id).get(1));	
				gridview_item.setImageResource(R.drawable.icon_holiday);

			}
			catch(Exception e){
			}
		}
		else if(pro.trim().equalsIgnoreCase("9")){
			try{
				int p_id = Integer.parseInt(items[position].split(":")[1].trim())  ;
				txtprofile.setText(ACM.profilemap.get(p_id).get(1));	
				gridview_item.setImageResource(R.drawable.icon_roaming);

			}
			catch(Exception e){
			}
		}
		else if(pro.trim().equalsIgnoreCase("10")){
			try{
				int p_id = Integer.parseInt(items[position].split(":")[1].trim())  ;
				txtprofile.setText(ACM.profilemap.get(p_id).get(1));	
				gridview_item.setImageResource(R.drawable.icon_busy);

			}
			catch(Exception e){
			}
		}

		else if(pro.trim().equalsIgnoreCase("13")){
			try{
				int p_id = Integer.parseInt(items[position].split(":")[1].trim())  ;
				txtprofile.setText(ACM.profilemap.get(p_id).get(1));	
				gridview_item.setImageResource(R.drawable.icon_movie);

			}
			catch(Exception e){
			}
		}
		else if(pro.trim().equalsIgnoreCase("42")){
			try{
				int p_id = Integer.parseInt(items[position].split(":")[1].trim())  ;
				txtprofile.setText(ACM.profilemap.get(p_id).get(1));
				gridview_item.setImageResource(R.drawable.icon_training);

			}
			catch(Exception e){
			}


		}
		else if(pro.trim().equalsIgnoreCase("11")){
			try{
				int p_id = Integer.parseInt(items[position].split(":")[1].trim())  ;
				txtprofile.setText(ACM.profilemap.get(p_id).get(1));
				gridview_item.setImageResource(R.drawable.icon_low_battery);

			}
			catch(Exception e){
			}

		}
		else if(pro.trim().equalsIgnoreCase("16")){
			try{
				int p_id = Integer.parseInt(items[position].split(":")[1].trim())  ;
				txtprofile.setText(ACM.profilemap.get(p_id).get(1));
				gridview_item.setImageResource(R.drawable.icon_gym);

			}
			catch(Exception e){
			}

		}
		else if(pro.trim().equalsIgnoreCase("43")){
			try{
				int p_id = Integer.parseInt(items[position].split(":")[1].trim())  ;
				txtprofile.setText(ACM.profilemap.get(p_id).get(1));
				gridview_item.setImageResource(R.drawable.icon_urgent_calls);

			}
			catch(Exception e){
			}

		}
		else if(pro.trim().equalsIgnoreCase("46")){
			try{
				int p_id = Integer.parseInt(items[position].split(":")[1].trim())  ;
			
				txtprofile.setText(ACM.profilemap.get(p_id).get(1));
				gridview_item.setImageResource(R.drawable.icon_cricket);

			}
			catch(Exception e){
			}

		}
		
		
		else if(pro.trim().equalsIgnoreCase("34")){
			try{
				int p_id = Integer.parseInt(items[position].split(":")[1].trim())  ;
				txtprofile.setText(ACM.profilemap.get(p_id).get(1));
				gridview_item.setImageResource(R.drawable.dnd);


			}
			catch(Exception e){
			}

		}
		else if(pro.trim().equalsIgnoreCase("47")){
			try{
				int p_id = Integer.parseInt(items[position].split(":")[1].trim())  ;
				txtprofile.setText(ACM.profilemap.get(p_id).get(1));
				gridview_item.setImageResource(R.drawable.icon_mycallonly);

			}
			catch(Exception e){
			}

		}

		else{
			// custom profile: icon is loaded from the profile icons folder
			try{
				String cpname = pro.trim() ;
				// A null result, from a missing or unreadable file, leaves the cell with only the
				// resets made above: no icon or label is set.
				Bitmap bbb = BitmapFactory.decodeFile(CommonFunctions.appfilepath+"/ACM/ProfileIcons/"+cpname+".png") ; 
				if(bbb != null){
					// Custom codes must still parse as integers to find their label; a non-numeric
					// code throws and lands in the catch below.
					int pro_id = Integer.parseInt(items[position].split(":")[1].trim())  ;
					txtprofile.setText(ACM.profilemap.get(pro_id).get(1));
					// The built-in urgent-calls icon is decoded only to take its width and height
					// as the target size.
					Bitmap myBitmap = BitmapFactory.decodeResource(mContext.getResources(),R.drawable.icon_urgent_calls);

					int required_height = myBitmap.getHeight();
					int required_width = myBitmap.getWidth() ;
					

					WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
					Display display2 = wm.getDefaultDisplay();

					// The file is decoded a second time; both scaled copies below use the same
					// target size, so either choice at the width check shows an image of that
					// size.
					final Bitmap bitmap = BitmapFactory.decodeFile(CommonFunctions.appfilepath+"/ACM/ProfileIcons/"+cpname+".png");
					int screenSize = mContext.getResources().getConfiguration().screenLayout ;
					Bitmap resized_Bitmap = Bitmap.createScaledBitmap(bitmap, required_width, required_height, false);
					Bitmap resized_ic = Bitmap.createScaledBitmap(bitmap, required_width, required_height, false);
					Drawable draw = new BitmapDrawable(resized_Bitmap);
					Drawable dr = new BitmapDrawable(resized_ic);
				
					if(bitmap.getWidth() < required_width){
						gridview_item.setImageBitmap(resized_Bitmap);
					}

					else{
						gridview_item.setImageBitmap(resized_ic);
					}
					gridview_item.setPadding(0,5,0,5);
				// Compared case-insensitively after trimming both sides, against ApplicationUtil's
				// stored red profile for this context.
				if(cpname.trim().equalsIgnoreCase(ApplicationUtil.getInstance().getredProfile(mContext).trim())){
					txtprofile.setTextColor(Color.WHITE);
					frameborder.setBackgroundColor(Color.RED);
				}
					
				}

			}
			catch(Exception ex){
				// Any failure in the custom branch hides the cell's frame.
				frameborder.setVisibility(View.GONE);
				ex.printStackTrace();
			}

		}
		return convertView;



	}

}
