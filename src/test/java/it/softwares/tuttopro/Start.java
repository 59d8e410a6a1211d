package it.softwares.tuttopro;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: launches the app under Robolectric as the phone does, prints the texts on its
 * screen and saves a picture of it to target/start.png. Run: mvn -B -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    /**
     * Prints the texts rather than asserting them, so this run only fails if the launch or the
     * file write fails.
     */
    @Test
    public void start() throws Exception {
        main home = Phone.launcher();
        View screen = home.getWindow().getDecorView();
        System.out.println("The launcher shows:");
        for (TextView t : Phone.texts(screen))
            System.out.println("  [" + t.getText() + "]");
        // The bitmap takes the decor view's laid-out size; a width or height of zero would make
        // createBitmap throw.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        File out = new File("target/start.png");
        // The stream is closed even when compress throws.
        try (FileOutputStream f = new FileOutputStream(out)) {
            // PNG is lossless, so the quality figure of 100 has no effect.
            picture.compress(Bitmap.CompressFormat.PNG, 100, f);
        }
        System.out.println("Picture: " + out.getAbsolutePath());
    }
}
