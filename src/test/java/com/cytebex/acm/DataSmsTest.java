package com.cytebex.acm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;

import com.cytebex.AppHarness;
import com.cytebex.fragments.Blocklist;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/** The operator's data SMS, a JSON control message, applied as its type says. */
@RunWith(RobolectricTestRunner.class)
public class DataSmsTest {

	@Test
	public void aDataSmsChangesTheBlockListOnScreen() {
		PushTest.subscriber = AppHarness.server().subscriber(AppHarness.NUMBER);
		PushTest.subscriber.subscribed = true;
		ACM acm = AppHarness.register();
		acm.findViewById(R.id.tvblock).performClick();
		AppHarness.settle(100);
		Blocklist screen = (Blocklist) acm.getSupportFragmentManager().findFragmentById(R.id.content_frame);

		dataSms("type=5;A=9111111111", true);
		assertTrue(DatabaseHelper.getInstance(acm).getAllBLKNums().contains("9111111111"));
		ListView list = screen.getView().findViewById(R.id.listViewblk);
		assertEquals("9111111111", list.getAdapter().getItem(0));
	}

	@Test
	public void everyTypeActsOnTheData() {
		PushTest.subscriber = AppHarness.server().subscriber(AppHarness.NUMBER);
		PushTest.subscriber.subscribed = true;
		AppHarness.register();
		// as with the app's screens closed: its manifest receiver alone
		PushTest.applyEveryType(false, fields -> dataSms(fields, false));
	}

	/**
	 * What the radio does with a data SMS to the app's port: DATA_SMS_RECEIVED with its PDU, to
	 * the receivers that the running app registered (if it runs) and to the manifest's.
	 */
	static void dataSms(String fields, boolean appRuns) {
		try {
			JSONObject json = new JSONObject();
			for (String field : fields.split(";"))
				json.put(field.substring(0, field.indexOf('=')), field.substring(field.indexOf('=') + 1));
			byte[] body = json.toString().getBytes(StandardCharsets.US_ASCII);
			ByteArrayOutputStream pdu = new ByteArrayOutputStream();
			pdu.write(new byte[] { 0x00, 0x44, 0x04, (byte) 0x81, 0x09, 0x00, 0x00, 0x04 }); // SMS-DELIVER with a header, from 9000, 8-bit data
			pdu.write(new byte[] { 0x62, 0x21, 0x71, 0x00, 0x00, 0x00, 0x00 });
			byte[] header = { 0x06, 0x05, 0x04, 0x22, (byte) 0xF5, 0x00, 0x00 }; // to port 8949
			pdu.write(header.length + body.length);
			pdu.write(header);
			pdu.write(body);
			Intent sms = new Intent("android.intent.action.DATA_SMS_RECEIVED", Uri.parse("sms://localhost:8949"));
			sms.putExtra("pdus", new Object[] { pdu.toByteArray() });
			sms.putExtra("format", "3gpp");
			if (appRuns) {
				shadowOf(PushTest.app()).grantPermissions("android.permission.BROADCAST_SMS"); // the radio's
				PushTest.app().sendOrderedBroadcast(sms, null);
				AppHarness.settle(50);
			}
			AppHarness.deliverToManifestReceivers(sms);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		AppHarness.settle(200);
	}
}
