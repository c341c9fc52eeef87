package alriRia.mi.widgetfree;

import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.Color;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetJobsTest {
	WidgetHost host;

	@Before
	public void setUp() throws Exception {
		host = new WidgetHost();
	}

	static boolean red(int c) {
		return Color.red(c) > 180 && Color.blue(c) < 80;
	}

	static boolean blue(int c) {
		return Color.blue(c) > 180 && Color.red(c) < 80;
	}

	@Test
	public void placedWidgetShowsPhotoOne() throws Exception {
		ActivityController<WidgetRun> run = host.place(widget4x4.class, host.photo("a", Color.RED), host.photo("b", Color.BLUE));
		run.get().findViewById(R.id.save).performClick();
		host.idle();
		assertEquals(Activity.RESULT_OK, shadowOf(run.get()).getResultCode());
		int id = run.get().mAppWidgetId;
		assertEquals(2, host.prefs.getInt("" + id, 0));
		assertTrue(red(host.shown(id)));
	}
}
