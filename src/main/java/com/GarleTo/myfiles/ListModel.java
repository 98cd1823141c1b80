/*
 * Holds the icon resource, title and subtitle of one row; ListAdapter reads the fields directly.
 */
package com.GarleTo.myfiles;

/**
 * One list row: the icon's drawable, the name, and the line below it ("File" or "N items").
 */
public class ListModel {

	int icon ;
	String title ;
	String subtitle ;

	public ListModel(int icon , String title , String subtitle)
	{
		this.icon = icon ;
		this.title = title ;
		this.subtitle = subtitle ;
	}
}
