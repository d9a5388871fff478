package cn.galtatro.cos;

import android.telephony.SmsManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSmsManager;

/** The emulated phone's SIM: SmsManager answers one SMS subscription, as a player's phone does. */
@Implements(SmsManager.class)
public class ShadowSubscribedSmsManager extends ShadowSmsManager {
	@Implementation
	protected int getSubscriptionId() {
		return 1;
	}
}
