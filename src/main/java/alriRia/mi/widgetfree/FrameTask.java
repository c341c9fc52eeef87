/*
 * Builds a widget's frame view off the UI thread and then puts it into a FrameLayout on the UI
 * thread. Pass params as (FrameLayout, widget id, Context, ProgressBar). The id plus "f", "f2" and
 * "trans" are the preference keys, and each defaults to 0. onPostExecute replaces whatever the
 * layout held and hides the progress bar.
 */
package alriRia.mi.widgetfree;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

class FrameTask extends AsyncTask<Object, Integer, View> {

	private FrameLayout fl;
	private ProgressBar pbf;
	private View v;
	@Override
	protected View doInBackground(Object... params) {
		fl = (FrameLayout) params[0];
		pbf = (ProgressBar) params[3];
		Context context = (Context) params[2];
		SharedPreferences prefs = context.getSharedPreferences("MisPreferencias",
				 Context.MODE_PRIVATE);
		 int f = prefs.getInt(String.valueOf(params[1])+"f",0);
		 int f2 = prefs.getInt(String.valueOf(params[1])+"f2",0);
		 int tra = prefs.getInt(String.valueOf(params[1])+"trans",0);
		v = Utils.frame(context,f,f2,tra);
		return v;
	}
	
    @Override
    protected void onPostExecute(View result) {
		fl.removeAllViews();
		pbf.setVisibility(View.GONE);
		fl.setVisibility(View.VISIBLE);
		fl.addView(result);
    }
}
