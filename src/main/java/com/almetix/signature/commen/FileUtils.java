package com.almetix.signature.commen;

import android.graphics.Bitmap;

import com.almetix.iapppdf.company.common.AlmetixConstant;
import com.almetix.iapppdf.ui.viewer.IAppPDFActivity;
import com.almetix.iapppdf.ui.viewer.PDFHandWriteView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {

	/** a new file name for a handwriting/seal image in the component's temp signature folder */
	public static String getPdfWriteImagePath() {
		// mkdirs does nothing when the folder already exists.
		File dir = new File(AlmetixConstant.FILEDIR_PATH + "/tempsignatures");
		dir.mkdirs();
		// nanoTime keeps names distinct within one run. The .jpg suffix does not set the format;
		// the format passed to saveImage does.
		return new File(dir, "write_" + System.nanoTime() + ".jpg").getPath();
	}

	/** saves bitmap at path; quality null means the component's image quality */
	public static boolean saveImage(Bitmap bitmap, String path, Bitmap.CompressFormat format, Integer quality) {
		if (bitmap == null) {
			return false;
		}
		File file = new File(path);
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		try (FileOutputStream out = new FileOutputStream(file)) {
			// false when encoding fails. A failed open or write throws and also yields false.
			return bitmap.compress(format, quality == null ? IAppPDFActivity.imageQuality : quality, out);
		} catch (IOException e) {
			return false;
		}
	}

	/** saves the handwriting (cut to what was written) as a PNG at path */
	public static boolean savePdfWriteImage(PDFHandWriteView view, String path) {
		// An empty view yields false, and nothing is written at path.
		if (view.isEmpty()) {
			return false;
		}
		Bitmap bitmap = view.exportToBitmapArea(view.getAdjustiveCoordinatesRect(0));
		return saveImage(bitmap, path, Bitmap.CompressFormat.PNG, 100);
	}
}
