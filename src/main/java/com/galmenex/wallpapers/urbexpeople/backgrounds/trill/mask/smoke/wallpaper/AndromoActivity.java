/*
 * Base screen that the app's screens extend. onCreate applies the theme from the manifest before
 * the platform's onCreate, asks the subclass for its content, and installs the layout's toolbar as
 * the action bar when asked to. It then starts the ad service unless the subclass turns ads off.
 * Subclasses supply their names, title and interstitial readiness through the abstract hooks, and
 * the toolbar and ad defaults can be overridden. The order in onCreate matters, because the
 * toolbar can only be found once the content view is set.
 */
package com.galmenex.wallpapers.urbexpeople.backgrounds.trill.mask.smoke.wallpaper;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's screens: applies the screen's theme, sets its content and toolbar, and starts
 * its ads. Each screen names its content, title and ad settings through the hooks below.
 */
public abstract class AndromoActivity extends AppCompatActivity {

    /**
     * Tells whether an ad of a network is ready to show: only the network that the ad service
     * serves has ads, and this build's serves none.
     */
    public static class AdHelper {
        /**
         * The call is made on the given network, so a null network throws NullPointerException
         * instead of returning false.
         */
        public boolean isReady(Context context, String network) {
            return network.equals(AdManager.getProvider());
        }
    }

    public abstract String[] getActivityClassNames();

    protected abstract String getActivityName();

    protected abstract String getActivityTitle();

    protected abstract boolean isInterstitialReady();

    /** Sets the screen's content view. */
    protected abstract void setContentLayout();

    protected boolean shouldShowAds() {
        return true;
    }

    /** Screens whose layout holds a Toolbar at R.id.toolbar use it as their action bar. */
    protected boolean useSupportToolbar() {
        return false;
    }

    /** The theme that the manifest gives this screen. */
    protected int getActivityThemeResId() {
        // Reads the theme declared for this component in the manifest. A lookup failure cannot be
        // handled here, so it is rethrown unchecked and ends onCreate.
        try {
            return getPackageManager().getActivityInfo(getComponentName(), 0).getThemeResource();
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public void initAds() {
        AdManager.prepare();
    }

    public void setActivityTitle(int titleResId) {
        setTitle(titleResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so that the views built from here on use it.
        setTheme(getActivityThemeResId());
        super.onCreate(savedInstanceState);
        setContentLayout();
        if (useSupportToolbar()) {
            // This runs after setContentLayout because R.id.toolbar exists only once the content
            // view is set.
            setSupportActionBar(findViewById(R.id.toolbar));
        }
        if (shouldShowAds()) {
            initAds();
        }
    }
}
