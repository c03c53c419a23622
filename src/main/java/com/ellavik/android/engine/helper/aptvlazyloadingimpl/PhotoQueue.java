package com.ellavik.android.engine.helper.aptvlazyloadingimpl;

import android.widget.ImageView;

import com.ellavik.android.engine.data.model.ImageRequest;

import java.util.Stack;

/**
 * Stack of pending ImageRequest requests; all access from enqueue and the loader synchronizes on
 * pending.
 */
final class PhotoQueue {
	final LazyImageLoader owner;
	Stack pending;

	PhotoQueue(LazyImageLoader owner) {
		this.owner = owner;
		pending = new Stack();
	}

	public void removePending(ImageView view, String url) {
		for (int j = 0; j < pending.size(); j++) {
			// URLs are compared by reference, so an equal string from another object is not
			// removed.
			if (((ImageRequest) pending.get(j)).imageView == view
					&& ((ImageRequest) pending.get(j)).url == url) {
				pending.remove(j);
				// Steps back because remove shifts later elements down one index.
				j--;
			}
		}

	}

}
