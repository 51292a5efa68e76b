package com.pelrenix.htmlwrapper.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.pelrenix.htmlwrapper.HTMLWrapperApplication;

import java.io.File;

/**
 * Starts the camera or the gallery for a photo; BasicActivity.onActivityResult takes the answer
 * under the same request codes.
 */
public class TakePictureHelper {

	/**
	 * These codes must stay in step with the ones BaseActivity.onActivityResult checks.
	 */
	private static final int PICTURE_TAKEN_FROM_CAMERA = 1;
	private static final int PICTURE_TAKEN_FROM_GALLERY = 2;
	private static final int PICTURE_CHOOSER = 3;

	public void takeFromCamera(Activity activity, String title) {
		activity.startActivityForResult(cameraIntent(activity), PICTURE_TAKEN_FROM_CAMERA);
	}

	public void takeFromOther(Activity activity, String title) {
		activity.startActivityForResult(Intent.createChooser(galleryIntent(), title), PICTURE_TAKEN_FROM_GALLERY);
	}

	public void openImageIntent(Activity activity) {
		Intent chooser = Intent.createChooser(galleryIntent(), "Choose Photos");
		// The camera is offered inside the gallery chooser. Its file and preference are made even
		// if the gallery is picked.
		chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[] { cameraIntent(activity) });
		activity.startActivityForResult(chooser, PICTURE_CHOOSER);
	}

	/**
	 * Deletes the photo of that name from the app's pictures folder.
	 */
	public boolean removePhoto(String id) {
		// False when no such file exists.
		return new File(picturesFolder(HTMLWrapperApplication.get()), id).delete();
	}

	/**
	 * A camera intent writing into a new file of the pictures folder, whose Uri is kept for the
	 * result.
	 */
	private Intent cameraIntent(Activity activity) {
		// The timestamp gives every shot a new file.
		File photo = new File(picturesFolder(activity), "photo_" + System.currentTimeMillis() + ".jpg");
		// The camera's result carries no file name, so the path is committed synchronously before
		// the camera starts.
		HTMLWrapperApplication.get().getPreferences().edit().setTempCameraPhoto(Uri.fromFile(photo).toString())
				.commitSync();
		// The authority must match the declared FileProvider.
		Uri output = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", photo);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
		// The folder is app-private, so the camera app needs these grants to write the photo.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		return intent;
	}

	private Intent galleryIntent() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		return intent;
	}

	private static File picturesFolder(Context context) {
		File folder = new File(context.getFilesDir(), "Pictures");
		// Runs on every call; an existing folder is left as it is.
		folder.mkdirs();
		return folder;
	}
}
