package com.symetia.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bratavan.aptvnew.R;

import java.util.ArrayList;
import java.util.List;

public final class StartupTipDialog extends Dialog implements View.OnClickListener
{
	private LayoutInflater inflater;
	private Context context;
	private CheckBox 	checkBox 		= null;
	/**
	 * This and the other package-private views below are set in onCreate and read by
	 * PromoDisplayTask, TipTextTask and TipWebViewClient.
	 */
	TextView	tipText 		= null;
	private ListView  	listView 		= null;
	LinearLayout textLayout = null;
	ProgressBar progressBar = null;
	WebView webView = null;
	private Button 	  	startButton 	= null;
	private List 		items 			= new ArrayList(); 
	
	public StartupTipDialog(Context context)
	{
		super(context);
		this.context = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,	
		WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
	
	public final void loadPromo()
    {
		// Each call makes a new main-looper Handler. The task runs later, never before this method
		// returns.
		Handler mainHandler = new Handler(Looper.getMainLooper());
		mainHandler.post(new PromoDisplayTask(this));
    }
	public final void showTip(String tip)
    {
		Handler mainHandler = new Handler(Looper.getMainLooper());
		mainHandler.post(new TipTextTask(this,tip)); 
    }
	@Override
	public final void onBackPressed()
	{
		super.onBackPressed();
	}
	/**
	 * Built along with the dialog so onCreate can attach it to the web view.
	 */
	private WebViewClient webClient = new TipWebViewClient(this) ;
	@Override
	public final void onClick(View v)
	{
		dismiss();
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.startuptip);
		inflater = LayoutInflater.from(context);
		tipText = (TextView) findViewById(R.id.tipText);
		textLayout = (LinearLayout)  findViewById(R.id.textViewLayout);
		progressBar = (ProgressBar)  findViewById(R.id.progressBar1);
		webView = (WebView) findViewById(R.id.webView1);	
		// JavaScript is turned on for promo pages loaded by URL.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(webClient);
		startButton = (Button) findViewById(R.id.startupbutton);
		startButton.setOnClickListener(this);
	}
}
