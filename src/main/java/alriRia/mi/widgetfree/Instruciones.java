package alriRia.mi.widgetfree;

import android.app.Activity;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

/**
 * Shows the instructions screen with a banner ad, ignoring any error from the ad request. It then
 * disables its own component, so this activity cannot be started again. DONT_KILL_APP keeps the
 * running process alive while that change is applied.
 */
public class Instruciones extends Activity {
	private AdView adView;
    public void onCreate(Bundle icicle) {
      super.onCreate(icicle);
      setContentView(R.layout.instruciones);
      adView = (AdView) findViewById(R.id.Publicidad2);
		try {
			AdRequest adRequest = new AdRequest();
			 adRequest.addTestDevice(AdRequest.TEST_EMULATOR);
			  adView.loadAd(adRequest);
				}
				catch(Exception e) {
		}
		PackageManager packageManager = getPackageManager();
		ComponentName componentName = new ComponentName(this, Instruciones.class);
		packageManager.setComponentEnabledSetting(componentName,
		       PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
		       PackageManager.DONT_KILL_APP);
    }
}
