// Stand-in for the ad SDK's banner view: a plain, empty View that layouts can hold. It shows no
// ad and reaches no server.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Shows nothing: there is no ad service behind this stand-in. */
	public void loadAd(AdRequest request) {
	}
}
