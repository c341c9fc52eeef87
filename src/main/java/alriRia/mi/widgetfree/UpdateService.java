package alriRia.mi.widgetfree;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.RemoteViews;

import java.util.Collection;
import java.util.Iterator;
import java.util.Random;

public class UpdateService extends Service {

		
		ComponentName thisWidget;

		public IBinder onBind(Intent intent) {
		return null;
		}


			@SuppressWarnings("null")
			@Override
			public int onStartCommand(Intent intent, int flags, int startId) {
			
				// Without extras nothing is redrawn, but the service still stops itself below.
				Bundle extras = intent.getExtras();  
				if (extras != null) { 
					int ref = extras.getInt("ref",-10);
					int ex = extras.getInt("ex", 0);
					
					int[] appWidgetIds = null;
					// Only ex 0 and 1 read widget ids; ex 2 or more redraws the widgets recorded
					// in Utils.fallos instead.
					if ( ex<2){
						appWidgetIds  =extras.getIntArray("appWidgetIds");
					}
					thisWidget = new ComponentName(this, MiWidget.class);
				    AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
				    Boolean primera=extras.getBoolean("primera",false);
				    Boolean screenOff=extras.getBoolean("screenOff",false);
				    Boolean hScreen = extras.getBoolean("hScreen",true);
				    Long time = extras.getLong("time", 0);
				    if (ex<2){	     
					    for (int i:appWidgetIds)
					    buildUpdate(this, appWidgetManager, i, ref,primera,screenOff,hScreen,time,ex);
					    
					    
				    }else{
				    	
				    	// These widgets are redrawn at their stored position, which is not
				    	// advanced.
				    	if(Utils.fallos!=null){
				    	try {
			    			Collection<Integer> widgets= Utils.fallos.values() ;
			    		
			    		for (Iterator<Integer> it = widgets.iterator(); it.hasNext(); )
			    		{
			    			int i=it.next();
			    			 buildUpdate(this, appWidgetManager, i);
			    		}
			    			
			    		} catch(Exception e) {
			    			}
			    		}
				    }
				}
				// Each command runs one pass. START_NOT_STICKY keeps the system from restarting
				// the service if it is killed.
				stopSelf();
				return START_NOT_STICKY;
		}
		
		
		
		
		
		public void buildUpdate(Context context, AppWidgetManager appWidgetManager,
				int appWidgetId,int ref,Boolean primera, Boolean screenOff ,Boolean hScreen,long time,int ex) {
		
			int interval;
			Alarma.crearalarma(context);
			int max,act2;
			
			
			
			SharedPreferences prefs =context.getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE +Context.MODE_MULTI_PROCESS);
			interval=prefs.getInt(String.valueOf(appWidgetId)+"ref", 20);	
			// The position advances only when ref, which moves 5 a tick, reaches a multiple of the
			// interval in seconds (default 20), on the first update, or on catch-up (ex 1).
			if((ref%interval==0)||primera||(ex==1)){	
				max=prefs.getInt(String.valueOf(appWidgetId), 0);
				if(max>0){
				int act=prefs.getInt(String.valueOf(appWidgetId)+"act", 0);
				if (ex==0){
				// Random order picks 1..max. A repeat of the current image moves on one, or back
				// two past the end: with max 5 and act 5, 5 becomes 6, then 4. Position max is stored
				// as 0, so 0 is a repeat of max.
				if(prefs.getInt(String.valueOf(appWidgetId)+"or", 0)==1&&max>2){
						Random r = new Random();
						int ram;
					ram = r.nextInt(max);
					ram=ram+1;
						if (act==ram||(act==0&&ram==max)){
							ram=ram+1;
							if (ram>max){
							ram=ram-2;	
							}
						
						};
						act=ram;
						
					}else{
					act=act+1;
				}
				// Position max is stored as 0 so the next sequential step restarts at 1. The drawn
				// image still uses act.
				if (act>=max)
					act2=0;
					else
					act2=act;
				
				SharedPreferences.Editor editor = prefs.edit();
				editor.putInt(String.valueOf(appWidgetId)+"act", act2);
				editor.commit();
				}else{
				if (ex==1){
					act2=act;
					// Catch-up advances by elapsed intervals, as that many regular steps would. With
					// interval 20, ref%interval 5 and time 55, (5+55)/20 gives 3 steps; act 4 and max 5 give
					// (4+3-1) % 5 + 1 = 2. A stored 0 with no steps stays 0 (-1 % 5 is -1).
					act = (act + (int)((ref%interval + time)/interval) - 1) % max + 1;
					// ex 5 makes the redraw test below fail unless ref is 0.
					if (act==act2)
						ex=5;
					else{
						if (act>=max)
							act2=0;
							else
							act2=act;
					SharedPreferences.Editor editor = prefs.edit();
					editor.putInt(String.valueOf(appWidgetId)+"act", act2);
					editor.commit();
					}
				}	
				}
				
				
				// Regular ticks redraw only when the screen is on and hScreen is set. Catch-up
				// with a changed position, and ref 0, always redraw.
				if(((!screenOff)&&ex==0&&hScreen)||(ex==1)||(ref==0)){	
				RemoteViews updateViews=Utils.CRemoteview(context, act, max, appWidgetId, prefs,false);
				if(updateViews!=null){
				// Instruct the widget manager to update the widget
				
				appWidgetManager.updateAppWidget(appWidgetId, updateViews);
				}
				}
				}
				
				
			}
			}
			
			
			/**
			 * Redraws the stored position without advancing it or checking the tick interval.
			 */
			public void buildUpdate(Context context, AppWidgetManager appWidgetManager,
					int appWidgetId	) {
			
				
				Alarma.crearalarma(context);
				RemoteViews updateViews;
				int max;
				
				
				
				SharedPreferences prefs =context.getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE +Context.MODE_MULTI_PROCESS);
	
				max=prefs.getInt(String.valueOf(appWidgetId), 0);
				if(max>0){
				int act=prefs.getInt(String.valueOf(appWidgetId)+"act", 0);
				updateViews=Utils.CRemoteview(context, act, max, appWidgetId, prefs,false);
				if(updateViews!=null)
				appWidgetManager.updateAppWidget(appWidgetId, updateViews);
				}
				
					
				

				}

	

}
