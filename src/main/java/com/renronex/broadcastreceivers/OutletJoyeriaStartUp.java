package com.renronex.broadcastreceivers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class OutletJoyeriaStartUp extends BroadcastReceiver{

	
	@Override
	public void onReceive(Context context, Intent intent) {
		AlarmManager am=(AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		Intent intent2=new Intent(context,CheckOfferChanged.class) ;
		PendingIntent pendingIntent=PendingIntent.getBroadcast(context, 0, intent2, PendingIntent.FLAG_CANCEL_CURRENT);
		 
		// The first check runs immediately, then once a day. RTC_WAKEUP wakes the device for it, and
		// FLAG_CANCEL_CURRENT replaces any earlier PendingIntent for this receiver.
		am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
		 
	}

}
