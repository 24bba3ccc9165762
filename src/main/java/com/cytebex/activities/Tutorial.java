/*
 * Shows a swipeable series of tutorial images and a home button. The adapter creates an ImageView
 * for a page when the ViewPager asks for it and removes it again when that page leaves the pager's
 * kept range. The home button closes the activity with a slide animation.
 */
package com.cytebex.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cytebex.acm.R;

public class Tutorial extends Activity {

	ImageButton homeBtn;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tutorial_view);
		
		homeBtn = (ImageButton) findViewById(R.id.homeBtn);
		homeBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Tutorial.this.finish();
				// Calling this right after finish() applies the slide animations to the transition
				// away from this screen.
				overridePendingTransition(R.anim.slide_in_left,
						R.anim.slide_out_left);
				
			}
		});
		ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
		viewPager.setAdapter(new ImagePagerAdapter());
	}
	
	private class ImagePagerAdapter extends PagerAdapter {
		 
        /**
         * The order of this array is the order of the pages, and positions 0 to 6 index into it.
         */
        private int[] mImages = new int[] {
        		R.drawable.one, R.drawable.two, R.drawable.three,  R.drawable.four,  R.drawable.five,   R.drawable.six,   R.drawable.seven};
 
        @Override
        public int getCount() {
            return mImages.length;
        }
 
        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page key returned by instantiateItem is the ImageView itself, so an identity
            // comparison is enough to match a view to its page.
            return view == ((ImageView) object);
        }
 
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Context context = Tutorial.this;
            ImageView imageView = new ImageView(Tutorial.this);
            context.getResources().getDimensionPixelSize(
                    R.dimen.padding_small);
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            imageView.setImageResource(mImages[position]);
            ((ViewPager) container).addView(imageView, 0);
            return imageView;
        }
 
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((ImageView) object);
        }
    }

}
