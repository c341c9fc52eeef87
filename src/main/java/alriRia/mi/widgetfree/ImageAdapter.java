/*
 * Lists frames in a gallery and saves the one chosen for a widget. The choice goes into
 * preferences under the id plus "f" (frame code) and "f2" (motif), and then wr.frameout() applies
 * it. Some built-in entries open a second dialog, ImageAdapterG, to pick a motif before anything
 * is saved. The constructor always tries to load the external package's frames, and in external
 * mode the list length comes from that package.
 */
package alriRia.mi.widgetfree;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Frame picker. With ex false it lists built-in frames; with ex true it lists frames from package
 * alriRia.mi.widgetfreex.
 */
public class ImageAdapter extends BaseAdapter implements
		AdapterView.OnItemClickListener {
	int mGalleryItemBackground;
	int total;
	Resources reso;
	private Drawable[] drawables;
	/**
	 * Picks which list is shown and how a click is encoded: built-in resource positions, or
	 * external frames offset by 200.
	 */
	boolean ex=false;

	/**
	 * Position 0 is the plain background. The last two entries carry the "transp" and "ninguno"
	 * labels and are stored as codes 100 and 101 instead of 36 and 37.
	 */
	private Integer[] mImageIds = { R.drawable.appwidget_bg,
			R.drawable.marco1, R.drawable.marco2, R.drawable.marco3,
			R.drawable.marco4, R.drawable.marco5, R.drawable.marco6,
			R.drawable.marco7, R.drawable.marco8, R.drawable.marco9,
			R.drawable.marco10, R.drawable.marco11, R.drawable.marco12,
			R.drawable.marco13, R.drawable.marco14, R.drawable.marco15,
			R.drawable.marco16, R.drawable.marco17, R.drawable.marco18,
			R.drawable.marco19, R.drawable.marco20, R.drawable.marco21,
			R.drawable.marco22, R.drawable.marco23, R.drawable.marco24,
			R.drawable.marco25, R.drawable.marco26, R.drawable.marco27,
			R.drawable.marco28, R.drawable.marco29, R.drawable.marco30,
			R.drawable.marco31, R.drawable.marco32, R.drawable.marco33,
			R.drawable.marco34, R.drawable.marco35, R.drawable.photo_inner,
			R.drawable.photo_inner

	};

	private String[] mString;

	private Context mContext;
	int id;
	WidgetRun wr;

	public ImageAdapter(Context c, int appWidgetId, WidgetRun wro,boolean exo) {
		mContext = c;
		id = appWidgetId;
		ex=exo;
		if (ex==false){
		// Labels are built only in built-in mode. Every entry is blank except the last two.
		mString = new String[mImageIds.length];
		int i;
		// The loop leaves i at length minus 2, which is 36 for these 38 entries, so the two labels
		// land at 36 and 37.
		for (i = 0; i < mString.length-2; i++) {
			mString[i] = "";
		}
		mString[i] = c.getString(R.string.transp);
		mString[i+1] = c.getString(R.string.ninguno);

		}
		wr=wro;
        try {
            reso = c.getPackageManager()
                    .getResourcesForApplication("alriRia.mi.widgetfreex");
             // The external package declares its frame count in an integer resource named "total".
             // The array holds total+1 drawables: total 3 loads marco200p through marco203p.
             total = reso.getInteger(reso.getIdentifier("total", "integer", "alriRia.mi.widgetfreex"));
             drawables = new Drawable[total+1];
             for (int i=0;i<=total;i++){
                 drawables[i] = reso
                         .getDrawable(reso.getIdentifier("marco" +String.valueOf(i+200) + "p", "drawable",
                                 "alriRia.mi.widgetfreex"));
             }
        } catch (PackageManager.NameNotFoundException es) {
 
        }		
	}

	public int getCount() {
		if (ex==false){
			return mImageIds.length;}
		else{
			// External mode counts the drawables loaded in the constructor.
			return drawables.length;
		}
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		View v = convertView;
		ViewHolder h = null;

		if (v == null) {
			LayoutInflater vi = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			h = new ViewHolder();
			v = vi.inflate(R.layout.itemg, null);
			h.i = (ImageView) v.findViewById(R.id.icon2);
			h.f = (TextView) v.findViewById(R.id.textopc);
			h.supo = (TextView) v.findViewById(R.id.textsupo);
			h.load = (TextView) v.findViewById(R.id.textload);
			v.setTag(h);
		} else {
			h = (ViewHolder) convertView.getTag();
		}

		if (ex==false){
				
		// The supo marker is shown for the first 11 positions and for labelled entries. It is
		// hidden on blank-labelled frames from position 11 on.
		if (position<11 || mString[position]!="")
			h.supo.setVisibility(View.VISIBLE);
		else
			h.supo.setVisibility(View.GONE);
		
		

		h.f.setText(mString[position]);
		}
		h.load.setVisibility(View.VISIBLE);
		
		h.load.setVisibility( View.GONE );
		if (ex==false)
			h.i.setImageResource(mImageIds[position]);
		else
			h.i.setImageDrawable(drawables[position]);

		h.i.setAdjustViewBounds(true);
		return v;
	}

	public void onItemClick(AdapterView<?> adapter, View view, int position,
			long arg3) {
		SharedPreferences prefs = mContext.getSharedPreferences("MisPreferencias",
				 Context.MODE_PRIVATE);
		if (ex==false){
		// Blank frames from position 11 on are saved at once with motif 0. Every other built-in
		// entry opens the motif dialog instead.
		if (position>=11 && mString[position]==""){
			if (position==36)
				position=100;
			else if (position==37)
				position=101;
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt(String.valueOf(id)+"f", position);
			editor.putInt(String.valueOf(id)+"f2", 0);
			editor.commit();
			wr.frameout();
		}
		else{
			// The labelled last two entries are passed on as codes 100 and 101, which
			// ImageAdapterG then saves as the frame.
			if (position==36)
				position=100;
			else if (position==37)
				position=101;
		final Dialog d = new Dialog(mContext);
		d.setContentView(R.layout.framedialog);
		d.setTitle(R.string.motivo);
		Gallery g = (Gallery) d.findViewById(R.id.gallery1);
		ImageAdapterG ia = new ImageAdapterG(mContext, id,position,d,wr);
		g.setAdapter(ia);
		g.setOnItemClickListener(ia);
		d.show();

		}}
		else{
			SharedPreferences.Editor editor = prefs.edit();
			// External frames are saved with 200 added, matching their resource names: position 2
			// is saved as 202, which is marco202p.
			editor.putInt(String.valueOf(id)+"f", position+200);
			editor.putInt(String.valueOf(id)+"f2", 0);
			editor.commit();
			wr.frameout();
		}
	}
	/**
	 * Caches a row's child views in the view's tag, so recycled rows skip the findViewById
	 * lookups.
	 */
	public static class ViewHolder {
		ImageView i;
		TextView supo;
		TextView f;
		TextView load;
	}
}
