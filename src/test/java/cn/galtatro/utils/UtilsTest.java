/*
 * Tests three Utils helpers under Robolectric, with shadows in place of Android services. The
 * storage test switches the shadowed external storage state and expects writes, reads and deletes
 * to take effect only while it is mounted. The foreground test gives the shadowed ActivityManager
 * a process list and expects only the app's own process to decide the result.
 */
package cn.galtatro.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.os.Environment;

import cn.galtatro.cos.Game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
	@Test
	public void sdCardFilesAreWrittenReadAndDeletedOnlyWhileMounted() throws Exception {
		// The test expects writeUTFToSDCard("lock", ..., "galtatro_cos") to write this file: the
		// folder sits under the external storage directory and the name is inside it.
		File lock = new File(Environment.getExternalStorageDirectory(), "galtatro_cos/lock");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertFalse(Utils.writeUTFToSDCard("lock", "o1|MM1", "galtatro_cos"));
		assertFalse(lock.exists());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Text outside ASCII must come back unchanged.
		assertTrue(Utils.writeUTFToSDCard("lock", "订单|MM1", "galtatro_cos"));
		assertEquals("订单|MM1", Utils.readUTFFromSDCard(lock.getPath()));
		// A second write replaces the first rather than appending to it.
		assertTrue(Utils.writeUTFToSDCard("lock", "o2|MM2", "galtatro_cos"));
		assertEquals("o2|MM2", Utils.readUTFFromSDCard(lock.getPath()));

		// The file still exists here, so the empty read and the delete that does nothing come from
		// the storage state alone.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertEquals("", Utils.readUTFFromSDCard(lock.getPath()));
		Utils.deleteFile(lock.getPath());
		assertTrue(lock.exists());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Utils.deleteFile(lock.getPath());
		assertFalse(lock.exists());
		// A missing file also reads as an empty string.
		assertEquals("", Utils.readUTFFromSDCard(lock.getPath()));
	}

	@Test
	public void networkIsAvailableOnlyWithAnActiveNetwork() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).get();
		Game.setNetwork(false);
		assertFalse(Utils.isNetAvailable(activity));
		Game.setNetwork(true);
		assertTrue(Utils.isNetAvailable(activity));
	}

	@Test
	public void appIsOnTheForegroundOnlyWhenItsOwnProcessIs() throws Exception {
		ActivityManager am = (ActivityManager) Game.context().getSystemService(Context.ACTIVITY_SERVICE);
		String name = Game.context().getPackageName();
		// Another process is on the foreground while the app's own is in the background, so a
		// false result shows that only the entry named after the package counts.
		RunningAppProcessInfo other = new RunningAppProcessInfo("com.example.other", 2, null);
		other.importance = RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
		RunningAppProcessInfo own = new RunningAppProcessInfo(name, 1, null);
		own.importance = RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
		shadowOf(am).setProcesses(List.of(other, own));
		assertFalse(Utils.isAppOnForeground(am, name));
		// The test relies on the shadow keeping these same objects, so the change takes effect
		// without another setProcesses call.
		own.importance = RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
		assertTrue(Utils.isAppOnForeground(am, name));
		shadowOf(am).setProcesses(List.of());
		assertFalse(Utils.isAppOnForeground(am, name));
	}
}
