// Stand-in for the client of the maker's ad-mediation service, which is not rebuilt here. It hands
// the networks 0..num_redes-1 to the listener in order, moving on when cargarSiguiente* is called.
// With no ad server, the house banner shows nothing and the house interstitial is a blank page.
package com.dravitec.shopping;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

public class InPubli {

    public interface inPubliListener {
        void cargarBanner(int red, ViewGroup vg);

        void cargarInter(int red);

        void cargarNativo(int red, ViewGroup vg);

        void cargarIncentivado(int red, RewardedListener r);

        void mostrarIncentivado(int red);
    }

    public interface RewardedListener {}

    static inPubliListener listener;
    static int numRedes, redBanner, redInter;

    public static void inicializar(int idApp, Activity activity, int numRedes, inPubliListener listener) {
        InPubli.numRedes = numRedes;
        InPubli.listener = listener;
    }

    public static void cargarBanner(ViewGroup vg) {
        redBanner = 0;
        listener.cargarBanner(redBanner, vg);
    }

    public static void cargarSiguienteBanner(ViewGroup vg) {
        if (redBanner + 1 < numRedes) {
            listener.cargarBanner(++redBanner, vg);
        }
    }

    public static void cargarInter() {
        redInter = 0;
        listener.cargarInter(redInter);
    }

    public static void cargarSiguienteInter() {
        if (redInter + 1 < numRedes) {
            listener.cargarInter(++redInter);
        }
    }

    public static void cargarBannerNuestro(ViewGroup vg, Activity activity) {}

    public static void cargarInterNuestro(Activity activity) {
        Intent i = new Intent(activity, InInterstitial.class);
        i.putExtra("url", "about:blank");
        activity.startActivity(i);
    }
}
