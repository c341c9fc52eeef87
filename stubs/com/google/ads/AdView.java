/*
 * Stand-in for the ad service's AdView (com.google.ads), which can't be had here: a plain view a
 * layout can inflate, whose loadAd shows nothing.
 */
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest request) {
	}
}
