/*
 * Renders the PDF at the path of the launching intent's data Uri, one page at a time, into an
 * image, with a slider to choose the page. The orientation comes from Settings before the layout
 * is set. A file that can't be opened shows a toast and finishes the activity. The renderer and
 * descriptor opened in onCreate stay open for showPage and are closed in onDestroy, and on low
 * memory a preference flag is written before closing.
 */
package com.pelrenix.pdf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrenix.htmlwrapper.R;
import com.pelrenix.htmlwrapper.preference.Settings;
import com.pelrenix.htmlwrapper.preference.SharedPreferences;
import com.pelrenix.htmlwrapper.util.Log;

import java.io.File;
import java.io.IOException;

/**
 * Shows the PDF at the intent's data path a page at a time, in the orientation the page asked
 * for.
 */
public class PDFActivity extends Activity {

	private ParcelFileDescriptor descriptor;
	private PdfRenderer renderer;
	private ImageView page;
	private TextView pageNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(Settings.getInstance(this).getPdfOrientation().getOrientation());
		setContentView(R.layout.pdf_activity);
		page = (ImageView) findViewById(R.id.page);
		pageNumber = (TextView) findViewById(R.id.pageNumber);
		SeekBar pageSlider = (SeekBar) findViewById(R.id.pageSlider);

		try {
			// Runtime exceptions are caught too, so a file that is not a PDF closes the viewer
			// instead of crashing it.
			descriptor = ParcelFileDescriptor.open(new File(getIntent().getData().getPath()),
					ParcelFileDescriptor.MODE_READ_ONLY);
			renderer = new PdfRenderer(descriptor);
		} catch (IOException | RuntimeException e) {
			Log.e("Cannot open " + getIntent().getData(), e);
			Toast.makeText(this, R.string.cannot_open_document, Toast.LENGTH_LONG).show();
			finish();
			// Returning here keeps the slider from being set up against a null renderer.
			return;
		}

		// Slider positions are zero-based page indexes, so a three-page file gives a max of 2.
		pageSlider.setMax(renderer.getPageCount() - 1);
		pageSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				showPage(progress);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
		showPage(0);
	}

	private void showPage(int index) {
		PdfRenderer.Page pdfPage = renderer.openPage(index);
		int width = getResources().getDisplayMetrics().widthPixels;
		// The height keeps the page's aspect at screen width: a 200 x 100 page on a 1080-pixel
		// screen gives 540. Both max(1, …) guards keep a zero-sized page from dividing by zero or
		// asking for an empty bitmap.
		int height = Math.max(1, width * pdfPage.getHeight() / Math.max(1, pdfPage.getWidth()));
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// The bitmap is painted white first, because render draws only the page content and leaves
		// the rest transparent.
		bitmap.eraseColor(Color.WHITE);
		pdfPage.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
		// A PdfRenderer allows one open page at a time, so the page is closed before the next
		// slider change opens another.
		pdfPage.close();
		page.setImageBitmap(bitmap);
		// The label is shown one-based, so index 0 of three pages reads 1 / 3.
		pageNumber.setText((index + 1) + " / " + renderer.getPageCount());
	}

	/**
	 * Closes the viewer and leaves a flag, so BaseActivity can tell the user why.
	 */
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		new SharedPreferences(this).edit().setLowMemory(true).commitSync();
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// Both may still be null when onCreate failed before opening them.
			if (renderer != null) {
				renderer.close();
			}
			if (descriptor != null) {
				descriptor.close();
			}
		} catch (IOException e) {
			Log.e("Closing the PDF failed", e);
		}
	}
}
