package alriRia.mi.widgetfree;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RemoteViews;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class Utils {


	/**
	 * Stored trans 0 uses index 0. Stored trans 1 picks a random index from 1 to 9. Stored trans
	 * 2..10 maps to index 1..9.
	 */
	static int[] tra={// 10 efector de transicion
		R.layout.stransition,
		R.layout.transition,
		R.layout.transition1,
		R.layout.transition2,
		R.layout.transition3,
		R.layout.transition4,
		R.layout.transition5,
		R.layout.transition6,
		R.layout.transition7,
		R.layout.transition8};
	
	
	static int[] mar={R.layout.layout0, //definición de los marcos
		R.layout.layout1,
		R.layout.layout2,
		R.layout.layout3,
		R.layout.layout4,
		R.layout.layout5,
		R.layout.layout6,
		R.layout.layout7,
		R.layout.layout8,
		R.layout.layout9,
		R.layout.layout10,
		R.layout.layout11,
		R.layout.layout12,
		R.layout.layout13,
		R.layout.layout14,
		R.layout.layout15,
		R.layout.layout16,
		R.layout.layout17,
		R.layout.layout18,
		R.layout.layout19,
		R.layout.layout20,
		R.layout.layout21,
		R.layout.layout22,
		R.layout.layout23,
		R.layout.layout24,
		R.layout.layout25,
		R.layout.layout26,
		R.layout.layout27,
		R.layout.layout28,
		R.layout.layout29,
		R.layout.layout30,
		R.layout.layout31,
		R.layout.layout32,
		R.layout.layout33,
		R.layout.layout34,
		R.layout.layout35,
		R.layout.layout36};
	
	/**
	 * Index 0 is never read, because motif 0 means the layout's own image is kept.
	 */
	private static Integer[] motiv={-10,//definición de los drawable de motivo
		R.drawable.motivo1,
		R.drawable.motivo2,
		R.drawable.motivo3,
		R.drawable.motivo4,
		R.drawable.motivo5,
		R.drawable.motivo6,
		R.drawable.motivo7,
		R.drawable.motivo8,
		R.drawable.motivo9,
		R.drawable.motivo10,
		R.drawable.motivo11,
		R.drawable.marco22,
		R.drawable.marco23,
		R.drawable.marco27,
		R.drawable.marco28,
		R.drawable.marco30};
	
	/**
	 * Key and value are both the widget id, so the map works as a set. It is static, so it lasts
	 * only as long as the process.
	 */
	static HashMap<Integer, Integer> fallos=new HashMap<Integer, Integer>(); //widgets cuyo marco viene del paquete extendido
	
	
	
	
	/**
	 * Each image has three files: .jpg, o.jpg and p.jpg. Only the count and position keys are
	 * removed; the frame, motif and transition keys stay.
	 */
	public static void borrar(int nap,Context context){//borra todas las imagenes del widget nap y sus preferencias
		SharedPreferences prefs = context.getSharedPreferences("MisPreferencias",Context.MODE_PRIVATE );
		int max=prefs.getInt(String.valueOf(nap), 0);

		for(int b=1;b<=max;b++){
			context.deleteFile("foto"+nap+"n"+b+".jpg");
			context.deleteFile("foto"+nap+"n"+b+"o.jpg");
			context.deleteFile("foto"+nap+"n"+b+"p.jpg");
			
		}
		
			SharedPreferences.Editor editor = prefs.edit();
			editor.remove(String.valueOf(nap));
			editor.remove(String.valueOf(nap)+"act");
				editor.commit();
			
	}
	
	/**
	 * Deletes the same files as borrar but keeps both keys, set to 0. n and effect are not read.
	 */
	public static void efec(int nap,int n, String effect,Context context){//borra las imagenes del widget nap y pone sus contadores a 0
		SharedPreferences prefs = context.getSharedPreferences("MisPreferencias",Context.MODE_PRIVATE );
		int max=prefs.getInt(String.valueOf(nap), 0);

		for(int b=1;b<=max;b++){
			context.deleteFile("foto"+nap+"n"+b+".jpg");
			context.deleteFile("foto"+nap+"n"+b+"o.jpg");
			context.deleteFile("foto"+nap+"n"+b+"p.jpg");
			
		}
		
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt(String.valueOf(nap),0);
			editor.putInt(String.valueOf(nap)+"act",0);
								editor.commit();

	}
	
	/**
	 * If segundo is set and only one image exists, nothing is deleted and true is returned.
	 * Otherwise later images shift down to keep numbering 1..max-1. For example, with max 4 and b
	 * 2, image 3 becomes 2 and image 4 becomes 3.
	 */
	public static Boolean borrara(int nap,Context context,int b,Boolean segundo){//borrar imagen b o la única q hay
		SharedPreferences prefs = context.getSharedPreferences("MisPreferencias",Context.MODE_PRIVATE );
		int max=prefs.getInt(String.valueOf(nap), 0);
		Boolean resultado=false;
		if (segundo&&max==1){
			resultado=true;
			
		}else{

			context.deleteFile("foto"+nap+"n"+b+".jpg");
			context.deleteFile("foto"+nap+"n"+b+"o.jpg");
			context.deleteFile("foto"+nap+"n"+b+"p.jpg");
			// Renaming in ascending order frees each target name before it is needed.
			for(int i=b+1;i<=max;i++){
				rename(nap,i,i-1, context);
			}
			max=max-1;

			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt(String.valueOf(nap),max);
			editor.putInt(String.valueOf(nap)+"act",0);
			editor.commit();
			}
			return resultado;
	}
	
	
	/**
	 * Each of the three variants is renamed independently, so a missing one does not stop the
	 * others.
	 */
	public static void rename(int nap,int in, int out, Context context){ //metodo necesario para renombrar las imagenes tras borrar una
		String f1="/data/data/"+context.getString(R.string.paquete)+"/files/foto"+nap+"n"+in+".jpg";
		String f2="/data/data/"+context.getString(R.string.paquete)+"/files/foto"+nap+"n"+out+".jpg";
		File f=new File(f1);
		File f3=new File(f2);
		f.renameTo(f3);
		f1="/data/data/"+context.getString(R.string.paquete)+"/files/foto"+nap+"n"+in+"o.jpg";
		f2="/data/data/"+context.getString(R.string.paquete)+"/files/foto"+nap+"n"+out+"o.jpg";
		f=new File(f1);
		f3=new File(f2);
		f.renameTo(f3);
		f1="/data/data/"+context.getString(R.string.paquete)+"/files/foto"+nap+"n"+in+"p.jpg";
		f2="/data/data/"+context.getString(R.string.paquete)+"/files/foto"+nap+"n"+out+"p.jpg";
		f=new File(f1);
		f3=new File(f2);
		f.renameTo(f3);
	}

	
//metodo que devuelve un remoteview con el marco, motivo y transicion escogidos
	public static RemoteViews frame(String pakage,int marco, int motivo,int trans,Context c,int myw){
		RemoteViews view2;
		int idp2;
		// Values below 200 are frames in this package; 200 and above are looked up in
		// alriRia.mi.widgetfreex.
		if (marco<200){// si son marcos internos
			view2 = new RemoteViews(pakage, marco(marco));
			idp2=R.id.p2;
			fallos.remove(myw);
		}else{ //si son marcos de otros paquetes, buscar la imagen y sino está meter la interna
			// The widget is recorded before the lookup, so it stays in fallos even when the
			// fallback frame is used.
			fallos.put(myw,myw);
			try {
		    	PackageManager mypkgmanager = c.getPackageManager();
		    	Resources reso=mypkgmanager.getResourcesForApplication("alriRia.mi.widgetfreex"); 
				int id; 
				view2 = new RemoteViews("alriRia.mi.widgetfreex", reso.getIdentifier("layoutex", "layout", "alriRia.mi.widgetfreex"));
				id=reso.getIdentifier("marco"+String.valueOf(marco), "drawable", "alriRia.mi.widgetfreex");
				idp2=reso.getIdentifier("p2", "id", "alriRia.mi.widgetfreex");
				view2.setImageViewResource(reso.getIdentifier("marcos", "id", "alriRia.mi.widgetfreex"),id);
				
		    }
		    catch(PackageManager.NameNotFoundException e)
		    {
		    	view2 = new RemoteViews(pakage, marco(0));
		    	idp2=R.id.p2;
		    }	
		}
		
		if (trans==1){// si la transicion está en aleatorio
			Random r = new Random();
			// nextInt(9)+1 gives 1..9, so index 0 is never chosen at random.
			trans=r.nextInt(tra.length-1)+1;
		}
		else if(trans>1)
			trans=trans-1;

		RemoteViews view3 = new RemoteViews(pakage, tra[trans]);

		// Clearing first keeps only one transition layer when the same view is rebuilt.
		view2.removeAllViews(idp2);
		view2.addView(idp2,view3);

// The motif's view and drawable ids are this package's, so they go only on this package's layout.
if(motivo!=0&&view2.getPackage().equals(pakage))
	view2.setImageViewResource(R.id.imageView2, motiv[motivo]);
return view2;

	}
	
//metodo que devuelve un view con el marco, motivo y transicion escogidos
@SuppressWarnings("deprecation")
public static View frame(Context c,int marco, int motivo,int trans){
	LayoutInflater vi = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	Resources reso;
	
    FrameLayout.LayoutParams param = new FrameLayout.LayoutParams( FrameLayout.LayoutParams.FILL_PARENT,FrameLayout.LayoutParams.FILL_PARENT );
    View v2;
    ImageView mar;
    // Unlike the RemoteViews version, trans 1 is not randomized here; it shows tra[1].
    if(trans>1)
		trans=trans-1;
	if (marco<200)
		v2 = vi.inflate(marco(marco), null);
	else{ //si son marcos de otros paquetes, buscar la imagen y sino está meter la interna
		v2 = vi.inflate(R.layout.layoutex, null);
		try {
			
		    	PackageManager mypkgmanager = c.getPackageManager();
		    	reso=mypkgmanager.getResourcesForApplication("alriRia.mi.widgetfreex"); 
				mar = (ImageView) v2.findViewById(R.id.marcos);
		    	mar.setImageDrawable(reso.getDrawable(reso.getIdentifier("marco"+String.valueOf(marco), "drawable", "alriRia.mi.widgetfreex")));
		    }
		    catch(PackageManager.NameNotFoundException e)
		    {
		    	// If the extended package is absent, this falls back to internal frame 0.
		    	v2 = vi.inflate(marco(0), null);

		    }	
	}
    
	FrameLayout p2 = (FrameLayout) v2.findViewById(R.id.p2);
	View v3;
	
	v3	= vi.inflate(tra[trans], null);

	p2.removeAllViews();
	p2.addView(v3, param);
	

	ImageView motivv = (ImageView) v2.findViewById(R.id.imageView2);
	ImageView imageView1=(ImageView) v2.findViewById(R.id.imageView1);
	imageView1.setImageResource(R.drawable.fondop);
	if(motivo!=0)
		motivv.setImageResource(motiv[motivo]);

	
	
return v2;

	}


/**
 * 100 and 101 select special layouts; any other value indexes mar, so it must be 0..36.
 */
public static int marco(int i){//devuelve el layout del marco seleccionado
	int r;
	if (i==100)
		r=R.layout.layoutt;
	else if (i==101)
		r=R.layout.layautsm;
	else
		r=mar[i];
	return r;
}

/**
 * Scans the installed packages and stops at the first match.
 */
public static Boolean exten(Context c){//si existe el paquete extendido
	 List<PackageInfo> packages = c.getPackageManager().getInstalledPackages(0);
	 for (PackageInfo pack : packages) {
	 
		 if("alriRia.mi.widgetfreex".equals(pack.packageName)){
		 return true;
		 }
	 }
	 return false;}
    

   /**
    * Closes both streams when the copy ends or fails; the caller must not reuse out.
    */
   public static void copy(File src, OutputStream out) throws IOException {//copia el archivo src en el outputstream
        InputStream in = new FileInputStream(src);

        // Transfer bytes from in to out
        byte[] buf = new byte[1024];
        int len;
        // A read result of 0 or less ends the copy.
        try {
            while ((len = in.read(buf)) > 0) {
            out.write(buf, 0, len);
            }
        } finally {
            in.close();
            out.close();
        }
    }
   

public static void copy(InputStream in, OutputStream out) throws IOException {//copia un inputstream en un outputstream
	
    byte[] buf = new byte[1024];
    int len;
    try {
        while ((len = in.read(buf)) > 0) {
        out.write(buf, 0, len);
        }
    } finally {
        in.close();
        out.close();
    }
}

/**
 * Frame, motif and transition come from the widget's own keys and default to 0. Returns null if
 * setting the image fails, and callers then skip the update.
 */
public static RemoteViews CRemoteview(Context context, int act, int max,int appWidgetId, SharedPreferences prefs,Boolean reload){ //construye el view para redibujar el widget
	RemoteViews updateViews;
	Uri uri;
int f=prefs.getInt(String.valueOf(appWidgetId)+"f", 0);
int f2=prefs.getInt(String.valueOf(appWidgetId)+"f2",0);
int tra=prefs.getInt(String.valueOf(appWidgetId)+"trans", 0);
	updateViews = Utils.frame(context.getPackageName(), f, f2,tra,context,appWidgetId);
	
	
	
	//--------editor-----------
	Intent activityIntent = new Intent(context, WidgetRun.class);
	activityIntent.putExtra("appWidgetId", appWidgetId);
	activityIntent.putExtra("essegundo", true);
	// Using the widget id as the request code gives each widget its own PendingIntent.
	// FLAG_UPDATE_CURRENT refreshes its extras.
	PendingIntent pendingIntent2 = PendingIntent.getActivity(context,
			appWidgetId, activityIntent,PendingIntent.FLAG_UPDATE_CURRENT);
	updateViews.setOnClickPendingIntent(R.id.imageView1, pendingIntent2);

	// Position 0 is the stored form of the last image wrapping around, so image 1 is shown.
	if (act==0)
	act=1;
	try {
		File file = new File("/data/data/alriRia.mi.widgetfree/files/foto"+appWidgetId+"n"+act+".jpg");    	      
		uri = Uri.fromFile(file );
		
		// With reload, the original o.jpg is set first and then replaced by the regular image.
		if(reload)//con reload se pone antes la imagen original (o.jpg)
		{
		Uri uri1 = Uri.parse("/data/data/alriRia.mi.widgetfree/files/foto"+appWidgetId+"n"+act+"o.jpg");
		updateViews.setImageViewUri(R.id.imageView1,uri1);		
		}
		
		updateViews.setImageViewUri(R.id.imageView1,uri);		

		
		
		
		
		}catch (Exception e){
			updateViews=null;
			Log.i("vvvv", e.getMessage());
		
		}
	return updateViews;
}
}
