/*
 * Keeps one repeating broadcast alarm for widget updates in static fields that every caller
 * shares. crearalarma schedules the alarm only when no PendingIntent is stored, so calling it
 * again does not stack a second alarm. cancelarAlarma cancels the alarm and clears the stored
 * intent, so the next crearalarma schedules a new one. peIntent reports true while none is stored.
 */
package alriRia.mi.widgetfree;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

public class Alarma {

	static AlarmManager myAlarmManager;
	static PendingIntent myPendingIntent;

	static void SaveAlarmManager( AlarmManager tAlarmManager, PendingIntent tPendingIntent )
	{
	   myAlarmManager = tAlarmManager;
	   myPendingIntent = tPendingIntent;
	}

	static boolean peIntent()
	{
		return myPendingIntent==null;
	}

	static void crearalarma(Context context)
	{
		if (myPendingIntent==null)
		{
	     Intent intent = new Intent(MiWidget.MY_WIDGET_UPDATE);
	     PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
	     AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	     Calendar time = Calendar.getInstance();
	     time.setTimeInMillis(System.currentTimeMillis());
	     time.add(Calendar.SECOND, 5);
	      
	     // The first broadcast fires 5 s from now, then every 5000 ms, on wall-clock time, and
	     // wakes the device.
	     alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, time.getTimeInMillis(),5000, pendingIntent);
	     SaveAlarmManager(alarmManager, pendingIntent);
		}
	}

	static void cancelarAlarma()
	{
		if (myAlarmManager!=null) 
		{
			myAlarmManager.cancel(myPendingIntent);
			myPendingIntent=null;
			}
	}
}
