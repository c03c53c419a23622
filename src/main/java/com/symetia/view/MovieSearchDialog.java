package com.symetia.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.ellavik.android.engine.core.config.AppConfig;
import com.ellavik.android.engine.data.model.Genre;
import com.ellavik.android.engine.data.records.DataRecord;
import com.ellavik.android.engine.core.model.MovieGenreData;
import com.bratavan.aptvnew.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class MovieSearchDialog extends Dialog implements View.OnClickListener {
    
	private Context context;
    public MovieSearchDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.context = context;
    }    
    
    /**
     * These are assigned in onCreate, and onClick reads them, so a click only works after the
     * dialog has been created.
     */
    private Spinner languageSpinner;
    private Spinner genreSpinner;
    private Spinner sortSpinner;
    private Spinner ratingSpinner;
    
	@Override
	public final void onClick(View v) 
	{
		// Sort is stored as a code: "0" when the selected item reads ReleaseYear, ignoring case,
		// and "1" for any other item.
		if(sortSpinner.getSelectedItem().toString().equalsIgnoreCase("ReleaseYear"))
		{
			AppConfig.getInstance().sessionData.put("MovieSearchSort", "0");	
		}
		else
		{
			AppConfig.getInstance().sessionData.put("MovieSearchSort", "1");		
		}
		AppConfig.getInstance().sessionData.put("MovieSearchRating", ratingSpinner.getSelectedItem().toString());
		// The language key takes the genre spinner's value and the genre key takes the language
		// spinner's value; an empty spinner counts as "ALL".
		AppConfig.getInstance().sessionData.put("MovieSearchLanguage", selectedOrAll(genreSpinner));
		AppConfig.getInstance().sessionData.put("MovieSearchGenre", selectedOrAll(languageSpinner));
		// Without a listener the values are still stored, but nothing runs the search.
		if(searchListener != null)
			searchListener.onSearch();
	}
	/**
	 * Returns the selected item's text, or "ALL" when the spinner has no selection, as with an
	 * empty adapter.
	 */
	private static String selectedOrAll(Spinner spinner)
	{
		Object item = spinner.getSelectedItem();
		return item != null ? item.toString() : "ALL";
	}
	private OnSearchListener searchListener; 
	public final void setSearchListener(OnSearchListener searchListener)
	{
		this.searchListener = searchListener;		
	}

	@Override
    protected final void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        setContentView(R.layout.moviesettings);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        EditText movieName = (EditText) findViewById(R.id.movieName);
        movieName.addTextChangedListener(new MovieNameWatcher(this));
        EditText artists = (EditText) findViewById(R.id.artists);
        artists.addTextChangedListener(new ArtistsWatcher(this));
        languageSpinner = (Spinner) findViewById(R.id.langSpinner);
        genreSpinner = (Spinner) findViewById(R.id.genreSpinner);
        List<String> childList = new ArrayList<String>();
        List<String> genreList = new ArrayList<String>();
        // Unchecked cast. The list must be in the session under "recommendationData" before the
        // dialog is created, or the loop below fails.
        List<DataRecord> genreData = (List<DataRecord>) AppConfig.getInstance().sessionData.get("recommendationData");
  		// Children are keyed by name, so a child listed under several genres appears once. HashMap
  		// iteration order sets their order in the spinner.
  		HashMap<String, String> languages = new HashMap<String, String>();
        for(DataRecord dataRecord : genreData)
		{
	        if(dataRecord.fragmentType != "MovieGenreData")
	        	continue;
	        MovieGenreData movieData = (MovieGenreData) dataRecord;
	        // If the record has no genres, both lists stay empty with no ALL entry, and the loop
	        // still stops after this record.
	        if(movieData.genres != null && movieData.genres.size() > 0)
	        {
		        // ALL is placed first in both lists, so it is each spinner's initial selection.
		        childList.add("ALL");
		        genreList.add("ALL");
		        // Example: Drama with children Hindi and Tamil, plus Action with child Hindi,
		        // gives genreList ALL, Drama, Action, and a child map holding Hindi and Tamil once
		        // each.
		        for(Genre genre : (List<Genre>) movieData.genres)
		        {
		        	genreList.add(genre.name);
		        	if(genre.children != null)
		        	{
		        		for(int i = 0; i < genre.children.size(); i++)
		        		{
		        			Genre child = (Genre) genre.children.get(i);
		        			languages.put(child.name, child.name);
		        		}
		        	}		        	
		        }
	        }
	        // only the first MovieGenreData record is used
			break;
		}
        // Child names follow ALL in childList, which feeds the language spinner.
        for(String keyS : languages.keySet())
        {
        	childList.add(keyS);
        }
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(context,
        		  R.layout.moviespinnerlayout, childList);
		languageSpinner.setAdapter(dataAdapter);
		ArrayAdapter<String> gendAdapter = new ArrayAdapter<String>(context,
      		  R.layout.moviespinnerlayout, genreList);
		genreSpinner.setAdapter(gendAdapter);		
		sortSpinner = (Spinner) findViewById(R.id.sortBySpinner);
		ArrayAdapter<CharSequence> sort_adapter = ArrayAdapter.createFromResource(
                context, R.array.MovieSearchSortArray, R.layout.moviespinnerlayout);
		sortSpinner.setAdapter(sort_adapter);
		ratingSpinner = (Spinner) findViewById(R.id.ratingSpinner);
		ArrayAdapter<CharSequence> rating_adapter = ArrayAdapter.createFromResource(
                context, R.array.MovieSearchRatingArray, R.layout.moviespinnerlayout);
		ratingSpinner.setAdapter(rating_adapter);
		Button search = (Button) findViewById(R.id.Search);
		search.setOnClickListener(this);		
    }  
}
