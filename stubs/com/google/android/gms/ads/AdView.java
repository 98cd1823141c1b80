// Stand-in for the ad SDK's banner view: an empty frame that layouts can hold, so it takes no room
// when its size is wrap_content. It shows no ad and reaches no server.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

	/**
	 * The attrs go only to FrameLayout here. The library's AdView also reads its ad size and ad
	 * unit id from them.
	 */
	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Shows nothing: there is no ad service behind this stand-in. */
	public void loadAd(AdRequest request) {
	}
}
