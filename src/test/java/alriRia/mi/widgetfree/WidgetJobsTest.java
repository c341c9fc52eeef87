/*
 * Exercises the widget's jobs end to end through WidgetHost: placing and saving, ticks advancing
 * photos, random order, pausing while the screen is off or another app is on top, editing photos,
 * effects, frames and motifs, removing a widget, the instructions activity and the first-unlock
 * notification. setUp builds a new host for each test, and the host resets the app's static state.
 * Helpers place a 4x4 widget with a red and a blue photo, reopen it by tapping its photo, and
 * check the shadow AlarmManager for any scheduled alarm.
 */
package alriRia.mi.widgetfree;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Spinner;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetJobsTest {
	WidgetHost host;

	@Before
	public void setUp() throws Exception {
		host = new WidgetHost();
	}

	/** Places a 4x4 widget with a red and a blue photo, saved with the given interval bar, and returns its id. */
	int placed(int interval) throws Exception {
		ActivityController<WidgetRun> run = host.place(widget4x4.class, host.photo("a", Color.RED), host.photo("b", Color.BLUE));
		// Save stores progress times 5, so placed(4) saves an interval of 20 and placed(2) an
		// interval of 10.
		run.get().seekBar.setProgress(interval);
		run.get().findViewById(R.id.save).performClick();
		host.idle();
		// RESULT_OK shows that Save took the new-widget path rather than the edit path.
		assertEquals(Activity.RESULT_OK, shadowOf(run.get()).getResultCode());
		return run.get().mAppWidgetId;
	}

	/** Opens WidgetRun as a tap on the placed widget's photo does. */
	WidgetRun edit(int id) {
		host.widgets.getViewFor(id).findViewById(R.id.imageView1).performClick();
		Intent tap = shadowOf(host.app).getNextStartedActivity();
		// The tap must open WidgetRun in edit mode, so the later Save redraws the widget instead
		// of returning a result.
		assertTrue(tap.getBooleanExtra("essegundo", false));
		return host.open(tap).get();
	}

	boolean alarmSet() {
		// Any scheduled alarm counts; its time and target are not checked.
		return !shadowOf((AlarmManager) host.app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().isEmpty();
	}

	@Test
	public void placedWidgetShowsPhotoOne() throws Exception {
		int id = placed(4);
		assertEquals(2, host.prefs.getInt("" + id, 0));
		assertEquals(20, host.prefs.getInt(id + "ref", 0));
		assertTrue(WidgetHost.red(host.shown(id)));
		assertTrue(alarmSet());
	}

	@Test
	public void ticksAdvanceThePhotoAfterTheInterval() throws Exception {
		int id = placed(2);
		// For interval 10 the expected sequence is blue, blue, red: the photo changes on the first
		// and third ticks and, after photo 2, wraps to photo 1.
		host.tick();
		assertTrue(WidgetHost.blue(host.shown(id)));
		host.tick();
		assertTrue(WidgetHost.blue(host.shown(id)));
		host.tick();
		assertTrue(WidgetHost.red(host.shown(id)));
	}

	@Test
	public void randomOrderNeverRepeatsAndLeavesTheSequence() throws Exception {
		ActivityController<WidgetRun> run = host.place(MiWidget.class, host.photo("a", Color.RED),
				host.photo("b", Color.GREEN), host.photo("c", Color.BLUE));
		run.get().tbt.setChecked(true);
		run.get().seekBar.setProgress(2);
		run.get().findViewById(R.id.save).performClick();
		host.idle();
		int id = run.get().mAppWidgetId;
		assertEquals(1, host.prefs.getInt(id + "or", 0));
		int last = 0;
		boolean outOfOrder = false;
		// Runs 31 rounds of two ticks. Each round's position must differ from the previous one. At
		// least one round must break the sequence 1→2→3→1; in the first round, where last is 0,
		// that sequence expects photo 1.
		for (int i = 0; i <= 60; i += 2) {
			int act = host.prefs.getInt(id + "act", 0);
			// An unset position reads as 0 and is taken as photo 3, whose sequential successor is
			// 1.
			act = act == 0 ? 3 : act;
			host.tick();
			host.tick();
			assertNotEquals(last, act);
			outOfOrder |= act != last % 3 + 1;
			last = act;
		}
		assertTrue(outOfOrder);
	}

	@Test
	public void screenOffStopsRedrawsAndScreenOnCatchesUp() throws Exception {
		int id = placed(4);
		host.send(new Intent(Intent.ACTION_SCREEN_OFF));
		// Screen off must cancel the alarm, and a tick arriving while it is off must leave photo 1
		// shown.
		assertFalse(alarmSet());
		host.tick();
		assertTrue(WidgetHost.red(host.shown(id)));
		MiWidget.time -= 25; // the screen stays off 25 s: the app reads the wall clock
		// Screen on must both set the alarm again and show the next photo at once, because the
		// time moved back counts as time passed.
		host.send(new Intent(Intent.ACTION_SCREEN_ON));
		assertTrue(alarmSet());
		assertTrue(WidgetHost.blue(host.shown(id)));
	}

	@Test
	public void leavingHomeStopsRedrawsAndReturningCatchesUp() throws Exception {
		int id = placed(4);
		// With another app's activity as the top task, the two ticks must not change the photo.
		host.top(new ComponentName("com.example.other", "com.example.other.Main"));
		host.tick();
		host.tick();
		assertTrue(WidgetHost.red(host.shown(id)));
		MiWidget.time2 -= 25; // 25 s away from home
		host.top(WidgetHost.HOME);
		// One tick after home is on top again catches up to photo 2.
		host.tick();
		assertTrue(WidgetHost.blue(host.shown(id)));
	}

	/** Taps the first row of the photo list and answers OK. */
	void deleteFirstPhoto(AdapterView<?> list) {
		list.performItemClick(null, 0, 0);
		// Answers OK on the latest dialog. When only one photo is left, that dialog carries the
		// noborrar message instead.
		ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
		host.idle();
	}

	@Test
	public void editDeletesPhotosButNeverTheLast() throws Exception {
		int id = placed(4);
		WidgetRun run = edit(id);
		AdapterView<?> list = (AdapterView<?>) run.findViewById(R.id.list);
		deleteFirstPhoto(list);
		assertEquals(1, host.prefs.getInt("" + id, 0));
		assertEquals(1, list.getCount());
		// After a delete the photos are renumbered: the blue photo becomes number 1, no file
		// numbered 2 is left, and the widget later shows blue.
		assertFalse(new File(host.app.getFilesDir(), "foto" + id + "n2.jpg").exists());
		deleteFirstPhoto(list);
		assertEquals(run.getString(R.string.noborrar), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertEquals(1, host.prefs.getInt("" + id, 0));
		run.findViewById(R.id.save).performClick();
		host.idle();
		assertTrue(WidgetHost.blue(host.shown(id)));
	}

	@Test
	public void editAppliesEffectFrameAndMotif() throws Exception {
		int id = placed(4);
		WidgetRun run = edit(id);
		View row = run.adapter.getView(0, null, null);
		Spinner effects = (Spinner) row.findViewById(R.id.efectos);
		// Calls the row spinner's listener with position 4 directly, and the red photo is then
		// expected to become cyan.
		effects.getOnItemSelectedListener().onItemSelected(effects, null, 4, 4);
		File shown = new File(host.app.getFilesDir(), "foto" + id + "n1.jpg");
		int c = Color.RED;
		// Waits up to 10 s, idling the main looper every 50 ms, for the pixel at (5,5) of
		// foto{id}n1.jpg to stop reading red. A file that cannot be decoded yet is skipped.
		for (long end = System.currentTimeMillis() + 10000; WidgetHost.red(c) && System.currentTimeMillis() < end; Thread.sleep(50)) {
			shadowOf(Looper.getMainLooper()).idle();
			Bitmap b = BitmapFactory.decodeFile(shown.getPath());
			if (b != null)
				c = b.getPixel(5, 5);
		}
		assertTrue(Color.red(c) < 80 && Color.green(c) > 180 && Color.blue(c) > 180);

		// Without the extension pack the second frame button is hidden, so only the plain frame
		// gallery is offered.
		assertEquals(View.GONE, run.findViewById(R.id.frameh).getVisibility());
		run.findViewById(R.id.frame).performClick();
		AdapterView<?> frames = (AdapterView<?>) run.findViewById(R.id.gFrame);
		assertEquals(View.VISIBLE, frames.getVisibility());
		// Frame 5 opens the motif dialog, and picking motif 3 there must also hide the frame
		// gallery.
		frames.performItemClick(null, 5, 5);
		AdapterView<?> motifs = (AdapterView<?>) ShadowDialog.getLatestDialog().findViewById(R.id.gallery1);
		motifs.performItemClick(null, 3, 3);
		assertEquals(View.GONE, frames.getVisibility());
		run.spintrans.setSelection(2);
		run.findViewById(R.id.save).performClick();
		host.idle();
		View widget = host.widgets.getViewFor(id);
		assertEquals(host.color(R.drawable.marco5), WidgetHost.pixel(((View) widget.findViewById(R.id.p2).getParent()).getBackground()));
		assertEquals(host.color(R.drawable.motivo3), WidgetHost.pixel(((ImageView) widget.findViewById(R.id.imageView2)).getDrawable()));
		// The effect carries into the widget: both blue and green read above 180.
		assertTrue(WidgetHost.blue(host.shown(id)) && Color.green(host.shown(id)) > 180);
		assertEquals(2, host.prefs.getInt(id + "trans", 0));
		// Transition 2 gives the photo's parent a layout animation; with the default transition
		// the next test finds none.
		assertNotNull(((ViewGroup) widget.findViewById(R.id.imageView1).getParent()).getLayoutAnimation());
	}

	@Test
	public void plainFramesAreStoredAtOnceAndTheLastTwoMeanTransparentAndNone() throws Exception {
		int id = placed(4);
		assertNull(((ViewGroup) host.widgets.getViewFor(id).findViewById(R.id.imageView1).getParent()).getLayoutAnimation());
		WidgetRun run = edit(id);
		run.findViewById(R.id.frame).performClick();
		AdapterView<?> frames = (AdapterView<?>) run.findViewById(R.id.gFrame);
		// Frame 20 is stored at once with f2 = 0 and no motif dialog. Frame 37 opens the dialog,
		// and motif 0 there stores frame 101, which leaves the widget frame without a background.
		frames.performItemClick(null, 20, 20);
		assertEquals(20, host.prefs.getInt(id + "f", 0));
		assertEquals(0, host.prefs.getInt(id + "f2", -1));
		frames.performItemClick(null, 37, 37);
		((AdapterView<?>) ShadowDialog.getLatestDialog().findViewById(R.id.gallery1)).performItemClick(null, 0, 0);
		assertEquals(101, host.prefs.getInt(id + "f", 0));
		run.findViewById(R.id.save).performClick();
		host.idle();
		assertNull(((View) host.widgets.getViewFor(id).findViewById(R.id.p2).getParent()).getBackground());
	}

	@Test
	public void removingTheWidgetDeletesItsFilesAndKeys() throws Exception {
		int id = placed(4);
		// The delete broadcast is addressed to widget4x4, the provider the widget was placed with.
		host.send(new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).setClass(host.app, widget4x4.class)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
		assertFalse(host.prefs.contains("" + id));
		assertFalse(host.prefs.contains(id + "act"));
		// The files dir must end up empty, since each test starts with a new host and only this
		// widget's files were written.
		assertEquals(0, host.app.getFilesDir().list().length);
	}

	@Test
	public void instructionsDisableThemselves() {
		Robolectric.buildActivity(Instruciones.class).setup();
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, host.app.getPackageManager()
				.getComponentEnabledSetting(new ComponentName(host.app, Instruciones.class)));
	}

	@Test
	public void firstUnlockPostsTheNotificationOnce() {
		NotificationManager nm = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Two unlocks are sent. Any activity they start must be Notifications, and each must
		// already be finishing after setup. One notification in total and ppna = 1 show that the
		// second unlock posts nothing.
		for (int i = 0; i < 2; i++) {
			host.send(new Intent(Intent.ACTION_USER_PRESENT));
			Intent start;
			while ((start = shadowOf(host.app).getNextStartedActivity()) != null)
				assertTrue(Robolectric.buildActivity(Notifications.class, start).setup().get().isFinishing());
		}
		assertEquals(1, shadowOf(nm).getAllNotifications().size());
		assertEquals(1, host.prefs.getInt("ppna", 0));
	}
}
