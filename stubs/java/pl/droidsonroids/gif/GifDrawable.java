// Stand-in for android-gif-drawable's GifDrawable, whose decoder is native code. It holds the
// file's first frame, decoded with BitmapFactory, and does not animate.
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.File;
import java.io.IOException;

public class GifDrawable extends BitmapDrawable {

	public GifDrawable(File file) throws IOException {
		super(Resources.getSystem(), firstFrame(file));
	}

	private static Bitmap firstFrame(File file) throws IOException {
		Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
		if (bitmap == null) {
			// An undecodable file throws a plain IOException here, where the library throws its
			// GifIOException.
			throw new IOException("cannot decode " + file);
		}
		return bitmap;
	}
}
