/*
 * Second-level picker in a dialog that chooses a motif for the frame code marcop, which
 * ImageAdapter has already decided. A click saves the frame code under the id plus "f" and the
 * motif position under the id plus "f2". It then calls wr.frameout() to apply them and dismisses
 * the dialog it was given.
 */
package alriRia.mi.widgetfree;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

public class ImageAdapterG extends BaseAdapter implements
		AdapterView.OnItemClickListener {
	int mGalleryItemBackground;
	int marcop=0;
	Dialog d;

	/**
	 * Position 0 holds -10, which getView skips, so that cell shows no image. Its stored motif 0
	 * is the same value ImageAdapter saves for frames without a motif.
	 */
	private Integer[] mImageIds = { -10, R.drawable.motivo1,
			R.drawable.motivo2, R.drawable.motivo3, R.drawable.motivo4,
			R.drawable.motivo5, R.drawable.motivo6, R.drawable.motivo7,
			R.drawable.motivo8, R.drawable.motivo9, R.drawable.motivo10,
			R.drawable.motivo11, R.drawable.marco22, R.drawable.marco23,
			R.drawable.marco27, R.drawable.marco28, R.drawable.marco30};

	private Context mContext;
	int id;
	WidgetRun wr;

	public ImageAdapterG(Context c, int appWidgetId,int marco,Dialog dialog, WidgetRun wro) {
		mContext = c;
		id = appWidgetId;
		marcop=marco;
		d=dialog;
		wr=wro;
	}

	public int getCount() {
		return mImageIds.length;
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		View v = convertView;
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.itemg2, null);
		}
		ImageView i = (ImageView) v.findViewById(R.id.icon2);
		if (mImageIds[position]!=-10)
			i.setImageResource(mImageIds[position]);
		// Each cell is forced to 150x150 and the image is stretched to fill it.
		i.setLayoutParams(new Gallery.LayoutParams(150, 150));
		i.setScaleType(ImageView.ScaleType.FIT_XY);
		return i;
	}

	public void onItemClick(AdapterView<?> adapter, View view, int position,
			long arg3) {
		SharedPreferences prefs = mContext.getSharedPreferences("MisPreferencias",
				 Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(String.valueOf(id)+"f", marcop);
		// The motif is the gallery position itself, so its value depends on the order of
		// mImageIds.
		editor.putInt(String.valueOf(id)+"f2", position);
		editor.commit();
		wr.frameout();
		d.dismiss();

	}

}
