/*
 * Drives the player overlay from messages on the given Looper. What 2 swaps the full controller
 * for the mini controller, and what 3 hides the mini controller.
 */
package com.bratavan.aptvnew;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

final class OverlayHandler extends Handler{
	final ContentView owner;
	OverlayHandler(ContentView owner,Looper loop){
		super(loop);
		this.owner = owner;
	}

	 @Override
     public final void handleMessage(Message msg) {

         switch (msg.what) {
             case 2:
                 // hides the player's controller, swaps to the mini controller and hides it again after ten seconds
                 if(owner.videoPlayerController != null && owner.videoPlayerController.isShowing()) {
                     owner.videoPlayerController.reset();
                 }
                 // Removing any pending hide first means repeated events restart the countdown
                 // rather than stacking several hides.
                 owner.mainHandler.removeMessages(3);
                 owner.playerControl.setVisibility(View.GONE);
                 owner.playerControlMini.setVisibility(View.VISIBLE);
                 owner.playerControlMiniPlay.bringToFront();

                 // The message is obtained from this handler but sent through the owner's
                 // mainHandler, which becomes its target.
                 Message hideAgain = obtainMessage(3);
                 owner.mainHandler.sendMessageDelayed(hideAgain, 10000L);
                 break;
             case 3:
                 // INVISIBLE keeps the mini controller's layout space, unlike the GONE used for
                 // the full controller.
                 owner.playerControlMini.setVisibility(View.INVISIBLE);
                 break;
             default:
                 break;
         }
     }
}
