/*
 * Runs the whole app once inside Robolectric and saves screenshots. It shows the instructions,
 * places a widget with the chosen photos, saves it and then sends update ticks. After each stage
 * it prints the stored photo count and position. System properties choose the provider class, the
 * photo files, the tick count and whether the extension pack is installed.
 */
package alriRia.mi.widgetfree;

import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app in its host, Robolectric, doing the launcher's and the phone's part: opens the
 * launcher icon, places a widget of -Dprovider, adds -Dphotos in WidgetRun, saves, then sends
 * -Dticks alarm ticks. With -Dpack=true the stand-in extension pack is installed first.
 * Screenshots go to target/start/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	WidgetHost host;

	@Test
	public void start() throws Exception {
		host = new WidgetHost();
		if (Boolean.getBoolean("pack"))
			host.installPack();
		View instructions = Robolectric.buildActivity(Instruciones.class).setup().get().getWindow().getDecorView();
		shot(instructions, 480, 800, "instruciones");
		// This is read after setup, so it reports whether the instructions activity turned its own
		// launcher component off.
		int state = host.app.getPackageManager().getComponentEnabledSetting(new ComponentName(host.app, Instruciones.class));
		System.out.println("Instruciones shown, launcher icon " + (state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED ? "disabled" : "enabled"));

		@SuppressWarnings("unchecked")
		Class<? extends AppWidgetProvider> provider = (Class<? extends AppWidgetProvider>) Class.forName(
				"alriRia.mi.widgetfree." + System.getProperty("provider", "widget4x4"));
		// With no photos property, split still yields one empty name, so one pick is made with the
		// working directory's uri.
		String[] files = System.getProperty("photos", "").split(",");
		Uri[] photos = new Uri[files.length];
		for (int i = 0; i < files.length; i++)
			photos[i] = Uri.fromFile(new File(files[i]).getAbsoluteFile());
		ActivityController<WidgetRun> run = host.place(provider, photos);
		int id = run.get().mAppWidgetId;
		step("placed " + provider.getSimpleName() + ", WidgetRun added the photos", id);
		shot(run.get().getWindow().getDecorView(), 480, 800, "widgetrun");

		run.get().findViewById(R.id.save).performClick();
		host.idle();
		step("saved", id);
		shot(host.widgets.getViewFor(id), 300, 300, "widget-saved");
		// Defaults to 4 ticks when unset; each tick is one update broadcast plus the services it
		// starts.
		for (int i = 1, ticks = Integer.getInteger("ticks", 4); i <= ticks; i++) {
			host.tick();
			step("tick " + i, id);
		}
		shot(host.widgets.getViewFor(id), 300, 300, "widget-ticks");
	}

	/**
	 * Missing keys read as 0, so a widget with no photos prints count 0, position 0.
	 */
	void step(String what, int id) {
		System.out.println(what + ": widget " + id + ", photos " + host.prefs.getInt("" + id, 0)
				+ ", position " + host.prefs.getInt(id + "act", 0));
	}

	/**
	 * Gives the view an exact size and lays it out before drawing, so views never attached to a
	 * window still render at that size.
	 */
	static void shot(View v, int width, int height, String name) throws Exception {
		v.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, width, height);
		Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		File f = new File("target/start/" + name + ".png");
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot " + f);
	}
}
