/*
 * Boots the app from its launcher and exports the first screen for inspection. The launcher's
 * outgoing intent feeds the main activity, and that activity's window is laid out at a fixed size
 * and drawn into a bitmap saved as PNG. The toolbar title, drawer entries and button label are
 * then printed to standard output.
 */
package com.rennovan.multitasker;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.Button;

import com.rennovan.multitasker.main.PhMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSettings;

import java.io.FileOutputStream;

/**
 * Not a test: starts the app in its host as a user would and saves a picture of the first screen
 * to target/start.png. Run it with: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The user allows "display over other apps" in the system settings.
        ShadowSettings.setCanDrawOverlays(true);

        PhLaunchActivity launcher = Robolectric.buildActivity(PhLaunchActivity.class).setup().get();
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        // Building the main screen from the launcher's own intent keeps any action and extras the
        // launcher set.
        PhMainActivity main = Robolectric.buildActivity(PhMainActivity.class, intent).setup().get();

        View decor = main.getWindow().getDecorView();
        // The decor view is measured and laid out by hand at 480 by 800, matching the bitmap, so
        // that draw() fills the whole picture.
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // FileOutputStream does not create directories, so target must already exist; PNG is
        // lossless, so the quality value of 100 has no effect.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        Toolbar toolbar = main.findViewById(R.id.toolbar_main);
        System.out.println("Screen: " + main.getClass().getSimpleName() + " (saved to target/start.png)");
        System.out.println("Toolbar: " + toolbar.getTitle());
        // Prints every navigation drawer entry in menu order.
        Menu drawer = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        for (int i = 0; i < drawer.size(); i++) {
            System.out.println("Drawer: " + drawer.getItem(i).getTitle());
        }
        System.out.println("Button: " + ((Button) main.findViewById(R.id.btn_start)).getText());
    }
}
