package com.dravitec.shopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;

public class SplashTest extends AppTest {

    @Test
    public void startOpensTheListsAndThePhotoEditor() {
        Activity splash = launch();
        tap(splash, R.id.start, Menu.class);
        assertTrue(splash.isFinishing());
        tap(launch(), R.id.start_foto, MenuFoto.class);
    }
}
