/*
 * Serves ad requests made through the InPubli.inPubliListener methods, showing banners and
 * interstitials. inicializar registers this object with InPubli and preloads an AdMob
 * interstitial; it must run first because the other methods use activity. Network index 0 uses
 * AdMob and every other index uses InPubli's own ads. When AdMob cannot fill or fit,
 * cargarSiguienteBanner or cargarSiguienteInter is called. A shown interstitial starts a quiet
 * period in the static sin_anuncios_hasta, during which cargarInter does nothing.
 */
package com.dravitec.shopping;

import android.app.Activity;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class Common implements InPubli.inPubliListener{

    int id_app=5193;
    int num_redes=2;
    
    String admobBanner = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    String admobInter="ca-app-pub-XXXXXXXXXXXXXXXX/YYYYYYYYYY";

    Activity activity;
    
    /**
     * sin_anuncios_hasta is the epoch millisecond before which interstitials are skipped, 0
     * meaning none; TIEMPO_SIN_ANUNCIOS is the quiet length, 60000 ms. Both are static and shared
     * across instances.
     */
    static long sin_anuncios_hasta=0, TIEMPO_SIN_ANUNCIOS=60000;
    
    public void inicializar(Activity activity){
        this.activity=activity;
        InPubli.inicializar(id_app, activity, num_redes, this);
        
        interstitial = new InterstitialAd(activity);
        interstitial.setAdUnitId(admobInter);
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest);
    }

    @Override
    public void cargarBanner(int red, ViewGroup vg) {
        // The previous banner is removed first so the container holds one banner at a time.
        vg.removeAllViews();
        switch(red){
            case 0:
                cargarBannerAdmob(vg);
                break;
            case 1:
                cargarBannerNuestro(vg);
                break;
            default:
                cargarBannerNuestro(vg);
        }
    }
    
    /**
     * Static, so one preloaded interstitial is shared by all instances and replaced after each
     * show.
     */
    static InterstitialAd interstitial;

    @Override
    public void cargarInter(int red) {
        // Example: after a show at time t, every call before t + 60000 returns without trying any
        // network.
        if(System.currentTimeMillis()>=sin_anuncios_hasta){
        switch(red){
            case 0:
                cargarInterAdmob();
                break;
            case 1:
                cargarInterNuestro();
                break;
            default:
                cargarInterNuestro();
        }
    }
    }

    @Override
    public void cargarNativo(int red, ViewGroup vg) {}
    
    @Override
    public void cargarIncentivado(int red, InPubli.RewardedListener r) {
    }

    @Override
    public void mostrarIncentivado(int red) {
    }
    
    public void cargarBannerNuestro(ViewGroup vg){
        InPubli.cargarBannerNuestro(vg, activity);
    }

    public void cargarInterNuestro(){
        InPubli.cargarInterNuestro(activity);
        // The quiet period starts as soon as InPubli's interstitial is requested.
        sin_anuncios_hasta=System.currentTimeMillis()+TIEMPO_SIN_ANUNCIOS;
    }
    
    public void cargarBannerAdmob(final ViewGroup vg){
        final AdView adView = new AdView(activity);
        adView.setAdUnitId(admobBanner);
        try{
        adView.setAdSize(AdSize.SMART_BANNER);

        vg.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.setAdListener(new AdListener(){
            AdView adview;
            ViewGroup vg;
            // Stores vg and adview in the listener and returns it, so it can be built and passed
            // in one expression.
            public AdListener sets(ViewGroup vg, AdView adview){
                this.adview = adview;
                this.vg = vg;
                return this;
            }
            @Override
            public void onAdFailedToLoad(int i){
                InPubli.cargarSiguienteBanner(vg);
            }
            @Override
            public void onAdLoaded() {
                // Si el banner no cabe en el contenedor se pasa a la siguiente red
                int adviewH = AdSize.SMART_BANNER.getHeightInPixels(activity);
                // A container not yet laid out reports height 0, so any banner goes on to the next
                // network.
                int vgH = vg.getHeight();
                if(adviewH>vgH){
                    InPubli.cargarSiguienteBanner(vg);
                }
            }
        }.sets(vg, adView));
        adView.loadAd(adRequest);
        }catch(Exception e){e.toString();}
    }
    
    public void cargarInterAdmob(){
        if(interstitial!=null){
                if(interstitial.isLoaded()){
                    interstitial.show();
                    // The shown ad is replaced by a fresh one that starts loading now, ready for
                    // the next call.
                    interstitial = new InterstitialAd(activity);
                    interstitial.setAdUnitId(admobInter);
                    AdRequest adRequest = new AdRequest.Builder().build();
                    interstitial.loadAd(adRequest);
                    sin_anuncios_hasta=System.currentTimeMillis()+TIEMPO_SIN_ANUNCIOS;
                } else{
                    // Not loaded yet: the next network is asked, and no quiet period starts.
                    InPubli.cargarSiguienteInter();
                }
            }
    }
}
