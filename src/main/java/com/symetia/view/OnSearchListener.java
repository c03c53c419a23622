package com.symetia.view;

/**
 * Called when the search button is pressed, after the choices have been saved.
 */
public interface OnSearchListener 
{
	public void onSearch();
}
