package com.wellaren;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellaren.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import thalles.org.gerador.de.nickname.R;

/**
 * Starts the app as Android would, with Robolectric as its host, against the forum stand-in that
 * `java stubs/forum/ForumServer.java` runs: `mvn -q test -Dtest=StartApp`. Prints the account screen's
 * cards and writes a picture of the screen to target/screenshots/main.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ForumTestCase.waitFor(() -> activity.findViewById(R.id.progress).getVisibility() == View.GONE);
        for (int id : new int[] {R.id.card_account, R.id.card_forum}) {
            ViewGroup card = activity.findViewById(id);
            System.out.println(((TextView) card.findViewById(R.id.card_header_title)).getText() + ": " + ForumTestCase.rowLabels(card));
        }
        View screen = activity.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        new File("target/screenshots").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screenshots/main.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture of the screen: target/screenshots/main.png");
    }
}
