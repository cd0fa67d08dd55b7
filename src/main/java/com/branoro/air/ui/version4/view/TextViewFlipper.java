/*
 * Cycles through a list of strings one at a time. setData replaces all children with one TextView
 * per string, styled from the stored size and colour resource, then starts automatic flipping
 * every 6000 ms. setTextSize affects only views built by a later setData call. A null or empty
 * list leaves no children, but flipping is still started.
 */
package com.branoro.air.ui.version4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.branoro.air.ui.R;

import java.util.List;

public class TextViewFlipper extends ViewFlipper {
	
	private float mTextSize = 12;
	
	private int mTextColorRes = R.color.white;

	public TextViewFlipper(Context context) {
		super(context);
	}

	public TextViewFlipper(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setData(List<String> data) {
		setFlipInterval(6*1000);
		this.removeAllViews();
		if(null != data && !data.isEmpty()) {
			for(String str : data) {
				TextView tv = new TextView(getContext());
				tv.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
				tv.setText(str);
				tv.setTextSize(mTextSize);
				tv.setTextColor(getResources().getColor(mTextColorRes));
				this.addView(tv);
			}
		}
		this.setAutoStart(true);
		this.startFlipping();		
	}
	
	public void setTextSize(float size) {
		mTextSize = size;
	}
}
