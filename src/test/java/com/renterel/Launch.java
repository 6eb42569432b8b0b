/*
 * Starts the app the way a launcher would and reports what it shows. The launcher activity is
 * resolved from the manifest, built visible so its window is laid out at the configured 360x640dp,
 * and its view tree is printed. The decor view is then drawn into a bitmap and saved as a PNG.
 */
package com.renterel;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Not a test: the start command (mvn -B test -Dtest=Launch). It starts stubs/server, points the app at
 * it through the domain setting (ServerTest), opens the manifest's launcher activity, prints the texts
 * on the screen and writes target/launch.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class Launch extends ServerTest {
	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// setPackage limits the launcher lookup to this app's own activities.
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		String name = app.getPackageManager().resolveActivity(main, 0).activityInfo.name;
		// visible() attaches the window, so the decor view gets a real size; a zero width or
		// height would make createBitmap fail.
		Activity screen = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), main).setup().visible().get();
		View decor = screen.getWindow().getDecorView();
		System.out.println("Server: " + server.domain() + "\nScreen: " + name);
		print(decor);
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		// FileOutputStream fails when the folder does not exist, so target is created first.
		new File("target").mkdirs();
		try (FileOutputStream out = new FileOutputStream("target/launch.png")) {
			// PNG is lossless, so the quality argument of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Picture: target/launch.png");
	}

	private static void print(View view) {
		// isShown is false when the view or any ancestor is hidden, so a hidden branch is skipped
		// whole.
		if (!view.isShown()) return;
		// EditText is tested before TextView because it is one; an input shows its hint in
		// brackets, not what is typed.
		if (view instanceof EditText) {
			System.out.println("  [" + ((EditText) view).getHint() + "]");
		} else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
		}
	}
}
