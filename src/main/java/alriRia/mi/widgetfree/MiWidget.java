package alriRia.mi.widgetfree;

import android.app.ActivityManager;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.widget.RemoteViews;

import java.util.Iterator;
import java.util.List;

public class MiWidget extends AppWidgetProvider{
	static int version=3; //version del programa para actualizar
	public static String MY_WIDGET_UPDATE = "MY_OWN_WIDGET_UPDATE2"; //actualizar desde el exterior
	public static Boolean screenOff=false; //pantalla apagada para de actualizar
	static int ref=0; //contador de ciclos, al pasar 600 reset a 0
	public static Boolean hScreen=true; //si estamos en el home screen para actualizar o parar de actualizar
	static IntentFilter filteron=null; //filtro para unicamente coger intent de pantalla, encender y apagar
	static List<ResolveInfo> homeApps=null; //lista para encontrar el home 
	public static Iterator<ResolveInfo> homeAppIterator=null; //iterador sobre la lista de los homes
	public static long time=-5; //tiempos done hemos apagado la pantalla
	public static long time2=-5; //tiempos donde el home salga hacia otra aplicacion en vez de apagar la pantalla
	static int trans=0;
	RemoteViews views;
	boolean comp=false;
	public void onEnabled(Context context){
		super.onEnabled(context);
		
	}
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,int[] appWidgetIds) {
    	if(filteron==null){   		
    		filteron = new IntentFilter(Intent.ACTION_SCREEN_ON);
    		filteron.addAction(Intent.ACTION_SCREEN_OFF);
    		context.getApplicationContext().registerReceiver(this, filteron);
    	}
		// The first update ignores the statics and always starts with the screen on, home shown,
		// ref 0 and time 0.
		Alarma.crearalarma(context);
		//delegamos la actualizacion en el UpdateService
		Intent update=new Intent(context, UpdateService.class);
		update.putExtra("primera", true);	
		update.putExtra("screenOff", false); //pongo la pantalla encendida 1º para que actualice y carge la foto inicial
		update.putExtra("hScreen", true); //pongo el home en estado de encendido, default inicializando
		update.putExtra("appWidgetIds", appWidgetIds);
		update.putExtra("ref", 0);
		update.putExtra("time", 0);//no hemos apagado ni entrado en el home		
		context.startService(new Intent(update));
	}
	public void onUpdate2(Context context, AppWidgetManager appWidgetManager,int[] appWidgetIds,long time,int ex){
    	if(filteron==null){		
    		filteron = new IntentFilter(Intent.ACTION_SCREEN_ON);
    		filteron.addAction(Intent.ACTION_SCREEN_OFF);
    		context.getApplicationContext().registerReceiver(this, filteron);
    	}
		Alarma.crearalarma(context);
		//mandamos un intent al UpdateService con el estado actual
		Intent update=new Intent(context, UpdateService.class);
		update.putExtra("primera", false);
		update.putExtra("screenOff", screenOff);
		update.putExtra("hScreen", hScreen);
		update.putExtra("appWidgetIds", appWidgetIds); //el timmer actualiza a todos los widgets, por eso le paso este array
		update.putExtra("ref", ref);
		update.putExtra("time", time);
		update.putExtra("ex", ex);
		context.startService(new Intent(update));
	}
	public void onUpdate3(Context context, AppWidgetManager appWidgetManager){
		Alarma.crearalarma(context);
		Intent update=new Intent(context, UpdateService.class);
		// Only ex=2 is sent here, with no widget ids.
		update.putExtra("ex", 2);
		context.startService(new Intent(update));
	}
	public static void updateAppWidget(Context context,
			AppWidgetManager appWidgetManager, int appWidgetId,boolean primera) {		
		//si no es la primera vez actualizamos el widget actual
		Intent update=new Intent(context, UpdateService.class);
		update.putExtra("primera", primera); //que algunos widgets existen y otros van a ser creados
		//si es la primera vez el screen esta en pantalla y el home actual tiene las contantes precargadas de estar en home
		if(primera){
			update.putExtra("screenOff", false);
			update.putExtra("hScreen", true);
		}
		else{ //si no ya quedamos como estaba el anterior
			update.putExtra("screenOff", screenOff);
			update.putExtra("hScreen", hScreen);
		}
		update.putExtra("ref", ref);
		update.putExtra("appWidgetIds", new int[]{appWidgetId}); //solo hay una id porque el resto estan actualizados
		context.startService(new Intent(update));
	}
	public static void updateAppWidget2(Context context,
			AppWidgetManager appWidgetManager, int appWidgetId) {
		Alarma.crearalarma(context);
		SharedPreferences settings = context.getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
		// Preferences are keyed by the widget id as text, for example id 42 uses "42" and "42act";
		// 0 means the id is not stored.
		int ca=settings.getInt(String.valueOf(appWidgetId), 0);	//sirve para saber si tenemos esta id
		if(ca>0){ //si la hemos encontrado
			int act=settings.getInt(String.valueOf(appWidgetId)+"act", 0); //cargamos la posicion actual de la imagen
			//creamos el remoteview con los datos recuperados
			RemoteViews views=Utils.CRemoteview(context, act, ca, appWidgetId, settings, true);
			//que no sea null y enviamos una actualizacion al appwidget
			if(views!=null){
				appWidgetManager.updateAppWidget(appWidgetId, views);
			}
		}
	}
	public static void updateAppWidget3(Context context,
			AppWidgetManager appWidgetManager, int appWidgetId) {
		Alarma.crearalarma(context);
		SharedPreferences settings = context.getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
		int ca=settings.getInt(String.valueOf(appWidgetId), 0);	//sirve para saber si tenemos esta id
		if(ca>0){ //si la hemos encontrado
			int act=settings.getInt(String.valueOf(appWidgetId)+"act", 0); //cargamos la posicion actual de la imagen
			//creamos el remoteview con los datos recuperados
			RemoteViews views=Utils.CRemoteview(context, act, ca, appWidgetId, settings,true);
			//que no sea null y enviamos una actualizacion al appwidget
			if(views!=null){
				appWidgetManager.updateAppWidget(appWidgetId, views);
			}
		}
	}
	
    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);       
        Boolean isHome=false; //si la actividad en primer plano es un home
        Boolean ps=false; //apagado actual de la pantalla idea original pero no la uso ahora
        String action =intent.getAction(); //Accion actual del intent con el fin de fitrar
    	// Screen on and off are only delivered to receivers registered in code, so this instance
    	// registers once per process on the application context; the static filter blocks a second
    	// registration.
    	if(filteron==null) {		//instancio los filtros y me registro por el broadcast en intent de on y off
    		filteron = new IntentFilter(Intent.ACTION_SCREEN_ON);
    		filteron.addAction(Intent.ACTION_SCREEN_OFF);
    		context.getApplicationContext().registerReceiver(this, filteron);
    	}
		// This check reads screenOff before this intent changes it, so it is skipped on SCREEN_ON
		// and still runs on SCREEN_OFF.
		if(!screenOff){ //si la pantalla no esta apagada
			//Primero buscamos cual es la aplicacion actual abierta (tarea en ejecucion)
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			ComponentName topActivity = am.getRunningTasks(1).get(0).topActivity;
		    // The home list is queried once and kept; it is queried again only if it came back
		    // empty.
		    if(homeApps==null || homeApps.size()<1){ //si tenemos home precargado no hacerlo cada vez
		    	PackageManager pMan = context.getPackageManager();
		    	Intent homeIntent = new Intent(Intent.ACTION_MAIN); 
		    	homeIntent.addCategory(Intent.CATEGORY_HOME); 
		    	homeApps = pMan.queryIntentActivities(homeIntent,PackageManager.GET_ACTIVITIES);
		    	//cargamos las aplicaciones con categoria home
		    }		
		    homeAppIterator = homeApps.iterator();
		    // The loop stops at the first home package that matches the top activity.
		    while(homeAppIterator.hasNext() && !isHome){
		        ResolveInfo homeApp = homeAppIterator.next(); //iteramos sobre el array de homes
		        isHome=topActivity.getPackageName().equals(homeApp.activityInfo.packageName); //y miramos si coincide con el ultimo packeage name
		        //si coincide estamos en la pantalla principal
		        
		    }
		    //actualizamos el widget manejando con el flag el control manual
		    if(isHome&& !hScreen){ //entramos home y estaba afuera
		    	actualizacion(context);
		    	hScreen=isHome;
		    } else if(!isHome && hScreen){ //si hemos salido del home pues ponemos el contador
		    	time2=System.currentTimeMillis()/1000;		    	
		    	hScreen=isHome;
		    }
		    else if (MY_WIDGET_UPDATE.equals(action) && hScreen) { //alarma cada tanto
		    	actualizar(context, false, 0);
		    }
		}
		if(action.equals(Intent.ACTION_SCREEN_OFF)){ //si hemos apagado la pantalla hagamos estas gestiones
			screenOff=true;
			Alarma.cancelarAlarma();
			time=System.currentTimeMillis()/1000;
		}
		else if(action.equals(Intent.ACTION_SCREEN_ON)){ //si hemos encendido la pantalla
			screenOff=false;
			Alarma.crearalarma(context);
			ps=true;
			actualizacion(context);
		}else if(action.equals(Intent.ACTION_USER_PRESENT)){
			//si alguien desbloquea la pantalla vuelven a funcionar las alarmas
			screenOff=false;
			Alarma.crearalarma(context);
			ps=true;
			actualizacion(context);
			// comp skips the preferences read for this instance; ppna makes the notification show
			// only once per install data.
			if(!comp){
				// MODE_MULTI_PROCESS makes the read see values written by other processes.
				SharedPreferences set=context.getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
				comp=true;
				int ppna=set.getInt("ppna", 0);
				if(ppna==0){
					Intent in2=new Intent(context,Notifications.class);
					in2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(in2);
					SharedPreferences.Editor editor =set.edit();
		 		    editor.putInt("ppna", 1);		 		    
		 		    editor.commit();
				}
			}
		}else if(action.equals(Intent.ACTION_MEDIA_MOUNTED) || action.equals(Intent.ACTION_MEDIA_UNMOUNTED)){
			actualizacionex(context);
		}
    	else if(AppWidgetManager.ACTION_APPWIDGET_DELETED.equals(action)) {
    		final int appWidgetId = intent.getExtras().getInt(
    				AppWidgetManager.EXTRA_APPWIDGET_ID,
    				AppWidgetManager.INVALID_APPWIDGET_ID);
        // Only a valid id is passed on to onDeleted.
        if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
            this.onDeleted(context, new int[] { appWidgetId });
        }
       
       } 
}
public void actualizar(Context context,Boolean screen,int time){
		//chequeamos los widgets de todos los providers
		int le=0; //contamos el total de widgets puestos
		// Work on a copy so the intents sent below still carry the old ref.
		int auxref=ref; //copia del contador para calcular el nuevo valor
		int ex=0; //valor para indicarle al updateservice si hay que resetear el contador o no
		if(screen){ //si hay flag a true
			ex=1; 
		}
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		ComponentName thisWidget = new ComponentName(context, widget1x1.class.getName());
    	ComponentName thisWidget2 = new ComponentName(context, MiWidget.class.getName());
    	ComponentName thisWidget3 = new ComponentName(context, widget3x3.class.getName());
    	ComponentName thisWidget4 = new ComponentName(context, widget4x4.class.getName());
    	int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
    	le+=appWidgetIds.length;
    	if(appWidgetIds.length>0){
    		onUpdate2(context, appWidgetManager, appWidgetIds,time,ex);
    	}
    	appWidgetIds=appWidgetManager.getAppWidgetIds(thisWidget2);
    	le+=appWidgetIds.length;
    	if(appWidgetIds.length>0){
    		onUpdate2(context, appWidgetManager, appWidgetIds,time,ex);
    	}
    	appWidgetIds=appWidgetManager.getAppWidgetIds(thisWidget3);
    	le+=appWidgetIds.length;
    	if(appWidgetIds.length>0){
	    	onUpdate2(context, appWidgetManager, appWidgetIds,time,ex);
    	}
    	appWidgetIds=appWidgetManager.getAppWidgetIds(thisWidget4);
    	le+=appWidgetIds.length;
    	if(appWidgetIds.length>0){
    		onUpdate2(context, appWidgetManager, appWidgetIds,time,ex);
    	}
    	if(!screen){ //si no hay flag avanzamos el contador, pasado 600 reset a 0
			// Stepping goes 0, 5, … 600, 605 and then back to 0, so the counter moves by 5 per
			// alarm tick.
			if(auxref<=600)
				auxref+=5;
			else
				auxref=0;
		}
		else{
			//con flag sumamos el tiempo transcurrido redondeado a multiplos de 5
			if (time >= 0) {
				// Time rounds down to a multiple of 5 and wraps at 605, for example ref=600 and
				// time=17 gives (600+15)%605 = 10.
				auxref = (ref + (( time / 5) * 5))%605;
			}
		}
		// ref only changes here, after the onUpdate2 calls, so the service always receives the
		// value from before this tick.
		ref=auxref; //guardamos el nuevo valor del contador
    	// le sums the ids of all four providers, so the alarm stops only when none of them has a
    	// widget placed.
    	if(le==0){ //si no hay ningun widget cancelamos la alarma
    		Alarma.cancelarAlarma();
    	}
}
	public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        // Each removed id goes to Utils.borrar one at a time.
        for(int i=0;i<appWidgetIds.length;i++){
        	 int appWidgetId =appWidgetIds[i];
        	 Utils.borrar(appWidgetId, context);      
        }
    }
	@Override
	public void onDisabled(Context context) {
		super.onDisabled(context);
	}
	public void actualizacion(Context context){
		// Both clocks use -5 as "nothing recorded", so the max stays negative until the screen
		// turns off or home is left.
		long auxtime=Math.max(time, time2);
    	if(auxtime>0){ //el maximo de los dos relojes es el que importa
    		auxtime=System.currentTimeMillis()/1000-auxtime; //miramos el tiempo de espera desde el maximo de time y time2
    		// auxtime is whole seconds, so this means at least 5 seconds, for example off at 1000
    		// and on at 1012 gives actualizar(true, 12).
    		if(auxtime>4.9) //solo si han pasado al menos 5 segundos
    		{
    			actualizar(context, true, (int) auxtime); //le mandamos tiempo para controlar el reseteo del flag 
    		}
    		// Both clocks reset even when under 5 seconds passed, so a short gap is dropped and
    		// not added to the next one.
    		time=-5;
    		time2=-5;
    	}
	}
	public void actualizacionex(Context context){
		 AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);       	
	     onUpdate3(context,appWidgetManager);
	}
}
