package alriRia.mi.widgetfree;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Does the launcher's and the phone's part around the app: the home app on top, the app's files
 * dir at /data/data/alriRia.mi.widgetfree, widgets placed and configured, started services run.
 */
public class WidgetHost {
	public static final String PACK = "alriRia.mi.widgetfreex";
	public static final ComponentName HOME = new ComponentName("com.example.home", "com.example.home.Home");
	public final Application app = RuntimeEnvironment.getApplication();
	public final AppWidgetManager manager = AppWidgetManager.getInstance(app);
	public final ShadowAppWidgetManager widgets = shadowOf(manager);
	public final SharedPreferences prefs = app.getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);

	public WidgetHost() throws Exception {
		Path link = Paths.get("/data/data/alriRia.mi.widgetfree");
		Files.createDirectories(link.getParent());
		Files.deleteIfExists(link);
		Files.createSymbolicLink(link, app.getFilesDir().getParentFile().toPath());
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// As on a phone, the app has a code path: RemoteViews nested in another package's need it.
		app.getApplicationInfo().setCodePath(app.getApplicationInfo().sourceDir);
		ResolveInfo home = new ResolveInfo();
		home.activityInfo = new ActivityInfo();
		home.activityInfo.packageName = HOME.getPackageName();
		home.activityInfo.name = HOME.getClassName();
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home);
		top(HOME);
		// The app keeps its state in statics for the life of its process: each host is a new process.
		MiWidget.screenOff = false;
		MiWidget.hScreen = true;
		MiWidget.ref = 0;
		MiWidget.time = -5;
		MiWidget.time2 = -5;
		MiWidget.filteron = null;
		MiWidget.homeApps = null;
		Alarma.myPendingIntent = null;
		Utils.fallos.clear();
	}

	/** Installs the stand-in extension pack built at target/widgetfreex.apk, as the phone would. */
	public void installPack() {
		PackageInfo pack = new PackageInfo();
		pack.packageName = PACK;
		pack.applicationInfo = new ApplicationInfo();
		pack.applicationInfo.packageName = PACK;
		pack.applicationInfo.sourceDir = pack.applicationInfo.publicSourceDir = new File("target/widgetfreex.apk").getAbsolutePath();
		pack.applicationInfo.setCodePath(pack.applicationInfo.sourceDir);
		shadowOf(app.getPackageManager()).installPackage(pack);
		AssetManager assets = new AssetManager();
		assets.addAssetPath(pack.applicationInfo.sourceDir);
		ShadowPackageManager.resources.put(PACK, new Resources(assets, app.getResources().getDisplayMetrics(), app.getResources().getConfiguration()));
	}

	/** Removes the extension pack again. */
	public void removePack() {
		shadowOf(app.getPackageManager()).removePackage(PACK);
		ShadowPackageManager.resources.remove(PACK);
	}

	/** Makes the given activity the top of the running tasks. */
	public void top(ComponentName activity) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = activity;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
	}

	/** Writes a solid JPEG of the given colour and returns its uri, as a gallery would hand it. */
	public Uri photo(String name, int color) throws Exception {
		Bitmap b = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		File f = new File(app.getCacheDir(), name + ".jpg");
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return Uri.fromFile(f);
	}

	/** Places a widget of the provider as the launcher does: the id, its onUpdate, then WidgetRun. */
	public ActivityController<WidgetRun> place(Class<? extends AppWidgetProvider> provider, Uri... photos) {
		int id = widgets.createWidget(provider, R.layout.miwidget);
		idle();
		Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
		return open(configure, photos);
	}

	/** Opens WidgetRun with the given intent and answers its photo pick with each photo. */
	public ActivityController<WidgetRun> open(Intent intent, Uri... photos) {
		ActivityController<WidgetRun> run = Robolectric.buildActivity(WidgetRun.class, intent.setClass(app, WidgetRun.class)).setup();
		for (Uri photo : photos) {
			run.get().findViewById(R.id.anadir).performClick();
			Intent pick = shadowOf(run.get()).getNextStartedActivityForResult().intent;
			shadowOf(run.get()).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().setData(photo));
		}
		idle();
		return run;
	}

	/** Runs the main looper, then every UpdateService command the app started, until none is left. */
	public void idle() {
		shadowOf(Looper.getMainLooper()).idle();
		Intent i;
		while ((i = shadowOf(app).getNextStartedService()) != null) {
			Robolectric.buildService(UpdateService.class, i).create().startCommand(0, 1);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Sends a broadcast as the phone would and runs what it starts. */
	public void send(Intent intent) {
		app.sendBroadcast(intent);
		idle();
	}

	/** One alarm tick. */
	public void tick() {
		send(new Intent(MiWidget.MY_WIDGET_UPDATE));
	}

	static boolean red(int c) {
		return Color.red(c) > 180 && Color.blue(c) < 80;
	}

	static boolean blue(int c) {
		return Color.blue(c) > 180 && Color.red(c) < 80;
	}

	/** The colour of the app's drawable, a solid placeholder. */
	public int color(int drawable) {
		return BitmapFactory.decodeResource(app.getResources(), drawable).getPixel(0, 0);
	}

	/** The top-left colour of a bitmap drawable. */
	public static int pixel(Drawable d) {
		return ((BitmapDrawable) d).getBitmap().getPixel(0, 0);
	}

	/** The colour in the middle of the photo the widget shows. */
	public int shown(int id) {
		View v = widgets.getViewFor(id);
		ImageView photo = (ImageView) v.findViewById(R.id.imageView1);
		Bitmap b = ((BitmapDrawable) photo.getDrawable()).getBitmap();
		return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
	}
}
