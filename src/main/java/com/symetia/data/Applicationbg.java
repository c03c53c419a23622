package com.symetia.data;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Serializable holder that keeps a bitmap across serialization by storing it as PNG bytes.
 */
public class Applicationbg implements Serializable {

	/**
	 * The bitmap is transient because Bitmap is not Serializable; its pixels travel as a PNG byte
	 * array written after the default fields.
	 */
	private static final long serialVersionUID = 1889279224025494206L;
	transient Bitmap bitmap;
	
	/**
	 * Must read in the same order writeObject writes: default fields, then exactly one object that
	 * is a byte array or null.
	 */
	private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
		ois.defaultReadObject(); /* Read first the default fields */
		byte[] img = (byte[]) ois.readObject(); /* Now read the byte array */
		// A null or empty array leaves bitmap null; a failed decode also yields null.
		if (img != null && img.length > 0) {
			bitmap = BitmapFactory.decodeByteArray(img, 0, img.length);
		}
	}

	private void writeObject(ObjectOutputStream oos) throws IOException {
		oos.defaultWriteObject(); /* Write the default fields of this class */
		if (bitmap != null) {

			ByteArrayOutputStream bas = new ByteArrayOutputStream();
			// PNG is lossless, so the quality argument 100 is ignored; if compression fails the
			// null marker below is written instead.
			if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, bas)) {
				oos.writeObject(bas.toByteArray()); /* Write the byte array */
				return;
			}
		}
		// Writing null keeps the stream layout fixed, so readObject always has one object to
		// consume.
		oos.writeObject(null); /* No image, so readObject still finds an entry */
	}


	public final Bitmap getBitmap() {
		return bitmap;
	}

	public final void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

}
