package com.jalmebex;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.jalmebex.customview.CustomOverlay;
import com.jalmebex.customview.TouchImageView;
import com.jalmebex.utils.GraphicsUtil;
import com.jalmebex.utils.Utils;

import java.io.File;
import java.io.IOException;

/**
 * Class use to crop the captured or selected image
 *
 */
public class CropImageActivity extends Activity {

	private static final String IMAGE_DIRECTORY_NAME = "Daramli";
	private static final String IMAGE_DIR = "Picture";
	// limit the user to crop for minimum dimentions similar to portrait
	// resolution for better clarity in imageview
	public static final int MAX_WIDTH = 1440, MAX_HEIGHT = 2560;
	int REQUEST_CODE_CROP_IMAGE = 10;

	TouchImageView image; // image view used to show the image and zoom or pan it
	DisplayMetrics metrics = new DisplayMetrics(); // used to get the dimension
													// of the device
	GraphicsUtil gUtil; // common functions
	Utils util;
	int length, breadth;
	int shape = 1; // rectangle or square or circle
	Bitmap mBitmap = null; // bitmap captured from the image view
	int radius = 150; // radius of the circular selection view

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_crop_image);
		// init() must run first: it creates gUtil and util, both used below.
		init();

		//getting data from the previous activity
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			String imagePath = bundle.getString("imagePath");
			REQUEST_CODE_CROP_IMAGE = bundle.getInt("reqCode");
			shape = bundle.getInt("shape");
			image = new TouchImageView(this);
			FrameLayout frame_lay = (FrameLayout) findViewById(R.id.frame_lay);
			frame_lay.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

			BitmapFactory.Options options = new BitmapFactory.Options();

			//decoding the bitmap
			// Bounds-only pass: decodeFile returns no pixels here, only outWidth/outHeight,
			// which calculateInSampleSize reads to pick a divisor for MAX_WIDTH x MAX_HEIGHT.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(imagePath, options);

			options.inSampleSize = gUtil.calculateInSampleSize(options,
					MAX_WIDTH, MAX_HEIGHT);

			// Must be reset before the real decode below, or that call would again return no
			// bitmap.
			options.inJustDecodeBounds = false;
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			Bitmap decodedBitmap = BitmapFactory.decodeFile(
					new File(imagePath).getAbsolutePath(), options);
			// A file the decoder cannot read ends the screen without a result.
			if (decodedBitmap == null) {
				finish();
				return;
			}
			int[] hw = util.getScreenWidthHeight();
			//setting the frame dimension
			switch (shape) {
			// Shape 1: frame is screen width minus 40 wide and half that high, e.g. 1080 gives
			// 1040 x 520.
			case 1:
				length = hw[0] - 40;
				breadth = (hw[0] - 40) / 2;
				break;
			case 2:
				length = hw[0] - 10;
				breadth = hw[0] - 10;
				image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				break;
			// Shape 3: height is 0.927 of the screen width, capped at the screen height, e.g. 1080
			// gives 1001.
			case 3:
				length = hw[0];
				float multiplier = 0.927f;
				breadth = (int) (length * multiplier);
				if (breadth > hw[1])
					breadth = hw[1];
				break;
			}
			Log.v("Bitmap", "widhthxheight: " + decodedBitmap.getWidth() + "x"
					+ decodedBitmap.getHeight());
			//getting the meta data
			try {
				ExifInterface metaDataReader = new ExifInterface(imagePath);
				int rotate = metaDataReader.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
				Log.i("TAG", "Orientation:" + rotate);
				image.setLength(length);
				image.setBreadth(breadth);
				image.setRadius(radius);
				image.setShape(shape);
				//rotating the landscape photo its original orientation
				if (rotate == ExifInterface.ORIENTATION_ROTATE_90) {
					Matrix matrix = new Matrix();
					matrix.postRotate(90);
					Bitmap rotatedBitmap = Bitmap.createBitmap(decodedBitmap, 0,
							0, decodedBitmap.getWidth(),
							decodedBitmap.getHeight(), matrix, true);
					image.setImageBitmap(rotatedBitmap);
				} else
					image.setImageBitmap(decodedBitmap);

			} catch (IOException e1) {
				e1.printStackTrace();
			}

			CustomOverlay overlay = new CustomOverlay(this);
			// drawing the overlay as rectangle or square or circle
			switch (shape) {
			case 1:
				overlay.setRadius(radius);
				overlay.setLength(0);
				overlay.setBreadth(0);
				break;
			case 2:
				overlay.setRadius(0);
				overlay.setLength(length);
				overlay.setBreadth(breadth);
				break;
			case 3:
				overlay.setRadius(0);
				overlay.setLength(length);
				overlay.setBreadth(breadth);
				break;
			}
			overlay.setShape(shape);
			overlay.setTemplateImage(imagePath);
			frame_lay.addView(image);
			frame_lay.addView(overlay);

		}
	}

	// to initialize the common variables and set the custom view for the
	// selection
	public void init() {
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		gUtil = new GraphicsUtil(this);
		util = new Utils(this);
		// Overrides the field default of 150, so the circle selection is always 200 pixels across.
		radius = 100;
	}

	// to performs the fuctions affter clicking the buttons
	public void clickEvent(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			finish();
			break;
		case R.id.btn_done:
			Utils.ButtonClickEffect(v);
			// The drawing cache holds what the view shows, after the user's zoom and pan, so the
			// crop matches the visible selection rather than the source file.
			image.setDrawingCacheEnabled(true);
			Bitmap result = Bitmap.createScaledBitmap(image.getDrawingCache(),
					image.getWidth(), image.getHeight(), true);
			// Cache is turned off once the copy exists, so later touches do not keep a stale
			// snapshot.
			image.setDrawingCacheEnabled(false);
			Log.d("System out", "result:w: " + result.getWidth() + ", h: "
					+ result.getHeight());
			processBitmapImage(result);
			break;
		}
	}

	/**Function to save image for different modules lik for rectangle or square or circle based on the shape selection
	 * @param bitmap
	 */
	private void processBitmapImage(Bitmap bitmap) {
		// for circular boject selecting and saved as bitmap
		if (shape == 1) {
			mBitmap = bitmap;
			int w = image.getWidth();
			int h = image.getHeight();
			// Centres a square of side 2*radius in the view, e.g. a 1080-wide view with radius 100
			// gives x = 440.
			int x = w / 2 - radius;
			int y = h / 2 - radius;
			Log.d("System out", "mBitmap: " + mBitmap.getWidth() + ", h: "
					+ mBitmap.getHeight());
			if (mBitmap != null) {
				Log.d("System out", "cropped");
				Bitmap crop_bitmap = getCroppedImage(x, y, radius * 2,
						radius * 2);
				String picPath = Utils.saveIamge(crop_bitmap, IMAGE_DIRECTORY_NAME, IMAGE_DIR);
				Intent in = new Intent();
				in.putExtra("imagePath", picPath);
				// The request code passed in as "reqCode" is sent back as the result code, which
				// the caller reads to tell crops apart.
				setResult(REQUEST_CODE_CROP_IMAGE, in);
				finish();
			} else
				Log.d("System out", "original");
		}
		// for square object selecting and saved as bitmap
		else if (shape == 2) {
			mBitmap = bitmap;
			int w = image.getWidth();
			int h = image.getHeight();
			int x = w / 2 - length / 2;
			int y = h / 2 - length / 2;
			Log.d("System out", "mBitmap: " + mBitmap.getWidth() + ", h: "
					+ mBitmap.getHeight());
			if (mBitmap != null) {
				Log.d("System out", "cropped");
				Bitmap crop_bitmap = getCroppedImage(x, y, length, length);
				String picPath = gUtil.saveIamge(crop_bitmap,
						IMAGE_DIRECTORY_NAME, "Setting");
				Intent in = new Intent();
				in.putExtra("imagePath", picPath);
				setResult(REQUEST_CODE_CROP_IMAGE, in);
				finish();
			} else
				Log.d("System out", "original");
		}
		// for rectangular object selecting and saved as bitmap
		else if (shape == 3) {
			mBitmap = bitmap;
			int w = image.getWidth();
			int h = image.getHeight();
			// Clamp so the crop height never exceeds the captured view height; y is also floored
			// at 0 for the same reason.
			if (breadth > h)
				breadth = h;
			int x = w / 2 - length / 2;
			int y = h / 2 - breadth / 2;
			if (y < 0)
				y = 0;
			Log.d("System out", "mBitmap: " + mBitmap.getWidth() + ", h: "
					+ mBitmap.getHeight());
			if (mBitmap != null) {
				Log.d("System out", "cropped");
				Bitmap crop_bitmap = getCroppedImage(x, y, length, breadth);
				String picPath = gUtil.saveIamge(crop_bitmap,
						IMAGE_DIRECTORY_NAME, "Setting");
				Intent in = new Intent();
				in.putExtra("imagePath", picPath);
				setResult(REQUEST_CODE_CROP_IMAGE, in);
				finish();
			} else
				Log.d("System out", "original");
		}
	}

	public Bitmap getCroppedImage(int x, int y, int width, int height) {
		Log.d("System out", "x: " + x + ", y: " + y + ", width: " + width
				+ ", height: " + height);
		// createBitmap throws if x, y, width or height fall outside mBitmap, so callers must keep
		// the rectangle inside the captured view.
		Bitmap bitmap = Bitmap.createBitmap(mBitmap, x, y, width, height);
		return bitmap;
	}

	/**
	 * Produces a square crop masked to a circle: pixels outside the circle become transparent.
	 */
	public Bitmap getCroppedCircleImage(int x, int y, int width, int height) {

		Bitmap bitmap = getCroppedImage(x, y, width, height);
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0xff424242);
		canvas.drawCircle(bitmap.getWidth() / 2, bitmap.getHeight() / 2,
				bitmap.getWidth() / 2, paint);
		// SRC_IN keeps source pixels only where the circle was drawn; the circle must be drawn
		// before the mode is set.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);

		return output;
	}

	/**
	 * Detects and toggles immersive mode (also known as "hidey bar" mode).
	 */
	public void toggleHideyBar() {

		// The UI options currently enabled are represented by a bitfield.
		// getSystemUiVisibility() gives us that bitfield.
		int uiOptions = 0;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			uiOptions = getWindow().getDecorView().getSystemUiVisibility();
		}

		int newUiOptions = uiOptions;
		// The sticky immersive flag is present when OR-ing it changes nothing.
		boolean isImmersiveModeEnabled = ((uiOptions | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) == uiOptions);
		if (isImmersiveModeEnabled) {
			Log.i("TAG", "Turning immersive mode mode off. ");
		} else {
			Log.i("TAG", "Turning immersive mode mode on.");
		}

		// Navigation bar hiding: Backwards compatible to ICS.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			// XOR flips each flag, so calling this twice returns the window to its first state.
			newUiOptions ^= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
		}

		// Status bar hiding: Backwards compatible to Jellybean
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			newUiOptions ^= View.SYSTEM_UI_FLAG_FULLSCREEN;
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			newUiOptions ^= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			getWindow().getDecorView().setSystemUiVisibility(newUiOptions);
		}
	}
}
