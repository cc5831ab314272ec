/*
 * Hosts the libGDX chess game in an Android activity, lays a banner ad over it and keeps an
 * interstitial ad loaded. onCreate creates a BillingPlatform, stores it in ChessGame.platform for
 * the game code and keeps it in billing. onActivityResult answers the file and purchase callbacks
 * that the platform stored before starting those activities. onDestroy unbinds the billing service
 * that the platform bound.
 */
package net.mivetix.aliyatchess.android;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.files.FileHandle;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;

import net.mivetix.app.ChessGame;
import net.mivetix.aliyatchess.android.billing.BillingPlatform;
import net.mivetix.util.SharedConstants;
import net.ipaulpro.afilechooser.utils.FileUtils;

import org.json.JSONObject;

public class AndroidLauncher extends AndroidApplication
{
	/**
	 * Set only in onCreate, so onActivityResult and onDestroy depend on onCreate having run first.
	 */
	private BillingPlatform billing;
	public AdView adView;
	public InterstitialAd interstitial;

	/**
	 * Runs once at startup and again each time a shown interstitial is closed, so another ad is
	 * always being fetched.
	 */
	final void loadInterstitial()
	{
		final AdRequest.Builder builder = new AdRequest.Builder();
		builder.addTestDevice(AdRequest.DEVICE_ID_EMULATOR);
		interstitial.loadAd(builder.build());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		final BillingPlatform platform = billing;
        // 1234 is the request code BillingPlatform.openFile uses for its file chooser.
        if (requestCode == 1234)
        {
            if (resultCode == RESULT_OK)
            {
                final Uri uri = data.getData();
                final String path = FileUtils.getPath(platform.launcher, uri);
                // Only a path that resolves and is local reaches the game as a FileHandle; an
                // unresolved or remote URI is reported as a cancel, the same as a non-OK result.
                if (path != null && FileUtils.isLocal(path))
                	platform.fileCallback.onResult(new FileHandle(new File(path)), null);
                else
                	platform.fileCallback.onResult(null, SharedConstants.cancelledException);
            }
            else
            	platform.fileCallback.onResult(null, SharedConstants.cancelledException);
        }
        else if (requestCode == 1001)
        {
        	// Completion requires an accepted response code and also a successful consume call.
        	boolean completed = false;
        	final int responseCode = data.getIntExtra("RESPONSE_CODE", 0);        	
        	final String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
        	data.getStringExtra("INAPP_DATA_SIGNATURE");
        	
            // Codes 0 and 7 both go on to consume; any other code, including a missing extra,
            // which defaults to 0 only when absent, decides the outcome here.
            if (responseCode == 0 || responseCode == 7)
            {
    			try
    			{
    				final JSONObject jo = new JSONObject(purchaseData);
    				final String sku = jo.getString("purchaseToken");
    				// Consumes with API version 3; only a return of 0 counts. A JSON error, or a
    				// call made while billingService is null, falls into the empty catch and
    				// reports failure.
    				final int response = platform.billingService.consumePurchase(3, platform.launcher.getPackageName(), sku);
    				completed = response == 0;
    			}
    			catch (Exception e)
    			{
    			}
            }

            if (completed)
            	platform.purchaseCallback.onResult(purchaseData, null);
            else
            	platform.purchaseCallback.onResult(null, SharedConstants.purchaseFailedException); 

            // Cleared so a later result cannot answer a purchase that was already reported.
            platform.purchaseCallback = null;
        }
	    
		super.onActivityResult(requestCode, resultCode, data);
	}

    @Override
    protected void onCreate (Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        final RelativeLayout layout = new RelativeLayout(this);

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(
        	WindowManager.LayoutParams.FLAG_FULLSCREEN, 
        	WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.getWindow().clearFlags(
        	WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

        // The platform must exist before the game view is built, and its constructor starts
        // binding the billing service.
        ChessGame.platform = billing = new BillingPlatform(this);
        final AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        config.useWakelock = true;
        config.useImmersiveMode = true;
        final View gameView = initializeForView(new ChessGame(), config);

        adView = new AdView(this);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId("ca-app-pub-3940256099942544/6300978111");
        AdRequest.Builder builder = new AdRequest.Builder();
        builder.addTestDevice(AdRequest.DEVICE_ID_EMULATOR);
        adView.loadAd(builder.build());
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId("ca-app-pub-3940256099942544/1033173712");
		interstitial.setAdListener(new AdListener()
		{
			@Override
			public final void onAdClosed()
			{
				loadInterstitial();
			}
		});

		loadInterstitial();

        // The game view fills the layout, and the banner is stacked above it in the bottom-right
        // corner.
        layout.addView(gameView);
        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
        	RelativeLayout.LayoutParams.WRAP_CONTENT,
        	RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layout.addView(adView, params);

        setContentView(layout);

        final BillingPlatform platform = billing;
        // The banner still loads but takes no space until something makes it visible again.
        platform.launcher.runOnUiThread(new Runnable()
        {
			@Override
			public final void run()
			{
				platform.launcher.adView.setVisibility(View.GONE);
			}
        });
    }
    
    @Override protected void onDestroy()
    {
        super.onDestroy();
        final BillingPlatform platform = billing;
        // billingService is null before the service connects and after it disconnects, and in
        // those cases no unbind happens.
        if (platform.billingService != null)
            platform.launcher.unbindService(platform.connection);
    }
}
