/*
 * Builds or edits the settings of one widget, all kept in shared preferences under keys that start
 * with the widget id. The list adapter fills the photo rows, and a background task draws the frame
 * preview. A photo picked through ACTION_GET_CONTENT is copied into the app's files and counted.
 * Save writes transition, order and interval and redraws the widget. It returns RESULT_OK only on
 * the new-widget path; the edit path redraws through updateAppWidget2. Discard or back keeps the
 * earlier cancelled result.
 */
package alriRia.mi.widgetfree;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.Spinner;

import java.util.ArrayList;

/**
 * Configure and edit screen of a widget: its photos with their effects, frame and motif,
 * transition, order and interval. Opened by the launcher with EXTRA_APPWIDGET_ID for a new widget,
 * or by tapping a placed widget with "appWidgetId" and "essegundo" true.
 */
public class WidgetRun extends Activity implements View.OnClickListener {
	int mAppWidgetId;
	Boolean essegundo;
	SharedPreferences prefs;
	IconListViewAdapter adapter;
	Gallery gFrame;
	Spinner spintrans;
	CompoundButton tbt;
	SeekBar seekBar;

	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// Setting cancelled first means that leaving without Save tells the launcher the
		// configuration failed, and the new widget is then not added.
		setResult(RESULT_CANCELED);
		setContentView(R.layout.main);
		Bundle extras = getIntent().getExtras();
		essegundo = extras.getBoolean("essegundo", false);
		if (essegundo)
			mAppWidgetId = extras.getInt("appWidgetId");
		else
			mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
		prefs = getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
		String id = String.valueOf(mAppWidgetId);

		ListView list = (ListView) findViewById(R.id.list);
		adapter = new IconListViewAdapter(this, R.layout.linea, new ArrayList<Linea>(), essegundo, mAppWidgetId);
		list.setAdapter(adapter);
		list.setOnItemClickListener(adapter);
		adapter.inicializarLocales();

		gFrame = (Gallery) findViewById(R.id.gFrame);
		spintrans = (Spinner) findViewById(R.id.spintrans);
		spintrans.setAdapter(new ArrayAdapter<String>(this, R.layout.spinnerline, R.id.spinnert,
				getResources().getStringArray(R.array.transiciones)));
		// Keys are the id plus a suffix, for example widget 7 keeps its transition under "7trans"
		// and its photo count under the bare "7".
		spintrans.setSelection(prefs.getInt(id + "trans", 0));
		tbt = (CompoundButton) findViewById(R.id.tbt);
		tbt.setChecked(prefs.getInt(id + "or", 0) == 1);
		seekBar = (SeekBar) findViewById(R.id.seekBar);
		seekBar.setOnSeekBarChangeListener(new LSB());
		// The bar holds fifths of the stored interval: the default 20 shows as progress 4, and
		// Save writes progress times 5, so 4 goes back as 20.
		seekBar.setProgress(prefs.getInt(id + "ref", 20) / 5);
		for (int b : new int[]{R.id.anadir, R.id.frame, R.id.frameh, R.id.save, R.id.discard})
			findViewById(b).setOnClickListener(this);
		findViewById(R.id.frameh).setVisibility(Utils.exten(this) ? View.VISIBLE : View.GONE);
		frameout();
	}

	/**
	 * Hides the frame gallery and builds the frame preview again from the stored choice.
	 */
	public void frameout() {
		ProgressBar pbf = (ProgressBar) findViewById(R.id.pbf);
		gFrame.setVisibility(View.GONE);
		pbf.setVisibility(View.VISIBLE);
		new FrameTask().execute(findViewById(R.id.marco), mAppWidgetId, this, pbf);
	}

	public void onClick(View v) {
		int b = v.getId();
		if (b == R.id.anadir) {
			Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
			pick.setType("image/*");
			startActivityForResult(pick, 1);
		} else if (b == R.id.frame || b == R.id.frameh) {
			ImageAdapter ia = new ImageAdapter(this, mAppWidgetId, this, b == R.id.frameh);
			gFrame.setAdapter(ia);
			gFrame.setOnItemClickListener(ia);
			gFrame.setVisibility(View.VISIBLE);
		} else if (b == R.id.save) {
			String id = String.valueOf(mAppWidgetId);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt(id + "trans", spintrans.getSelectedItemPosition());
			editor.putInt(id + "or", tbt.isChecked() ? 1 : 0);
			editor.putInt(id + "ref", seekBar.getProgress() * 5);
			editor.commit();
			AppWidgetManager manager = AppWidgetManager.getInstance(this);
			if (essegundo)
				MiWidget.updateAppWidget2(this, manager, mAppWidgetId);
			else {
				Intent result = new Intent();
				result.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
				setResult(RESULT_OK, result);
				MiWidget.updateAppWidget(this, manager, mAppWidgetId, true);
			}
			finish();
		} else if (b == R.id.discard)
			finish();
	}

	@SuppressWarnings("deprecation")
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK)
			return;
		// The next photo number is one past the stored count: with two photos, the copy is named
		// foto{id}n3o.jpg.
		int k = prefs.getInt(String.valueOf(mAppWidgetId), 0) + 1;
		try {
			Utils.copy(getContentResolver().openInputStream(data.getData()),
					openFileOutput("foto" + mAppWidgetId + "n" + k + "o.jpg", Context.MODE_WORLD_READABLE));
		} catch (Exception e) {
			// A failed open or copy returns before anything is counted, so the list and the count
			// stay as they were.
			return;
		}
		adapter.ponerEfecto(k, 0);
		// The count is raised only after the copy, so the list rebuilt next includes the new
		// photo.
		prefs.edit().putInt(String.valueOf(mAppWidgetId), k).commit();
		adapter.inicializarLocales();
	}
}
