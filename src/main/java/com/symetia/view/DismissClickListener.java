package com.symetia.view;

import android.view.View;

/**
 * Dismisses the given dialog and does nothing else; the ctx field is never read.
 */
final class DismissClickListener implements View.OnClickListener
{
	final BaseActivity ctx;
	final FullscreenDialog avDia;
	DismissClickListener(BaseActivity ctx, FullscreenDialog avDia)
	{
		this.ctx = ctx;
		this.avDia = avDia;
	}
	@Override
	public final void onClick(View v)
	{
		avDia.dismiss();
	}
}
