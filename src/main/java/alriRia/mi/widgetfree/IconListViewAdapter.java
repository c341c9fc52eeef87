/*
 * Shows one row per stored photo of a widget, with a thumbnail and an effect spinner. Choosing a
 * new effect rewrites that photo's image files on a worker thread and then refreshes the list
 * through a Handler. Tapping a row asks to confirm, deletes through Utils.borrara and reloads the
 * rows with inicializarLocales. List positions start at 0 but photo files are numbered from 1, so
 * every handler adds 1 before building a file name.
 */
package alriRia.mi.widgetfree;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class IconListViewAdapter extends ArrayAdapter<Linea> implements
		AdapterView.OnItemClickListener {
	Context context;
	private ArrayList<Linea> items;
	String[] efect;
	int mAppWidgetId;
	/**
	 * Passed unchanged to Utils.borrara when a photo is deleted.
	 */
	Boolean segundo;

	public IconListViewAdapter(Context context, int textViewResourceId,
			ArrayList<Linea> items2, Boolean sup, int mAppWidgetId) {
		super(context, textViewResourceId, items2);
		this.context = context;
		this.items = items2;
		this.mAppWidgetId = mAppWidgetId;
		this.segundo = sup;
		Resources resj = context.getResources();
		efect = resj.getStringArray(R.array.efect);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		LayoutInflater vi = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new row is inflated on every call, so convertView is never reused.
		v = vi.inflate(R.layout.linea, null);
		final Linea o = items.get(position);
		// Row 0 maps to photo file number 1, for example foto<id>n1.jpg.
		final int posicionr = position + 1;
		if (o != null) {
			final ImageView im = (ImageView) v.findViewById(R.id.icon);
			final Spinner sp = (Spinner) v.findViewById(R.id.efectos);
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
					R.layout.spinnerline, R.id.spinnert, efect);
			adapter.setDropDownViewResource(R.layout.spinnerline2);
			sp.setAdapter(adapter);
			sp.setFocusable(false);
			Uri u = Uri.parse(o.getLocalImage());
			im.setImageURI(u);
			final String text = context.getString(R.string.pd);
			// Setting the stored effect here can fire onItemSelected, and the check below then
			// skips the work because the value is unchanged.
			sp.setSelection(o.getEfect());
			sp.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
				public void onItemSelected(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					// Entry 0 never starts any work. For entry 3, the stored effect becomes 3 and
					// Efectos gets index 2.
					if (arg2 > 0 && o.getEfect() != arg2) {
						final ProgressDialog progressDialog = new ProgressDialog(
								context);
						progressDialog.setMessage(text);
						progressDialog.show();
						final int ar = arg2;
						// The Handler is created on the UI thread inside this listener, so
						// notifyDataSetChanged runs there even though the worker thread sends the
						// message.
						final Handler handler = new Handler() {

							@Override
							public void handleMessage(Message msg) {
								IconListViewAdapter.this.notifyDataSetChanged();
							}
						};
						// Image decoding and JPEG encoding run on this thread so the UI does not
						// block while the dialog is shown.
						Thread thread = new Thread() {
							@Override
							public void run() {
								o.setEfect(ar);
								if (ar > 0)
									ponerEfecto(posicionr,ar-1);
								handler.sendEmptyMessage(0);
								progressDialog.dismiss();
							}
						};

						thread.start();
					}

				}

				public void onNothingSelected(AdapterView<?> arg0) {
				}
			});

		}

		return v;
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position,
			long arg3) {
		// Same 0-to-1 shift as in getView: tapping row 2 deletes photo 3.
		final int posicionreal = position + 1;
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setTitle(R.string.aten);
		alertDialog.setMessage(context.getString(R.string.borrar));
		alertDialog.setButton(context.getString(R.string.OK),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// A false result means the list is reloaded from preferences. A true
						// result shows the R.string.noborrar notice instead.
						Boolean resultado = Utils.borrara(mAppWidgetId, context,
								posicionreal, segundo);
						if (!resultado) {
							inicializarLocales();
						} else {
							AlertDialog alertDialog = new AlertDialog.Builder(
									context).create();
							alertDialog.setTitle(R.string.aten);
							alertDialog.setMessage(context
									.getString(R.string.noborrar));
							alertDialog.setButton(
									context.getString(R.string.OK),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											return;
										}
									});
							alertDialog.show();
						}
						return;
					}

				});
		alertDialog.setButton2(context.getString(R.string.can),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						return;
					}
				});
		alertDialog.show();

	}

	/**
	 * Rebuilds the rows from the photo count stored under the widget id. A count of 0, or no
	 * entry, leaves the list empty.
	 */
	public void inicializarLocales() {
		ArrayList<Linea> items2 = new ArrayList<Linea>();
		Linea o;
		try {
			clear();
			SharedPreferences prefs = context.getSharedPreferences(
					"MisPreferencias", Context.MODE_PRIVATE);
			int max = prefs.getInt(String.valueOf(mAppWidgetId), 0);

			for (int i = 1; i <= max; i++) {
				o = new Linea();
				o.setLocalName("Linea");
				// The "p" thumbnail is shown when it exists. Otherwise the row shows the full
				// image, for example foto7n2.jpg when foto7n2p.jpg is missing.
				File file = new File("/data/data/alriRia.mi.widgetfree/files/foto"
						+ mAppWidgetId + "n" + i + "p.jpg");
				if (file.exists())
					o.setLocalImage("/data/data/alriRia.mi.widgetfree/files/foto"
						+ mAppWidgetId + "n" + i + "p.jpg");
				else
					o.setLocalImage("/data/data/alriRia.mi.widgetfree/files/foto"
							+ mAppWidgetId + "n" + i + ".jpg");
				items.add(o);
			}
		} catch (Exception e) {
			// Any failure while building the rows is only logged, and the list is still refreshed
			// below.
			Log.e("BACKGROUND_PROC", e.getMessage());
		}

		if ((items != null) && (items2.size() > 0)) {
			for (int i = 0; i < items2.size(); i++)
				add(items2.get(i));
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Reads the source "foto<id>n<f>o.jpg", applies effect ef, and writes the full image to
	 * "foto<id>n<f>.jpg". It also writes a 60x60 thumbnail to "foto<id>n<f>p.jpg". Both are JPEG
	 * at quality 75, and any exception is swallowed. The full image stays world-readable: the widget
	 * hands its file uri to the launcher, another app. The thumbnail is only shown here, so it is private.
	 */
	public void ponerEfecto(int f,int ef) {
		InputStream is;
		BufferedInputStream bis;
		 try {
			 is = context.openFileInput("foto" + mAppWidgetId + "n" + f+ "o.jpg");	
			 bis = new BufferedInputStream(is);
			 Bitmap bitmap  = BitmapFactory.decodeStream(bis);
			 OutputStream out = context.openFileOutput(
					"foto" + mAppWidgetId + "n" + f + ".jpg", Context.MODE_WORLD_READABLE);		 
			 OutputStream out2 = context.openFileOutput(
					"foto" + mAppWidgetId + "n" + f + "p.jpg", Context.MODE_PRIVATE);
			 bitmap=Efectos.efecto(bitmap,ef);
			 bitmap.compress(Bitmap.CompressFormat.JPEG, 75, out);
			 // The thumbnail is stretched to exactly 60x60 without filtering, whatever the photo's
			 // aspect ratio.
			 Bitmap bitmapp = Bitmap.createScaledBitmap(bitmap, 60, 60, false);		 
			 bitmapp.compress(Bitmap.CompressFormat.JPEG, 75, out2);
			 
			 is.close();
			 bis.close();
			 out.flush();
			 out.close();
			 out2.flush();
			 out2.close();
			 // Only the full-size effected bitmap is recycled here.
			 bitmap.recycle();
		 }catch (Exception e) {
		 }
		}
	 
	
 
}
