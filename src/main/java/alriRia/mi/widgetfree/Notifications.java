/*
 * Posts a notification whose tap opens a store search, then closes the activity at once so only
 * the notification remains; MiWidget starts it on unlock while the "ppna" preference is still 0.
 */
package alriRia.mi.widgetfree;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

public class Notifications extends Activity {

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		notification();
	}
	public void notification() {		
    	NotificationCompat.Builder mBuilder =
    			new NotificationCompat.Builder(this)
    			.setSmallIcon(R.drawable.icon)                 			 
    			.setContentTitle("Aego SlideShow Frame Widget")
    			.setContentText("Click here to download,it don't gonna show more")
    			.setAutoCancel(true);
    	
    	Intent intent= new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=alriria.aegomarcov2"));
    	// FLAG_UPDATE_CURRENT reuses any existing PendingIntent with request code 0, replacing its
    	// extras instead of creating a second one.
    	PendingIntent pendingIntent =PendingIntent.getActivity(this, 0,intent, PendingIntent.FLAG_UPDATE_CURRENT);
    	
    	mBuilder.setContentIntent(pendingIntent);
    	NotificationManager mNotificationManager =
    			(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    	// mId allows you to update the notification later on.
    	mNotificationManager.notify(1,mBuilder.build());
    	// Finishing right after notify means the activity never shows a screen.
    	finish();
    }

}
