/*
 * Builds the screenshot in two passes. The activity's decor view is drawn into one ARGB bitmap,
 * then the login dialog's own window decor is drawn on top, because the dialog lives in a window
 * of its own. The wait and the extra half second come before any drawing, so both views already
 * have their sizes.
 */
package com.eltator.cylc;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start example (README): launches MainActivity as Android does with the server stand-in on this machine, lets the
 * game ask for the safe area, the version and a login, saves a screenshot to target/start.png and prints what the
 * activity sent to the game. Left out of the test run; run it with -Dtest=StartProgram.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w731dp-h411dp-land")
public class StartProgram extends GameTest {

    @Test
    public void start() throws Exception {
        startGame();
        fromGame("ReqSafeArea", "");
        fromGame("ReqGetVersion", "1.0.0");
        fromGame("ReqLogin", "");
        waitFor(() -> shown("logindialog") != null);
        later(500);
        View game = activity.getWindow().getDecorView();
        View login = shown("logindialog").getDialog().getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(game.getWidth(), game.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shot);
        game.draw(canvas);
        // Centres the dialog over the game: a game 1000 px wide and a dialog 600 px wide put the
        // dialog's left edge at (1000 - 600) / 2 = 200.
        canvas.translate((game.getWidth() - login.getWidth()) / 2f, (game.getHeight() - login.getHeight()) / 2f);
        login.draw(canvas);
        // The path is relative to the working directory, so the target directory must already
        // exist there or the stream cannot be opened.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/start.png");
        System.out.println("game URL: " + activity.nativeAndroid.getUrl());
        System.out.println("sent to the game:");
        for (String message : sent()) {
            System.out.println("  " + message);
        }
    }
}
