/*
 * On each broadcast, reads the offer id stored last and starts a ThreadOferta that reports back
 * through a Handler. The Handler is created in onReceive, so handleMessage runs on that thread's
 * looper. When the message holds an "Oferta" parcelable whose id differs from the stored one, a
 * notification is posted that opens RealMainActivity with the new id as the "id" extra.
 */
package com.renronex.broadcastreceivers;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.renronex.helpers.funciones;
import com.renronex.model.InfoOferta;
import com.renronex.outletjoyeria.RealMainActivity;
import com.renronex.outletjoyeria2.R;
import com.renronex.runnables.ThreadOferta;

public class CheckOfferChanged extends BroadcastReceiver{
	/**
	 * Holds the context of the latest onReceive call so the Handler can use it once the thread
	 * reports.
	 */
	Context contextc;
	@Override
	public void onReceive(Context context, Intent intent) {
		contextc = context;
		// Read once, before the thread starts. It is final so the anonymous Handler can capture
		// it.
		final String oldOffer = funciones.getLastOferta(context);
		Handler handler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				InfoOferta oferta = msg.getData().getParcelable("Oferta");
				// No offer could be fetched: nothing to compare or notify.
				if (oferta==null){
					return;
				}
				String currentOffer = String.valueOf(oferta.getIdOferta());
				// The ids are compared as strings. For example, a stored "12" and a fetched id 12
				// become "12" and "12", so no notification is posted.
				if (!oldOffer.equals(currentOffer)){
					Intent intent=new Intent(contextc,RealMainActivity.class);
					intent.putExtra("id", currentOffer);
					NotificationManager nm=(NotificationManager) contextc.getSystemService(Context.NOTIFICATION_SERVICE);
					 
					CharSequence from="tienda.example";
					CharSequence message="Promoción tienda.example";
					PendingIntent contentIntent=PendingIntent.getActivity(contextc, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
					 
					Notification notif=new Notification.Builder(contextc).setSmallIcon(R.drawable.outlet).setTicker("Promoción tienda.example...").setWhen(System.currentTimeMillis())
							.setContentTitle(from).setContentText(message).setContentIntent(contentIntent).build();
					
					// The notification is removed when tapped. Using id 0 makes each new offer
					// replace the earlier notification, and FLAG_UPDATE_CURRENT its pending intent's id.
					notif.flags |= Notification.FLAG_AUTO_CANCEL;
					nm.notify(0, notif);
					
				}
			}
			
		};
		
		// The result arrives only through the handler. onReceive itself returns without waiting
		// for the thread.
		ThreadOferta to = new ThreadOferta(handler);
		to.start();
	}
}
