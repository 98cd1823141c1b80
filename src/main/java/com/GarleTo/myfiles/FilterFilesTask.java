/*
 * Walks the folder given to the constructor on a background thread. It collects the files whose
 * names match the category in ext into model, and puts each file in FolderPath at the same index.
 * A spinner shows while the walk runs. When it ends, onPostExecute hides the spinner, shows model
 * in the shortitem list and passes FolderPath to the activity.
 */
package com.GarleTo.myfiles;

import android.os.AsyncTask;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import java.io.File;
import java.util.ArrayList;

public class FilterFilesTask extends AsyncTask<Void, Void, Void>  {

	String ext ;
	ShortListenItems mmcontext ;
	ArrayList<ListModel> model ;
	ArrayList<File> FolderPath ;
	File fil ;
	ProgressBar spinner ;
	LinearLayout layout ;
	
	/**
	 * Looks up the spinner views here, so the activity's layout must already contain them.
	 */
	public FilterFilesTask(ShortListenItems l , String cat , File file)
	{
		mmcontext = l ;
		ext = cat ;
		fil = file ;
		model = new ArrayList<ListModel>() ;
		FolderPath = new ArrayList<File>() ;   	
		
		spinner = mmcontext.findViewById(R.id.progressBar1);
	   	layout = mmcontext.findViewById(R.id.spinner);
	}
	
	@Override
	protected Void doInBackground(Void... params) {
    	// When listFiles gives null, the loop's null check stops it at once and both lists stay
    	// empty.
    	searchSpecificItem(fil.listFiles()) ;
    	
		return null;
	}

	@Override
	protected void onProgressUpdate(Void... values) {
		spinner.setVisibility(View.VISIBLE);
		layout.setVisibility(View.VISIBLE);
		
	
		super.onProgressUpdate(values);
	}

	@Override
	protected void onPostExecute(Void result) {
			
		spinner.setVisibility(View.GONE);
		layout.setVisibility(View.GONE);
		
		ListView list = mmcontext.findViewById(R.id.shortitem) ;
		ListAdapter adp= new ListAdapter(mmcontext, model);
		list.setAdapter(adp); 
		mmcontext.setFolderPath(FolderPath);
		super.onPostExecute(result);
	}
	
	private void searchSpecificItem(File[] files)
	{
		
		// Called on each recursive entry, so the spinner is made visible again for every folder
		// visited.
		publishProgress() ;
		
		for(int i = 0 ; files != null && i < files.length;i++)
		{
			if(files[i].isFile())
			{ 
				// Hidden files are skipped, but hidden folders are still searched by the directory
				// branch.
				if(files[i].getName().startsWith("."))
				{
					
				}
				else
				{
				
				 // An ext other than the six listed adds nothing.
				 if(ext.equals("video"))
				{
					// Matching uses contains, not endsWith, so a name like clip.3gpp passes the
					// .3gp test here and also the .3gpp test under compressed.
					if(files[i].getName().contains(".mp4") || files[i].getName().contains(".mpeg")
					|| files[i].getName().contains(".3gp") || files[i].getName().contains(".flv"))
					{
						model.add(new ListModel(mmcontext.getFileIcon(files[i]) , files[i].getName() , "File"));
						FolderPath.add(files[i]);
					}
				}
				else if(ext .equals("audio"))
				{
					if(files[i].getName().contains(".mp3") ||  files[i].getName().contains(".ogg")
							|| files[i].getName().contains(".wav") ||  files[i].getName().contains(".wma"))
					{
						model.add(new ListModel(mmcontext.getFileIcon(files[i]) , files[i].getName() , "File"));
						FolderPath.add(files[i]);
					}
				}
				else if(ext.equals("pics"))
				{
					if(files[i].getName().contains(".jpeg") || files[i].getName().contains(".jpg")
							|| files[i].getName().contains(".png") ||  files[i].getName().contains(".gif"))
					{
						model.add(new ListModel(mmcontext.getFileIcon(files[i]) , files[i].getName() , "File"));
						FolderPath.add(files[i]);
					}
				}
				else if(ext.equals("compressed"))
				{
					if(files[i].getName().contains(".amr") || files[i].getName().contains(".3gpp")
							|| files[i].getName().contains(".ogg"))
					{	model.add(new ListModel(mmcontext.getFileIcon(files[i]) , files[i].getName() , "File"));
						FolderPath.add(files[i]);
					}
				}
				else if(ext.equals("text"))
				{
					if(files[i].getName().contains(".docx")|| files[i].getName().contains(".doc")
							|| files[i].getName().contains(".pdf") || files[i].getName().contains(".xlsx")
							|| files[i].getName().contains(".pptx") || files[i].getName().contains(".accdb"))
					{	model.add(new ListModel(mmcontext.getFileIcon(files[i]) , files[i].getName() , "File"));
						FolderPath.add(files[i]);
					}
				}
				else if(ext.equals("exe"))
				{
					if(files[i].getName().contains(".exe")|| files[i].getName().contains(".apk"))
					{	model.add(new ListModel(mmcontext.getFileIcon(files[i]) , files[i].getName() , "File"));
						FolderPath.add(files[i]);
					}
				}
				}

				
				}
			else if(files[i].isDirectory())
			{	
				searchSpecificItem(files[i].listFiles());
			}
		}
	}
}
