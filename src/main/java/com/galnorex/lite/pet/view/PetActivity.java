/*
 * Connects the game's hooks to the default platform, and most of them are called from the game
 * rather than the UI thread. Achievements become analytics events, and cutscene flags and growth
 * states are turned into achievements. The ad banner is built on the UI thread, kept in
 * adViewGroup and handed to petView. Billing depends on Resources.PLATFORM.hasIAP, and activity
 * results and purchase syncing reach the full BillingManager only when that is the manager in use.
 */
package com.galnorex.lite.pet.view;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.example.ads.AdStandIn;
import com.flurry.android.FlurryAgent;
import com.galnorex.lite.pet.control.PetEventManager;
import com.galnorex.lite.pet.control.billing.BillingManager;
import com.galnorex.lite.pet.control.billing.DefaultBillingManager;
import com.galnorex.lite.pet.model.GrowthBean.GrowthStates;
import com.galnorex.lite.pet.model.GrowthBean.InfoMessages;
import com.galnorex.lite.pet.model.Resources;
import com.galnorex.lite.pet.view.dialog.AlertDialogTask;

/**
 * The game's start: the concrete pet activity, with the billing, ads and achievements of the
 * default platform.
 */
public class PetActivity extends AbstractPetActivity
{
    /**
     * Non-null while the banner is attached. initAds skips building when it is set, and stopAds
     * clears it so that a later initAds can build again.
     */
    private FrameLayout adViewGroup = null;

    @Override
    public void onAchievementCompleted(ACHIEVEMENTS achievement)
    {
        // Each achievement is logged under its enum name with a prefix, for example
        // ACHIEVEMENT_GROWN_UP.
        FlurryAgent.logEvent("ACHIEVEMENT_" + achievement.name());
    }

    @Override
    public void showLiteVersionMessage()
    {
        // AlertDialogTask is an AsyncTask, and it is started here from the UI thread.
        runOnUiThread(new Runnable()
        {
            public void run()
            {
                new AlertDialogTask(PetActivity.this, petView, InfoMessages.LITE).execute();
            }
        });
    }

    @Override
    public void onCutsceneCompleteEvent(int cutsceneFlag)
    {
        // The flags that MetricsManager.logCutsceneWatchedEvent names: 1 the goodbye, 2 the parents.
        if (cutsceneFlag == 1)
            onAchievementCompleted(ACHIEVEMENTS.RETURN_HOME);
        else if (cutsceneFlag == 2)
            onAchievementCompleted(ACHIEVEMENTS.MEET_PARENTS);
    }

    @Override
    public void onGrowthEventOccurred(GrowthStates gbState)
    {
        // Only hatching and GROW26 count as achievements; every other state logs nothing.
        if (gbState == GrowthStates.GROW0)
            onAchievementCompleted(ACHIEVEMENTS.BREAKING_OUT);
        else if (gbState == GrowthStates.GROW26)
            onAchievementCompleted(ACHIEVEMENTS.GROWN_UP);
    }

    @Override
    public void initAds()
    {
        // Called from the animation thread; views are built on the UI thread.
        runOnUiThread(new Runnable()
        {
            public void run()
            {
                // Without a petView there is nothing to hand the components to. A group that is
                // already set means a repeated call adds no second banner.
                if (petView == null || adViewGroup != null)
                    return;

                // The banner sits in a background frame inside the outer group, and all three
                // start hidden until petView changes them.
                FrameLayout adViewBg = new FrameLayout(PetActivity.this);
                View adView = AdStandIn.createBanner(PetActivity.this);
                adViewBg.addView(adView);
                adViewGroup = new FrameLayout(PetActivity.this);
                adViewGroup.addView(adViewBg);
                adViewGroup.setVisibility(View.INVISIBLE);
                // Full width and wrapped height, pinned to the bottom edge over the game content.
                addContentView(adViewGroup, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
                petView.setAdComponents(adViewGroup, adViewBg, adView);
                // The video availability is sent at once rather than waiting for the next ad
                // event.
                refreshAd();
            }
        });
    }

    @Override
    protected void stopAds()
    {
        // The banner is removed from its parent, and the field is cleared so initAds may rebuild
        // it.
        if (adViewGroup != null)
        {
            ((ViewGroup) adViewGroup.getParent()).removeView(adViewGroup);
            adViewGroup = null;
        }
    }

    @Override
    public void refreshAd()
    {
        if (petView != null)
            petView.setVideoAdAvailable(AdStandIn.isVideoAvailable());
    }

    @Override
    public void displayInterstitialAd()
    {
        AdStandIn.showInterstitial();
    }

    @Override
    public void onVideoIncentiveAdRequested()
    {
        // The reward runs only when playVideo reports true. Availability is refreshed in either
        // case.
        if (AdStandIn.playVideo())
            onVideoIncentiveCompleted();
        refreshAd();
    }

    @Override
    public void synchronizePurchases()
    {
        DefaultBillingManager billingManager = PetEventManager.getInstance().getBillingManager();
        // A DefaultBillingManager has no entitlements to process, so nothing happens here on
        // platforms without IAP.
        if (billingManager instanceof BillingManager)
            ((BillingManager) billingManager).processEntitlements();
    }

    @Override
    protected DefaultBillingManager createBillingManager()
    {
        return Resources.PLATFORM.hasIAP ? new BillingManager(this) : new DefaultBillingManager();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // The game singleton may be gone when a result arrives. super gets the result unless a
        // BillingManager is present and claims it.
        DefaultBillingManager billingManager = PetEventManager.getInstance() != null ? PetEventManager.getInstance().getBillingManager() : null;
        if (!(billingManager instanceof BillingManager) || !((BillingManager) billingManager).handleActivityResult(requestCode, resultCode, data))
            super.onActivityResult(requestCode, resultCode, data);
    }
}
