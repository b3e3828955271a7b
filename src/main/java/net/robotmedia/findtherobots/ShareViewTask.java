/*
 * Renders a view into a bitmap off the main thread and writes it as a PNG file under external
 * storage. Back on the main thread, it offers that file through an ACTION_SEND chooser. Call the
 * setters before execute, because doInBackground reads the temp path and name, and onPostExecute
 * reads the subject, text and chooser title.
 */
package net.robotmedia.findtherobots;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import net.robotmedia.utils.FileUtils;

/**
 * Saves a view as a PNG under external storage, then offers it to the apps that can send it. The
 * chooser is started for result with REQUEST_SHARE.
 */
public class ShareViewTask extends AsyncTask<View, Void, File> {

	/**
	 * The starting activity gets this request code back in onActivityResult when the chooser
	 * closes.
	 */
	public static final int REQUEST_SHARE = 2;

	private final Activity mActivity;
	private String mRelativeTempPath;
	private String mChooserTitle;
	private String mExtraSubject;
	private String mExtraText;
	private String mName;

	public ShareViewTask(Activity activity) {
		mActivity = activity;
	}

	public void setRelativeTempPath(String relativeTempPath) {
		mRelativeTempPath = relativeTempPath;
	}

	public void setChooserTitle(String chooserTitle) {
		mChooserTitle = chooserTitle;
	}

	public void setExtraSubject(String extraSubject) {
		mExtraSubject = extraSubject;
	}

	public void setExtraText(String extraText) {
		mExtraText = extraText;
	}

	public void setName(String name) {
		mName = name;
	}

	@Override
	protected File doInBackground(View... views) {
		final View view = views[0];
		// The bitmap takes the view's current size, so the view must already be laid out: a view
		// with zero width or height makes createBitmap throw.
		final Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		final File dir = new File(Environment.getExternalStorageDirectory(), mRelativeTempPath);
		// mkdirs creates every missing parent folder. Its result is not checked, so a failure
		// surfaces as the IOException from opening the stream.
		dir.mkdirs();
		final File file = new File(dir, mName + ".png");
		OutputStream outputStream = null;
		try {
			outputStream = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
		} catch (IOException e) {
			e.printStackTrace();
			// A null result tells onPostExecute to skip the chooser.
			return null;
		} finally {
			// The finally block closes the stream on both the success path and the failure path.
			FileUtils.close(outputStream);
		}
		return file;
	}

	@Override
	protected void onPostExecute(File file) {
		// The share is offered only when the file was written.
		if (file != null) {
			final Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("image/png");
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
			intent.putExtra(Intent.EXTRA_SUBJECT, mExtraSubject);
			intent.putExtra(Intent.EXTRA_TEXT, mExtraText);
			mActivity.startActivityForResult(Intent.createChooser(intent, mChooserTitle), REQUEST_SHARE);
		}
	}
}
