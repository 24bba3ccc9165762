/*
 * Checks that starting the Delat12 service resets the rejected-call counts kept on
 * MyBroadCastReceiver's shared Subscription.
 */
package com.cytebex.acm;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Delat12Test {

	@Test
	public void midnightStartsTheCallCountsAgain() {
		// Two rejections give the number a count of 2 before the reset.
		MyBroadCastReceiver.ssb.setRejectedlist("9876543210");
		MyBroadCastReceiver.ssb.setRejectedlist("9876543210");
		Robolectric.buildService(Delat12.class).create().startCommand(0, 1);
		assertEquals(0, MyBroadCastReceiver.ssb.getRejectedcount("9876543210"));
	}
}
