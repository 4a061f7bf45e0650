/*
 * Robolectric tests of the splash screen's two buttons and of what Menu and InInterstitial do when
 * no ad arrives. The banner container ends up empty, and the interstitial opens the page named by
 * its "url" extra. A second interstitial request is refused until Common.sin_anuncios_hasta is
 * moved back by 60000. The interstitial page is a WebView with a close button as the root's last
 * child.
 */
package com.dravitec.shopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class SplashTest extends AppTest {

    @Test
    public void startOpensTheListsAndThePhotoEditor() {
        Activity splash = launch();
        tap(splash, R.id.start, Menu.class);
        // Tapping start both opens Menu and ends the splash, so the photo-editor button is tried
        // on a freshly launched splash.
        assertTrue(splash.isFinishing());
        tap(launch(), R.id.start_foto, MenuFoto.class);
    }

    @Test
    public void aFailedBannerFallsToTheHouseBanner() {
        launch();
        Menu menu = Robolectric.buildActivity(Menu.class).setup().get();
        // The ad network's view was put in and taken out again for the house banner.
        assertEquals(0, ((ViewGroup) menu.findViewById(R.id.banner)).getChildCount());
    }

    @Test
    public void anInterstitialOpensTheHousePageThenNoneForAMinute() {
        launch();
        Robolectric.buildActivity(Menu.class).setup();
        // Setting up Menu is enough to start an interstitial, with no tap.
        Intent inter = nextStarted();
        assertEquals(InInterstitial.class.getName(), inter.getComponent().getClassName());
        assertEquals("about:blank", inter.getStringExtra("url"));

        // Requested again at once, nothing is started.
        InPubli.cargarInter();
        assertNull(nextStarted());

        // Moving the deadline back by 60000 stands in for waiting, so the next request starts
        // InInterstitial again.
        Common.sin_anuncios_hasta -= 60000; // a minute passes
        InPubli.cargarInter();
        assertEquals(InInterstitial.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void houseInterstitialLoadsItsPageAndClosesOnItsButton() {
        Intent inter = new Intent(RuntimeEnvironment.getApplication(), InInterstitial.class).putExtra("url", "about:blank");
        InInterstitial page = settled(Robolectric.buildActivity(InInterstitial.class, inter).setup().get());
        FrameLayout frame = (FrameLayout) page.findViewById(android.R.id.content);
        ViewGroup root = (ViewGroup) frame.getChildAt(0);
        assertEquals("about:blank", shadowOf((WebView) root.getChildAt(0)).getLastLoadedUrl());

        // The close button is taken as the root's last child, after the WebView at index 0.
        View close = root.getChildAt(root.getChildCount() - 1);
        assertEquals("\u2715", ((TextView) close).getText().toString());
        close.performClick();
        assertTrue(page.isFinishing());
    }
}
