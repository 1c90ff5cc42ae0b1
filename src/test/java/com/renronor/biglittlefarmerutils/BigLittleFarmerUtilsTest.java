/*
 * Robolectric tests of the BigLittleFarmerUtils activity's email and private-file code. The send
 * helper calls sendEmail through the static instance and returns the chooser intent started for
 * result, and the email test unpacks the inner send intent from it. Unity callbacks are checked in
 * the log, where the stub UnityPlayer writes them under the tag "Unity".
 */
package com.renronor.biglittlefarmerutils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.StrictMode;

import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class BigLittleFarmerUtilsTest {
	/**
	 * send reads started intents from this activity's shadow, so instance() must hand back this
	 * same activity.
	 */
	BigLittleFarmerUtils activity = Robolectric.buildActivity(BigLittleFarmerUtils.class).setup().get();

	Intent send(String isAttachment)
	{
		// As Android does for apps targeting 24 or newer
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectFileUriExposure().penaltyDeathOnFileUriExposure().build());
		// The first argument carries subject and recipient split at ';', as the checks below show.
		BigLittleFarmerUtils.instance().sendEmail("Hi;me@x.org", "body", "log text", isAttachment);
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(123, started.requestCode);
		assertEquals("LBF2", started.intent.getStringExtra(Intent.EXTRA_TITLE));
		return started.intent;
	}

	@Test
	public void sendsEmailWithLogOnlyForT() throws Exception
	{
		Intent email = send("T").getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, email.getAction());
		assertEquals("message/rfc822", email.getType());
		assertEquals("Hi", email.getStringExtra(Intent.EXTRA_SUBJECT));
		assertArrayEquals(new String[] { "me@x.org" }, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("body", email.getStringExtra(Intent.EXTRA_TEXT));
		Uri log = email.getParcelableExtra(Intent.EXTRA_STREAM);
		// The attachment is read back through the content resolver, so its URI must resolve there
		// to the log text.
		assertEquals("log text", new Scanner(activity.getContentResolver().openInputStream(log)).nextLine());
		// Only the exact "T" attaches the log; a lowercase "t" must leave EXTRA_STREAM unset.
		email = send("t").getParcelableExtra(Intent.EXTRA_INTENT);
		assertNull(email.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void reportsChooserReturn()
	{
		// The checks below expect the cancelled chooser return under request 123 to log
		// EmailSuccess, and the OK result under request 1 to log EmailFailure, in that order.
		shadowOf(activity).receiveResult(send("F"), Activity.RESULT_CANCELED, null);
		activity.onActivityResult(1, Activity.RESULT_OK, null);
		assertEquals("Unity EmailSendCallback EmailSuccess", ShadowLog.getLogsForTag("Unity").get(0).msg);
		assertEquals("Unity EmailSendCallback EmailFailure", ShadowLog.getLogsForTag("Unity").get(1).msg);
	}

	@Test
	public void readsPrivateFileWithoutLineBreaks() throws Exception
	{
		FileOutputStream out = activity.openFileOutput("save.txt", 0);
		out.write("a\nb".getBytes());
		out.close();
		Method read = BigLittleFarmerUtils.class.getDeclaredMethod("getFileDataAtPath", String.class);
		read.setAccessible(true);
		// Lines are joined with no separator, so "a\nb" reads as "ab"; a missing file gives ""
		// rather than an exception.
		assertEquals("ab", read.invoke(activity, "save.txt"));
		assertEquals("", read.invoke(activity, "none.txt"));
	}
}
