/*
 * One Robolectric test runs the whole start: it grants the four permissions the splash asks for,
 * runs SplashActivity, follows its intent into MainActivity and waits until "书架" is on screen. It
 * checks the four bottom tab labels and that rb_find is the checked tab. Then it measures, lays
 * out and draws the decor view at 1080 × 1920 into an ARGB bitmap written as PNG to
 * target/start.png. Native graphics mode makes the drawing produce real pixels.
 */
package com.pelvilix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.pelvilix.activity.MainActivity;
import com.pelvilix.activity.SplashActivity;

import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The start: splash, permissions granted as a user would, then MainActivity printed and drawn to target/start.png. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends AppTest {

    @Test
    public void splashOpensMainOnTheBookshelf() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.READ_PHONE_STATE);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        // Main's content loads after it starts, so the test waits for the shelf tab's label before
        // reading the screen.
        MainActivity main = next(splash, MainActivity.class);
        waitUntil(() -> texts(main.getWindow().getDecorView()).contains("书架"));

        View decor = main.getWindow().getDecorView();
        List<String> texts = texts(decor);
        System.out.println("Activity shown: " + main.getClass().getName());
        System.out.println("Texts on screen: " + texts);
        assertTrue(texts.containsAll(List.of("书城", "分类", "书架", "我的")));
        assertEquals(R.id.rb_find, ((android.widget.RadioGroup) main.findViewById(R.id.rg_main)).getCheckedRadioButtonId());

        // The decor view is measured and laid out explicitly at the bitmap's size, so drawing
        // fills all 1080 × 1920 pixels.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and an existing file is overwritten;
        // try-with-resources closes the stream even if compress throws.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start.png");
    }
}
