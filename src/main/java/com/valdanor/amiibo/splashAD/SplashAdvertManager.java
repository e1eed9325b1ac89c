/*
 * Extends AdvertManager with the container and listener needed to display a splash ad, and builds
 * the SplashView only when asked to show it.
 */
package com.valdanor.amiibo.splashAD;

import android.view.ViewGroup;

import com.valdanor.advert.AdvertManager;

public class SplashAdvertManager extends AdvertManager {

    private boolean isShown = false;
    private ViewGroup container;
    private SplashADListener splashListener;

    public SplashAdvertManager() {
        super();
    }

    public void setContainer(ViewGroup container){
        this.container = container;
    }

    public void setListener(SplashADListener listener){
        this.splashListener = listener;
    }

    public void setListenerAndContainer(SplashADListener listener, ViewGroup container){
        this.splashListener = listener;
        this.container = container;
    }

    public void showSplash(){
        // A call without a container returns without marking the ad shown, so it can be retried
        // after setContainer. Once the ad has been shown, further calls do nothing.
        if(isShown || container == null) return;
        SplashView splashView = new SplashView(container.getContext(),splashListener,this);
        splashView.show(container);
        // The flag is set only after show returns, so an exception from show leaves it false.
        isShown = true;
    }

}
