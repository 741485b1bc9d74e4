package co.bribetor.mobilecommonlib.Utility;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import co.bribetor.mobilecommonlib.Model.ResultVersionDetails;
import co.bribetor.mobilecommonlib.Model.VersionStatus;

import java.io.ByteArrayOutputStream;

public class CustomHelper {

	/**
	 * Assumes the manifest label is a string resource; a literal label leaves labelRes at 0.
	 */
	public static String getApplicationName(Context context) {
		int stringId = context.getApplicationInfo().labelRes;
		return context.getString(stringId);
	}

	/**
	 * Only the non-critical fields are shown; the OK button just closes the dialog.
	 */
	public static void DisplayWarning(Context context, Drawable icon, final ResultVersionDetails resultVersionDetails) {
		new AlertDialog.Builder(context).setIcon(icon).setTitle(resultVersionDetails.titleNonCriticalVersion)
				.setMessage(String.format("Version %s\n\n%s", resultVersionDetails.lastNonCriticalVersion, resultVersionDetails.lastVersionDetails))
				.setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					};
				}).show();
	}

	/**
	 * Throws ClassCastException unless the drawable is a BitmapDrawable. PNG is lossless, and
	 * ConvertToDrawable reverses this.
	 */
	public static byte[] ConvertToData(Drawable drawable) {
		Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		return stream.toByteArray();
	}

	public static Drawable ConvertToDrawable(byte[] byteArray) {
		return new BitmapDrawable(BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length));
	}

	/**
	 * The "[.]" character class splits on a literal dot, where a bare "." regex would match any
	 * character. Null or empty input gives an empty array.
	 */
	private static String[] getVersion(String ver) {
		if (ver != null && ver.length() > 0) {
			String delims = "[.]";
			return ver.split(delims);
		}
		return new String[0];
	}

	/**
	 * An index past the end counts as 0, so "1.2" and "1.2.0" compare equal. A non-numeric segment
	 * throws NumberFormatException.
	 */
	private static int getValue(int index, String[] arr) {
		if (arr == null || arr.length == 0) {
			return 0;
		}
		if (arr.length > index) {
			return Integer.parseInt(arr[index]);
		}
		return 0;
	}

	/**
	 * Segments are compared left to right, and missing ones count as 0. With current "1.2" and
	 * critical "1.3", step 1 gives 3 > 2, so the result is CRITICAL; with current "2.0" and
	 * critical "1.5", step 0 already decides that current is not below. If both thresholds are
	 * null or empty, the result is UP_TO_DATE.
	 */
	public static VersionStatus VersionCheck(String current, String critical, String warning) {
		String[] currentSplit = getVersion(current);

		if (isBelow(currentSplit, getVersion(critical))) {
			return VersionStatus.CRITICAL;
		}
		if (isBelow(currentSplit, getVersion(warning))) {
			return VersionStatus.WARNING;
		}

		return VersionStatus.UP_TO_DATE;
	}

	/**
	 * Loops as far as the threshold reaches, so extra segments in current are never read. The
	 * first segment that differs decides.
	 */
	private static boolean isBelow(String[] currentSplit, String[] thresholdSplit) {
		for (int i = 0; i < thresholdSplit.length; i++) {
			int currentValue = getValue(i, currentSplit);
			int thresholdValue = getValue(i, thresholdSplit);

			if (thresholdValue != currentValue) {
				return thresholdValue > currentValue;
			}
		}

		return false;
	}

}
