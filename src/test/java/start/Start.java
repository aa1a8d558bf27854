package start;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import com.obtavan.gamesdk.Host;

import stubs.server.StandInServer;

/**
 * Starts a program with Robolectric as its Android host (not part of the test run):
 * mvn test -Dtest=start.Start -Dstart=demo|home|main
 * Starts the stand-ins, launches the activity, runs its main looper, prints the texts on screen and
 * writes target/start-NAME.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		StandInServer.start();
		String name = System.getProperty("start", "demo");
		Host.allowEmbeddedActivities();
		Activity activity = Robolectric.buildActivity(Class.forName(activityOf(name)).asSubclass(Activity.class)).setup().get();
		for (int i = 0; i < 100; i++) {
			ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
			Thread.sleep(20);
		}
		View root = activity.getWindow().getDecorView();
		print(root);
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new android.graphics.Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/start-" + name + ".png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen: target/start-" + name + ".png");
	}

	static String activityOf(String name) {
		switch (name) {
		case "home":
			return "com.app.cyrotia.activity.HomeActivity";
		case "main":
			return "com.app.cyrotia.activity.MainActivity";
		default:
			return "com.obtavan.gamesdk.activity.QTDemoActivity0";
		}
	}

	static void print(View v) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println("  [" + ((TextView) v).getText() + "]");
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
