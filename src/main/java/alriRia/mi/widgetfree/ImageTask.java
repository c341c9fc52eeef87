package alriRia.mi.widgetfree;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Loads a drawable resource on a background thread, then sets it on an ImageView on the UI thread
 * and hides an optional loading label. Pass params as (ImageView, Integer resource id, Context,
 * TextView or null).
 */
class ImageTask extends AsyncTask<Object, Integer, Drawable> {

	private ImageView iv;
	private TextView load;

	@Override
	protected Drawable doInBackground(Object... params) {
		iv = (ImageView) params[0];
		Context context = (Context) params[2];
		Drawable image = context.getResources().getDrawable(
				((Integer) params[1]).intValue());
		if (params[3]!=null)
			load=(TextView) params[3];
		return image;
	}

	@Override
	protected void onPostExecute(Drawable result) {
		iv.setImageDrawable(result);
		if (load!=null)
			load.setVisibility(View.GONE);
	}
}
