/*
 * Launches whichever activity the manifest marks as launcher, with the local shop server running,
 * and dumps its screen. It prints the title, the text of tabs, of each list row and of shown text
 * views, then saves a PNG screenshot. It waits until no dialog is showing, so the dump shows the
 * loaded screen. The server is stopped in finally, even when a step fails.
 */
package com.renronex.outletjoyeria;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.io.OutputStream;

import shop.ShopServer;

/**
 * The start (the host's part, not a test): launches the app the way Android does, through the
 * manifest's launcher intent, with the shop stand-in running; waits until no dialog is showing,
 * prints what the screen shows and writes target/inicio.png. Run: mvn -B test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		ShopServer shop = Harness.startShop();
		try {
			Context app = RuntimeEnvironment.getApplication();
			// The launcher intent is read from the manifest, so the activity class comes from its
			// component and is not named in code.
			Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
			Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
			Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
			// A null dialog means none ever appeared. Otherwise the latest one must be dismissed.
			Harness.waitFor(() -> {
				Dialog dialog = ShadowDialog.getLatestDialog();
				return dialog == null || !dialog.isShowing();
			});
			System.out.println("== " + launcher.getSimpleName() + ": " + activity.getActionBar().getTitle());
			View root = activity.getWindow().getDecorView();
			print(root);
			// Native graphics mode makes draw() paint real pixels. The bitmap takes the decor
			// view's laid-out size.
			Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(screen));
			try (OutputStream out = new FileOutputStream("target/inicio.png")) {
				screen.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("== screenshot: target/inicio.png");
		} finally {
			shop.stop();
		}
	}

	private static void print(View view) {
		// Tab widgets and lists are printed as a whole, without descending. Other groups are
		// walked child by child.
		if (view instanceof TabWidget) {
			System.out.println("Tabs: " + texts(view, new StringBuilder()));
		} else if (view instanceof ListView) {
			ListView list = (ListView) view;
			ListAdapter adapter = list.getAdapter();
			System.out.println("List " + view.getResources().getResourceEntryName(view.getId()) + ":");
			// A list with no adapter prints its heading and no rows.
			for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
				System.out.println("  " + texts(adapter.getView(i, null, list), new StringBuilder()));
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		} else if (view instanceof TextView && view.isShown()) {
			System.out.println(texts(view, new StringBuilder()));
		}
	}

	/**
	 * Appends the text of every TextView under view, depth first, putting " | " between entries,
	 * and returns the same builder.
	 */
	private static StringBuilder texts(View view, StringBuilder out) {
		if (view instanceof TextView) {
			out.append(out.length() > 0 ? " | " : "").append(((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), out);
			}
		}
		return out;
	}
}
