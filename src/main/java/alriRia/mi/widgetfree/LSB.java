package alriRia.mi.widgetfree;

import android.widget.SeekBar;

/**
 * Enforces a minimum of 2 on a seek bar: any progress below 2, whether set by the user or by code,
 * is reset to 2.
 */
public class LSB implements SeekBar.OnSeekBarChangeListener  {

	public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
		if (arg1<2){
			arg0.setProgress(2);
		}
	}

	public void onStartTrackingTouch(SeekBar arg0) {
	}

	public void onStopTrackingTouch(SeekBar arg0) {
	}

}
