package cn.galtatro.cos;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: `mvn -q test -Dtest=Launch -Dchannel=<channel>` starts GameAct as the launcher does
 * on a player's phone, runs it for 3 s and prints the views of the window shown.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
	@Test
	public void start() throws Exception {
		Game.playerPhone();
		GameAct act = Game.launch().get();
		Game.run(3000);
		System.out.println("channel: " + GameAct.channel);
		print(act.getWindow().getDecorView(), "");
	}

	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		String id = view.getId() == View.NO_ID ? "" : idName(view);
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		System.out.println(indent + view.getClass().getName() + (id.isEmpty() ? "" : " #" + id) + text);
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), indent + "  ");
			}
		}
	}

	/** The id's resource name; an id set in code has none. */
	private static String idName(View view) {
		return (view.getId() >>> 24) == 0 ? String.valueOf(view.getId())
				: view.getResources().getResourceEntryName(view.getId());
	}
}
