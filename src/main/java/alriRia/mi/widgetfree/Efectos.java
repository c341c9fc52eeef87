/*
 * Makes a recoloured copy of a photo by drawing it through a ColorMatrix filter picked by the
 * effect number. Effect 0 returns the same bitmap object. Any unmatched number leaves the identity
 * matrix, so it still draws an unchanged copy.
 */
package alriRia.mi.widgetfree;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

/**
 * Colour effects of R.array.efect: ef 0 is "Original" and returns the photo as it is; 1 grey,
 * 2 sepia, 3 negative.
 */
public class Efectos {

	public static Bitmap efecto(Bitmap src, int ef) {
		ColorMatrix cm = new ColorMatrix();
		if (ef==0)
			return src;
		else if (ef==1)
			cm.setSaturation(0);
		else if (ef==2){
			cm.setSaturation(0);
			ColorMatrix sepia = new ColorMatrix();
			// Sepia is grey first, then blue and green are scaled down: a grey of 200 becomes
			// (200, 190, 164).
			sepia.setScale(1f, 0.95f, 0.82f, 1f);
			cm.postConcat(sepia);
		}
		else if (ef==3)
			cm.set(new float[]{-1,0,0,0,255, 0,-1,0,0,255, 0,0,-1,0,255, 0,0,0,1,0});
		Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
		Paint paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(cm));
		new Canvas(out).drawBitmap(src, 0, 0, paint);
		return out;
	}
}
