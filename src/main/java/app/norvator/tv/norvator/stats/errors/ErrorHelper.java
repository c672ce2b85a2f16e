/*
 * Builds HTML error messages that prefix a description with a bold red error code, and reports
 * errors by starting ErrorReporterService with a timestamped ErrorNorvator in the intent. The
 * playback and network helpers choose a PlayerErrorCode, report it and return the formatted
 * message. toJson turns a reported error into the upload record the service batches.
 */
package app.norvator.tv.norvator.stats.errors;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.Html;

import app.norvator.tv.norvator.ExApplication;
import app.norvator.tv.norvator.ds.api.ServiceComponent;
import app.norvator.tv.norvator.playback.MediaIdentifier;
import app.norvator.tv.norvator.stats.errors.services.ErrorReporterService;

import com.google.gson.JsonObject;

import java.util.Calendar;

import nl.wellaria.gelsennettv.R;

public class ErrorHelper {

	/**
	 * The first argument is the error code shown bold red in parentheses, and the second is the
	 * description; for example, code "E1" with "No signal" renders "(E1) No signal" with only the
	 * code styled.
	 */
	private static String MSG_SCHEME = "(<b><font color=#FF0000>%1$s</b></font>) %2$s";


	public static CharSequence buildMessage(Context context, String code, int resId) {
		String errorMessage = String.format(MSG_SCHEME, code, context.getString(resId));
		return toHtml(errorMessage);
	}


	public static CharSequence buildMessage(String errorCode, CharSequence description) {
		String errorMessage = String.format(MSG_SCHEME, errorCode, description);
		return toHtml(errorMessage);
	}

	/**
	 * A report interval of zero returns before the service is started, so zero switches reporting
	 * off; otherwise each call hands the service one error, which the service adds to its pending
	 * batch.
	 */
	public static void reportError(Context context, String errorcode, String errorData, ServiceComponent component) {
		if (component.getSystemInfo().getErrorReportInterval() == 0) {
			return;  // Disables the error reporter service
		}
		Intent errorReporter = new Intent(context, ErrorReporterService.class);
		errorReporter.putExtra("errorNorvator", createErrorNorvator(errorcode, errorData));
		context.startService(errorReporter);

	}


	private static CharSequence toHtml(String text) {
		// From API 24 the CSS-colours option is passed so the font colour is applied; older
		// versions use the one-argument form.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			return Html.fromHtml(text,
					Html.FROM_HTML_OPTION_USE_CSS_COLORS);
		} else {
			return Html.fromHtml(text);
		}
	}

	/**
	 * The timestamp is wall-clock milliseconds taken when the error is reported, not when the
	 * batch is uploaded.
	 */
	private static ErrorNorvator createErrorNorvator(String code, String errorData) {
		return new ErrorNorvator(code, errorData, Calendar.getInstance().getTimeInMillis());
	}

	public static CharSequence getPlaybackErrorMessage(Activity activity, int messageId, MediaIdentifier.MediaType playbackType, ServiceComponent component) {
		CharSequence message = activity.getString(messageId);
		String errorCode = null;
		// Only CHANNEL and MOVIE map to a code; any other type leaves errorCode null, so the plain
		// message is returned and nothing is reported.
		switch (playbackType) {
			case CHANNEL:
				errorCode = PlayerErrorCode.TV_UNTRUSTED_DEVICE.getErrorCode();
				break;
			case MOVIE:
				errorCode = PlayerErrorCode.SVOD_UNTRUSTED_DEVICE.getErrorCode();
				break;
		}

		if (errorCode != null) {
			reportError(activity, errorCode, null, component);
			message = buildMessage(errorCode, message);
		}

		return message;
	}

	public static CharSequence getNetworkErrorMessage(Context context, boolean isWifi, long retryTime, ServiceComponent component) {
		String errorCode;
		CharSequence message;
		if (isWifi) {
			errorCode = PlayerErrorCode.NOT_ALLOWED_WIFI.getErrorCode();
			message = buildMessage(context, errorCode, R.string.channel_unavailable_wifi);
		} else {
			errorCode = PlayerErrorCode.NOT_ALLOWED_3G.getErrorCode();
			message = buildMessage(context, PlayerErrorCode.NOT_ALLOWED_3G.getErrorCode(), R.string.channel_unavailable_3g);

		}

		// The retry time is sent as decimal text in errorData; for example, 5000 becomes "5000".
		ErrorHelper.reportError(context, errorCode, retryTime + "", component);
		return message;
	}


	/**
	 * The serial is read from the application's device identity each time an error is converted,
	 * alongside the error's own fields.
	 */
	public static JsonObject toJson(ErrorNorvator error) {
		String serial = ExApplication.getDataManager().getDeviceIdentity().getDeviceId();
		JsonObject object = new JsonObject();
		object.addProperty("serial", serial);
		object.addProperty("timestamp", error.timestamp);
		object.addProperty("errorcode", error.errorCode);
		object.addProperty("errordata", error.errorData);
		return object;

	}
}
