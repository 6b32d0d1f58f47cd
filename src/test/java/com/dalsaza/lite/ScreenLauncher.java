package com.dalsaza.lite;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import com.vk.imageloader.view.VKImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

import apiserver.ApiServer;

/**
 * The app's start: opens the screen named by -Dscreen (group-members, game-friends, profile,
 * video-editor, video-search, video-uploads, sticker-manager, sticker-store)
 * against stubs/api-server and saves it as target/screen.png. Not one of the tests: run it with
 * mvn -B test -Dtest=ScreenLauncher -Dscreen=group-members
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ScreenLauncher {

    @Test
    public void open() throws Exception {
        ApiServer server = ApiServer.start();
        System.setProperty("api.url", server.url());
        try {
            Fragment f = Screens.open(Screens.named(System.getProperty("screen", "group-members")));
            View root = f.getActivity().getWindow().getDecorView();
            Screens.waitFor(() -> root.getWidth() > 0 && loaded(root));
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (OutputStream out = new FileOutputStream("target/screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        } finally {
            server.stop();
        }
    }

    /** Whether nothing shown is still loading: no progress, and every picture has arrived. */
    private static boolean loaded(View view) {
        if (!view.isShown()) {
            return true;
        }
        if (view instanceof ProgressBar || view instanceof VKImageView && ((VKImageView) view).getDrawable() == null) {
            return false;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (!loaded(((ViewGroup) view).getChildAt(i))) {
                return false;
            }
        }
        return true;
    }
}
