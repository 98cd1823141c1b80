package com.GarleTo.myfiles;

import android.os.Handler;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;

/**
 * Searches myfile recursively for names containing filename, ignoring case, and shows the results
 * in list li. The walk runs on the thread that calls run, and only the results are shown on the
 * Handler's thread.
 */
public class SearchRunnable implements Runnable{
	
	/**
	 * new Handler() binds to the looper of the thread that constructs this object, so construction
	 * must happen on a looper thread.
	 */
	Handler mHandler = new Handler();
	File myfile ;
	MainPanel mContext;	
	String filename ;
	ListAdapter adp ;
	ShortListenItems mmcontext ;
	String ext ;
	ArrayList<ListModel> model ;
	ArrayList<File> FolderPath ;
	int listviewID ;
	boolean searchType;
	public SearchRunnable(MainPanel p , String FileName , File file , boolean searchType , int listviewID)
	{
		myfile = file ;
		mContext = p ;
		filename = FileName ;
		ext = FileName ;
		this.searchType = searchType ;
		FolderPath = new ArrayList<File>() ;   	
		model = new ArrayList<ListModel>() ;
		this.listviewID = listviewID ;
		adp= new ListAdapter(mContext, model);
		// The walk runs off the UI thread, so the rows on screen are cleared now, as currentPath
		// already is, and none of them can be tapped meanwhile.
		((ListView) mContext.findViewById(listviewID)).setAdapter(null);
	}
	@Override
	public void run() {
		searchStorage(filename , myfile );
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				
				MainPanel.Msearch = true ;
				
				ListView list = mContext.findViewById(R.id.li) ;
				list.setAdapter(adp);
				mContext.setFolderPath(FolderPath);
				adp.notifyDataSetChanged();
			}
		});	

	}

	 private void  searchStorage(String name , File file)
		{
	    	
			File[] files =file.listFiles();

			for(int i = 0 ; files != null && i < files.length;i++)
			{
				String filname = files[i].getName().toLowerCase();
				String searchName= name.toLowerCase();

				if(files[i].isDirectory())
				{
					// A matching directory is listed with its child count, and the search
					// continues inside it whether it matches or not. Dot-prefixed entries are left
					// out of the results but are still searched.
					if( filname.contains(searchName))
					{
						File fil[] = files[i].listFiles() ;
						if(filname.startsWith("."))
						{}
						else
						{
						model.add(new ListModel(R.drawable.folder , files[i].getName() , (fil == null ? 0 : fil.length)+" Items"));
						adp= new ListAdapter(mContext, model);
						FolderPath.add(files[i]) ;
						}
					}
					
					searchStorage(name, files[i]);	
					
				}	
				else
				{
					if(filname.contains(searchName))
					{
						{
							if(filname.startsWith("."))
							{
								
							}else
							{
								
						model.add(new ListModel(mContext.getFileIcon(files[i]) , files[i].getName() , "File"));
						adp= new ListAdapter(mContext, model);
						// FolderPath grows in step with model, so list positions map to the same
						// file.
						FolderPath.add(files[i]) ;
							}
						}
					
					}
				}
				
			}	
	    }
}
