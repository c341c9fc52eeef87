/*
 * Checks that frames from the extension pack reach the widget and follow the pack being removed
 * and installed again. Each test installs the pack in WidgetHost, places a 3x3 widget with one red
 * photo, picks the pack frame at gallery position 1 and saves. Media broadcasts then redraw the
 * widget.
 */
package alriRia.mi.widgetfree;

import static org.junit.Assert.*;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExtensionPackTest {
	WidgetHost host;

	@Before
	public void setUp() throws Exception {
		host = new WidgetHost();
	}

	/** Places a widget with one photo and the pack's frame at gallery position 1. */
	int placedWithPackFrame() throws Exception {
		ActivityController<WidgetRun> run = host.place(widget3x3.class, host.photo("a", Color.RED));
		assertEquals(View.VISIBLE, run.get().findViewById(R.id.frameh).getVisibility());
		run.get().findViewById(R.id.frameh).performClick();
		((AdapterView<?>) run.get().findViewById(R.id.gFrame)).performItemClick(null, 1, 1);
		run.get().findViewById(R.id.save).performClick();
		host.idle();
		return run.get().mAppWidgetId;
	}

	/** The colour of the pack's frame image in the widget, or 0 where the widget shows no pack frame. */
	int packFrame(int id) {
		// The pack's Resources come from the map that installPack fills, and the widget's view id
		// is looked up by name in the pack's package.
		Resources pack = ShadowPackageManager.resources.get(WidgetHost.PACK);
		ImageView marcos = (ImageView) host.widgets.getViewFor(id).findViewById(pack.getIdentifier("marcos", "id", WidgetHost.PACK));
		return marcos == null ? 0 : WidgetHost.pixel(marcos.getDrawable());
	}

	@Test
	public void packFrameReachesTheWidget() throws Exception {
		host.installPack();
		int id = placedWithPackFrame();
		assertEquals(201, host.prefs.getInt(id + "f", 0));
		assertEquals(Color.rgb(110, 70, 40), packFrame(id));
		assertTrue(WidgetHost.red(host.shown(id)));
	}

	@Test
	public void mediaBroadcastsRedrawPackFramesAndAMissingPackDrawsFrameZero() throws Exception {
		host.installPack();
		int id = placedWithPackFrame();
		host.removePack();
		// Robolectric registers manifest receivers without their data scheme, so the phone's file: uri is left off.
		host.send(new Intent(Intent.ACTION_MEDIA_UNMOUNTED));
		View frame = (View) host.widgets.getViewFor(id).findViewById(R.id.p2).getParent();
		// With the pack removed, the frame behind the photo falls back to the app's own
		// appwidget_bg drawable.
		assertEquals(host.color(R.drawable.appwidget_bg), WidgetHost.pixel(frame.getBackground()));
		host.installPack();
		host.send(new Intent(Intent.ACTION_MEDIA_MOUNTED));
		// Installing the pack again and sending MEDIA_MOUNTED brings the pack image back without
		// reopening WidgetRun.
		assertEquals(Color.rgb(110, 70, 40), packFrame(id));
	}
}
