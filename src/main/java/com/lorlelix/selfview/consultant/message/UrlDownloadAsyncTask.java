package com.lorlelix.selfview.consultant.message;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.AsyncTask;
import android.util.LruCache;
import android.widget.ImageView;

import com.lorlelix.util.Log2;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads an image in the background and shows it in an ImageView, cut to a circle when asked.
 * Shown images are cached in memory by URL and form. The view's tag holds the URL it last asked
 * for, so a recycled row view never gets an older row's image.
 */
public class UrlDownloadAsyncTask extends AsyncTask<Void, Void, Bitmap> {
	private static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};

	private final String url;
	private final ImageView imageView;
	private final boolean circle;

	private UrlDownloadAsyncTask(String url, ImageView imageView, boolean circle) {
		this.url = url;
		this.imageView = imageView;
		this.circle = circle;
	}

	public static void display(String url, ImageView imageView, boolean circle) {
		imageView.setTag(url);
		Bitmap cached = cache.get(key(url, circle));
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		imageView.setImageDrawable(null);
		new UrlDownloadAsyncTask(url, imageView, circle).execute();
	}

	private static String key(String url, boolean circle) {
		return (circle ? "c:" : "r:") + url;
	}

	@Override
	protected Bitmap doInBackground(Void... params) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			InputStream in = conn.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			conn.disconnect();
			if (bitmap != null && circle)
				bitmap = toCircle(bitmap);
			return bitmap;
		} catch (Exception e) {
			Log2.e("UrlDownloadAsyncTask:" + e.getMessage());
			return null;
		}
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		if (bitmap == null)
			return;
		cache.put(key(url, circle), bitmap);
		if (url.equals(imageView.getTag()))
			imageView.setImageBitmap(bitmap);
	}

	/** The largest centred circle of the bitmap, on a transparent square. */
	private static Bitmap toCircle(Bitmap src) {
		int size = Math.min(src.getWidth(), src.getHeight());
		Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		BitmapShader shader = new BitmapShader(src, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		android.graphics.Matrix m = new android.graphics.Matrix();
		m.setTranslate(-(src.getWidth() - size) / 2f, -(src.getHeight() - size) / 2f);
		shader.setLocalMatrix(m);
		paint.setShader(shader);
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		return out;
	}
}
