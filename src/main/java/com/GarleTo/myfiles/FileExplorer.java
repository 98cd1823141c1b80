/*
 * Shows the home screen: a line and a bar of external storage usage, a banner ad, category tiles
 * and link icons. One listener, onTouch, serves every tile and icon by comparing the touched view.
 * Each category tile shows its pressed drawable on ACTION_DOWN. On ACTION_UP it restores that
 * drawable, opens ShortListenItems and stores a number from 1 to 6 in the static value. The
 * storage tile opens MainPanel instead. The link icons open a web page, a share chooser, a store
 * page or About.
 */
package com.GarleTo.myfiles;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Locale;

public class FileExplorer extends AppCompatActivity implements View.OnTouchListener {
	/**
	 * Written by onTouch after startActivity, by the field touched: 1 document, 2 video, 3 zip, 4
	 * pics, 5 apk and 6 audio.
	 */
	public static int value = 0;
	ImageView like, share, rate, info, more;
	ImageView document;
	ImageView video;
	ImageView zip;
	ImageView pics;
	ImageView audio;
	/**
	 * Only the image inside the sdcard layout. Touches land on sdcard, but it is card's drawable
	 * that changes.
	 */
	ImageView card;
	RelativeLayout sdcard;
	ImageView apk;
	TextView size ;
	InterstitialAd mInterstitialAd;
    ProgressBar bar ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_pannel);

		document = findViewById(R.id.txt);
		video = findViewById(R.id.video);
		zip = findViewById(R.id.comp);
		pics = findViewById(R.id.pics);
		audio = findViewById(R.id.audio);
		apk = findViewById(R.id.exe);
		sdcard = findViewById(R.id.relativeLayout1) ;
		
		document.setOnTouchListener(this);
		video.setOnTouchListener(this);
		zip.setOnTouchListener(this);
		pics.setOnTouchListener(this);
		audio.setOnTouchListener(this);
		apk.setOnTouchListener(this);
		sdcard.setOnTouchListener(this);
		
		card = findViewById(R.id.imageView5);
		like = findViewById(R.id.like);
		share = findViewById(R.id.share);
		rate = findViewById(R.id.rate);
		info = findViewById(R.id.info);
		more = findViewById(R.id.more);
		// The five link icons share the one listener. Their branches in onTouch run for any action
		// that reaches them.
		for (ImageView link : new ImageView[] {like, share, rate, info, more})
			link.setOnTouchListener(this);
		
        AdView mAdView = findViewById(R.id.adView1);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        
        size = findViewById(R.id.textView2) ;
        bar = findViewById(R.id.progressBar1) ;
        // Must come after size and bar are found, since getSize writes to both.
        getSize();
        
	}
	
	@SuppressLint("DefaultLocale") public void getSize()
	{
		// Get total size and free size and show on textview
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory()
				.getAbsolutePath());
		// Floats keep the byte product out of int range. A block size of 4096 with 7,786,000
		// blocks gives 31,891,456,000 bytes, which divided by 1,073,741,824 is about 29.70.
		float blockSize = stat.getBlockSize();
		float totalBlocks = stat.getBlockCount();
		float size = ((blockSize * totalBlocks) / (1024 * 1024 * 1024))
				;
		// Locale.US keeps a decimal point, which Float.parseFloat below needs in order to read the
		// text back.
		String totalText = String.format(Locale.US, "%.1f", size);
		float availableBlocks = stat.getFreeBlocks();
		float availableSize = ((availableBlocks * blockSize) / (1024 * 1024 * 1024))	;
		
		String freeText = String.format(Locale.US, "%.1f", availableSize);

		this.size.setText(freeText + " GB free of " + totalText + " GB");
		// The bar is built from the rounded strings, not the raw floats, so it matches the text
		// shown.
		float total = Float.parseFloat(totalText);
		// The bar counts tenths of a GB. For example, total 29.7 gives 297, and free 12.4 gives 124,
		// so the progress is 173.
		int max = Math.round(total * 10);
		float free = Float.parseFloat(freeText);
		int min = Math.round(free * 10);
		// Set progress of progressbar according to its used space
		bar.setMax(max);
		bar.setProgress(max - min);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		this.getMenuInflater().inflate(
				R.menu.main_manu, menu);
		return true;
	}


	@Override
	public boolean onTouch(View v, MotionEvent event) {

		if (v.equals(document)) {

			// Returning true on ACTION_DOWN keeps this view receiving the rest of the gesture,
			// including ACTION_UP.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				document.setBackgroundResource(R.drawable.docsdown);
				return true;
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				// Release restores the normal drawable before leaving. Each tile below follows the
				// same down and up pattern.
				document.setBackgroundResource(R.drawable.docs);

				Intent i = new Intent(FileExplorer.this,
						ShortListenItems.class);
				startActivity(i);
				value = 1;
				return true;
			}

		}

		else if (v.equals(video)) {

			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				video.setBackgroundResource(R.drawable.videodown);
				return true;
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				video.setBackgroundResource(R.drawable.video);
				Intent i = new Intent(FileExplorer.this,
						ShortListenItems.class);
				startActivity(i);
				value = 2;
				return true;
			}
		} else if (v.equals(zip)) {

			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				zip.setBackgroundResource(R.drawable.recordingsdown);
				return true;
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				zip.setBackgroundResource(R.drawable.recordings);
				Intent i = new Intent(FileExplorer.this,
						ShortListenItems.class);
				startActivity(i);
				value = 3;
				return true;
			}
		} else if (v.equals(pics)) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				pics.setBackgroundResource(R.drawable.photosdown);
				return true;
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				pics.setBackgroundResource(R.drawable.photos);
				Intent i = new Intent(FileExplorer.this,
						ShortListenItems.class);
				startActivity(i);
				value = 4;
				return true;
			}
		} else if (v.equals(apk)) {

			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				apk.setBackgroundResource(R.drawable.apkdown);
				return true;
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				apk.setBackgroundResource(R.drawable.apk);
				Intent i = new Intent(FileExplorer.this,
						ShortListenItems.class);
				startActivity(i);
				value = 5;
				return true;
			}
		} else if (v.equals(audio)) {

			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				audio.setBackgroundResource(R.drawable.audiodown);
				return true;
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				audio.setBackgroundResource(R.drawable.audio);
				Intent i = new Intent(FileExplorer.this,
						ShortListenItems.class);
				startActivity(i);
				value = 6;
				return true;
			}
		}
		else if(v.equals(sdcard))
		{
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				card.setBackgroundResource(R.drawable.sdcarddown);
				return true;
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				card.setBackgroundResource(R.drawable.sdcard);
				Intent i = new Intent(FileExplorer.this,
						MainPanel.class);
				startActivity(i);
				return true;
		}
		}
		else if (v.equals(like)) {

			Uri uri = Uri
					.parse("https://www.facebook.com/groups/examplegroup/");
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		} else if (v.equals(share)) {
			// An implicit ACTION_SEND with a text/plain extra lets the system offer any app that
			// accepts shared text.
			Intent sendIntent = new Intent();
			sendIntent.setAction(Intent.ACTION_SEND);
			sendIntent
					.putExtra(
							Intent.EXTRA_TEXT,
							"Hey check out this app: https://play.google.com/store/apps/details?id=com.example.filemanager");
			sendIntent.setType("text/plain");
			startActivity(sendIntent);
		} else if (v.equals(rate)) {

			Uri uri = Uri
					.parse("http:////play.google.com/store/apps/details?id=com.example.filemanager");
			Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
			// If no activity can handle the first URI, the catch tries a second VIEW intent.
			try {
				startActivity(goToMarket);
			} catch (ActivityNotFoundException e) {
				startActivity(new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("http:////play.google.com/store/apps/details?id= ")));
			}
		} else if (v.equals(info)) {
			Intent i = new Intent(FileExplorer.this, About.class);
			startActivity(i);
		}

		else if (v.equals(more)) {
			Uri uri = Uri
					.parse("https://play.google.com/store/apps/developer?id=ExampleDeveloper");
			Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
			try {
				startActivity(goToMarket);
			} catch (ActivityNotFoundException e) {
				startActivity(new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("https://play.google.com/store/apps/developer?id=ExampleDeveloper")));
			}
		}

		// Reached by the link icons and by tile actions other than down and up. Returning false
		// leaves the event to other handlers.
		return false;
	}

}
