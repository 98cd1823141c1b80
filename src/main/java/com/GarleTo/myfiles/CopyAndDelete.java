/*
 * Copies or deletes the entries in selectedData on a background thread, while a horizontal
 * progress dialog names each entry as it is handled. A paste copies every entry into the folder
 * that currentFolder holds at MainPanel.currentFolderNumber, and pasting recurses through folders.
 * A delete, or the second half of a cut, then removes each source, and deleteAllFiles recurses
 * through folders. doInBackground returns null when a copy throws, which onPostExecute reads as
 * failure. Otherwise it returns the first execute argument, so execute must get at least one
 * Integer.
 */
package com.GarleTo.myfiles;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class CopyAndDelete extends AsyncTask<Integer, String, Integer> {

	CopyAndDelete(MainPanel panel, ArrayList<File> sData, ArrayList<File> cData, String Sel)
	{
		manager=panel;
		selectedData=sData;
		currentFolder = cData;
		SELECTION = Sel;
	}

	MainPanel manager;
	ArrayList<File> selectedData ;
	ArrayList<File> currentFolder ;
	final String SELECTION;
	/**
	 * Set only by copyFiles for a top-level plain file. pasting uses its own local streams, so
	 * after a paste of folders alone both stay null and onPostExecute takes the isDelete branch.
	 */
	InputStream in = null;
	OutputStream out = null;
	/**
	 * Reused for every publishProgress call: index 0 holds a position as text, which
	 * onProgressUpdate parses back, and index 1 holds the entry name.
	 */
	String[] names = new String[2]; 
	/**
	 * True while one file's bytes are streamed, so the per-MiB updates move the bar without
	 * replacing the file name shown.
	 */
	boolean isCopyingFile = false;
	private ProgressDialog progressDialog ;

	@Override
	protected void onPreExecute() 
	{
		progressDialog = new ProgressDialog(manager);
		progressDialog.setCancelable(false);
		
		if(SELECTION.equals(MainPanel.DELETE_SELECT))
			progressDialog.setTitle("Deleting");
		else if(SELECTION.equals(MainPanel.COPY))
			progressDialog.setTitle("Copying");
		
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setMessage("-----------");
		progressDialog.show();
	}
	@Override
	protected Integer doInBackground(Integer... params) 
	{
		progressDialog.setMax(selectedData.size());
		if( SELECTION.equals(MainPanel.COPY) )
		{
			try { 
				
				for( int i = 0 ; i < selectedData.size() ;i++ )
				{	
					names[0] = String.valueOf(i) ;
					names[1] = selectedData.get(i).getName() ;
					publishProgress(names); 
					copyFiles(i) ;
				}
			} catch (IOException ic) {
				ic.printStackTrace() ; 
				// A cut keeps all its sources and stays set when anything could not be copied.
				return null ;
			}
		}
		
		// Runs after the copy loop, so in a cut the sources are removed only once every copy has
		// returned.
		if( SELECTION.equals(MainPanel.DELETE_SELECT)||MainPanel.isCut)
		{	
			if(!selectedData.isEmpty())
			{
				for( int i = 0 ; i < selectedData.size() ;i++ )
				{	
					names[0] = String.valueOf(i) ;
					names[1] = selectedData.get(i).getName() ;
					publishProgress(names); 
					
					if (selectedData.get(i).isFile())
					{ 
						selectedData.get(i).delete() ;
					} 
					else if (selectedData.get(i).isDirectory())
					{
						deleteAllFiles(selectedData.get(i)) ;
					} 
				}
			} 
			if(MainPanel.isCut)
				MainPanel.isCut = false;
		} 
		return params[0] ; 
	}
	@Override
	protected void onProgressUpdate(String... values) 
	{
		if(!isCopyingFile)
			progressDialog.setMessage(values[1]);
		
		progressDialog.setProgress(Integer.parseInt(values[0]));
		
	}
	@Override
	protected void onPostExecute(Integer result) 
	{
		progressDialog.dismiss() ;
		
		// doInBackground gives null when a copy failed.
		if( result == null )
		{
			Toast.makeText(manager , "Data Not Copied" , Toast.LENGTH_SHORT).show() ;
			manager.UpdateListView() ;
			return ;
		}
		
		try {
			// Both are non-null only when copyFiles streamed a top-level plain file, and then the
			// copy message is shown without checking isDelete.
			if( in != null && out != null )
			{
			in.close();
			out.close();
			
			Toast.makeText(manager , "Data Copied" , Toast.LENGTH_SHORT).show() ;
			manager.UpdateListView() ;
			return ;
			}
		
		} catch (IOException ex)
		{	
			ex.printStackTrace();
		}
		
		
		// Reached after deletes and after pastes of folders alone. isDelete picks the message and
		// is then reset for the next task.
		if(MainPanel.isDelete)
			Toast.makeText(manager , "Data Deleted" , Toast.LENGTH_SHORT).show() ;
		else
			Toast.makeText(manager , "Data Copied" , Toast.LENGTH_SHORT).show() ;
		
		manager.UpdateListView() ;
		
		MainPanel.isDelete = false ;
	}

	private void copyFiles(int index) throws IOException 
	{
		// The entry is written to target. Writing an entry onto itself would empty it, and a folder
		// pasted into itself would nest without end.
		File target = new File(currentFolder.get(MainPanel.currentFolderNumber), selectedData.get(index).getName()) ;
		// The trailing slash keeps sibling names apart. Copying /sd/A into /sd/AB gives the target
		// /sd/AB/A, and "/sd/AB/A/" does not start with "/sd/A/", so the copy goes ahead. Copying
		// /sd/x.txt into /sd gives the same path and throws.
		if( (target.getAbsolutePath()+"/").startsWith(selectedData.get(index).getAbsolutePath()+"/") )
			throw new IOException("Cannot paste " + selectedData.get(index) + " into itself") ;
		if( selectedData.get(index).isDirectory() )
		{	
			target.mkdirs() ;
			pasting(target , selectedData.get(index)) ;
			return ;
		}
		
		names[1] = selectedData.get(index).getName() ;
		names[0] = "0" ;
		in = new FileInputStream( selectedData.get(index) ); 
		out = new FileOutputStream(target);
		
		byte[] buf = new byte[1024];
		int len ; 
		// Whole MiB by integer division: a 5,500,000-byte file gives 5, and anything under
		// 1,048,576 bytes gives 0.
		long mbs =selectedData.get(index).length()/1024/1024 ;
		int data = (int)mbs ;
		if(data < 1)
		progressDialog.setMax(0);
		else
		progressDialog.setMax(data) ;
		int count = 0 ;
		int progress = 0 ;
		  
		isCopyingFile = true ;
				
		while ( ( len = in.read(buf) ) > 0 ) { 
			
			out.write(buf, 0, len); 
			
			// The first time, count reaches 1024 after 1025 reads, and after that every 1024
			// reads. With reads of up to 1024 bytes, that is about one step per MiB, which matches
			// the max set above.
			if( count == 1024 ) 
			{
				names[0] = String.valueOf(progress ++) ;
				publishProgress(names); 
				
				count = 0 ;
			}
	
			count ++ ;
		}
		in.close() ;
		out.close() ;
		
		isCopyingFile = false ;
	}
	
	/**
	 * Copies the contents of src into the existing folder dst, depth first, and creates each
	 * subfolder before recursing into it. Progress uses a local names array and the entry's
	 * position in its own folder listing. A null listing copies nothing.
	 */
	public void pasting(File dst , File src) throws IOException
	{
		String names[] = new String[2] ;
		File file[] = src.listFiles();
		for( int i = 0 ; file != null && i < file.length ; i++)
        {
            if( !file[i].isDirectory() )
            {
            	names[0] = String.valueOf(i) ;
            	names[1] = file[i].getName() ;
				publishProgress(names); 
            	InputStream in;
				
				in = new FileInputStream(file[i]);
				
                OutputStream out = new FileOutputStream(dst+"/"+ file[i].getName());

                byte[] buf = new byte[1024];
                int len ; 
        		long mbs =file[i].length()/1024/1024 ;
        		int data = (int)mbs ;
        		if(data < 1)
        		progressDialog.setMax(0);
        		else
        		progressDialog.setMax(data) ;
        		
        		int count = 0 ;
        		int progress = 0 ;
        		  
        		isCopyingFile = true ;
        				
        		while ( ( len = in.read(buf) ) > 0 ) { 
        			
        			out.write(buf, 0, len); 
        			
        			if( count == 1024 ) 
        			{
        				names[0] = String.valueOf(progress ++) ;
        				publishProgress(names); 
        				
        				count = 0 ;
        			}
        	
        			count ++ ;
        		}
        		in.close() ;
        		out.close() ;
        		
        		isCopyingFile = false ;
            }
            else
            {
            	File fil = new File(dst+"/"+ file[i].getName()) ;
            	fil.mkdirs() ;
            	pasting(fil , file[i]) ;
            }
        }
	}
	/**
	 * Deletes file's contents depth first and then file itself. The results of delete are not
	 * checked, and a null listing goes straight to deleting file.
	 */
	private void deleteAllFiles(File file)
	{
        File srcfile[] = file.listFiles();
        for( int j = 0 ; srcfile != null && j < srcfile.length ; j++)
        {
            if( srcfile[j].isFile() ){

                // deleting file
                srcfile[j].delete();

            } else {
                deleteAllFiles(srcfile[j]);
                
                srcfile[j].delete() ;
            }
        }
        file.delete() ;
	}
	}
