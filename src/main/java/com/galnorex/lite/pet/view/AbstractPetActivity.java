/*
 * Base activity for the pet game. It builds the game screen on every resume and tears it down on
 * every pause, and it wires the PetView to the accelerometer and, where the platform allows, to
 * the magnetometer. Each resume also runs a signing-certificate check and a clock-tampering check
 * that report to MetricsManager, loads PetEventManager with a billing manager from the subclass,
 * and starts an analytics session. Each pause saves state, destroys the manager and the view, and
 * ends the session. While alive, the activity is the process-wide uncaught exception handler and
 * saves state before passing errors on. Menus, dialogs, key routing and browser or email launches
 * are shared here, while ads, billing and game events are left to subclasses.
 */
package com.galnorex.lite.pet.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.galnorex.lite.pet.R;
import com.galnorex.lite.pet.control.IncentivesManager;
import com.galnorex.lite.pet.control.MetricsManager;
import com.galnorex.lite.pet.control.PetEventManager;
import com.galnorex.lite.pet.control.billing.DefaultBillingManager;
import com.galnorex.lite.pet.control.billing.DefaultBillingResources.PURCHASABLE_ITEM;
import com.galnorex.lite.pet.control.util.ApiUtil;
import com.galnorex.lite.pet.control.util.FroyoApi;
import com.galnorex.lite.pet.model.GrowthBean.GrowthStates;
import com.galnorex.lite.pet.model.ModelManager.DatabaseAction;
import com.galnorex.lite.pet.model.Resources;
import com.galnorex.lite.pet.view.dialog.SettingsDialogManager;

import java.lang.Thread.UncaughtExceptionHandler;

import javax.security.cert.X509Certificate;

/**
 * Acts as the default uncaught exception handler for all threads while alive; onCreate keeps the
 * earlier handler and onDestroy puts it back.
 */
public abstract class AbstractPetActivity extends Activity implements UncaughtExceptionHandler
{
//region Public Static Constants

    public static final int RESET_DIALOG = 0;
    public static final int HELP_DIALOG = 1;
    public static final int PURCHASE_HELP_DIALOG = 2;

    /**
     * Id 3 is skipped among these dialog ids because the private SETTINGS_MENU uses it, so
     * showDialog ids from both sets never collide in onCreateDialog.
     */
    public static final int INCENTIVE_FACEBOOK_FOR_CURRENCY_DIALOG = 4;
    public static final int INCENTIVE_APPCIRCLE_INSTRUCTIONS = 5;
    public static final int NO_OFFERS_AVAILABLE_DIALOG = 6;
    public static final int BUY_INFINITY_GOLDEN_POOPS_DIALOG = 7;

    /**
     * Passed to subclasses through onAchievementCompleted.
     */
    public enum ACHIEVEMENTS
    {
        BREAKING_OUT, FIND_SHIP, CASTLE_PUZZLE, ORB, GRAVITOMETER, VACUUM_TUBE, DARK_MATTER_BULB, TURBINES, AI_CORE, WINDSHIELD, FIX_IT, RETURN_HOME, MEET_PARENTS, GROWN_UP;
    }

    //endregion

//region Constants Fields

    public static boolean isGoogleTV = false;
    /**
     * These fields are static, so the values set in onCreate are shared by every instance. The
     * help item, back key and key routing read isGoogleTV, and createMenu reads
     * isScreenCaptureSupported. versionCode stays -1 if the package lookup fails.
     */
    public static boolean isScreenCaptureSupported = true;
    public static int versionCode = -1;

    /**
     * Private dialog id for the settings dialog, opened from the options or context menu.
     */
    private final static int SETTINGS_MENU = 3;

    //endregion

//region Static Fields

    public static long firstElapsedRealtime = 0;
    /**
     * Clock baselines taken on the first checkForCheating call in the process; zero means they are
     * not yet taken. Once isCheatingDetected is set, nothing here clears it, so it stays true for
     * the life of the process.
     */
    public static long firstSystemTime = 0;
    public static boolean isCheatingDetected = false;

    //endregion

//region Instance Fields

    private SettingsDialogManager settingsDialogManager = null;
    private SensorManager sensorManager = null;

    /**
     * Created from the layout in onResume and set to null in onPause, so it is non-null only
     * between those calls; uses below check for null.
     */
    protected PetView petView = null;

    /**
     * The handler that was default before any instance of this class installed itself; errors are
     * passed on to it, and onDestroy restores it.
     */
    protected UncaughtExceptionHandler defaultUncaughtExceptionHandler = null;
    /**
     * Limits the database save to the first uncaught exception this instance handles.
     */
    private boolean hasHandledAnUncaughtException = false;

    //endregion

//region Activity Methods

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getVersionInfo();
        checkIsGoogleTV();
        checkScreenCaptureSupport();

        UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // If the current default is another instance of this class, for example an earlier
        // activity not yet destroyed, that instance's saved handler is taken instead. This way the
        // chain never runs through a stale activity and does not grow by one link per activity.
        defaultUncaughtExceptionHandler = (current instanceof AbstractPetActivity) ? ((AbstractPetActivity) current).defaultUncaughtExceptionHandler : current;
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    //endregion

//region Version Methods

    protected void getVersionInfo()
    {
        try
        {
            versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        }
        catch (Exception ex)
        {
            // The failure is only printed, so versionCode keeps its earlier value, initially -1.
            ex.printStackTrace();
        }
    }

    // Does some simple checks to try to make sure the user is not cheating the time of the device.
    private void checkForCheating()
    {
        // The first call only records both clocks, and later calls compare how far each has moved
        // since then. The wall clock can be changed by the user, while elapsedRealtime counts from
        // boot and cannot be changed that way.
        if (firstSystemTime != 0 && firstElapsedRealtime != 0)
        {
            // get time difference in milliseconds.

            if (!isCheatingDetected)
            {
                long elapsedSystemTimeDelta = System.currentTimeMillis() - firstSystemTime;
                // 27 hours in milliseconds, 97,200,000, which fits in an int before being widened
                // to long.
                final long maxDelta = (1000 * 60 * 60 * 27);

                // Check whether the system clock has been set back by more than 27 hours.
                if (elapsedSystemTimeDelta < -1 * maxDelta)
                {
                    // Example: the wall clock is moved back 28 hours, so the delta is
                    // -100,800,000, which is below -97,200,000 and is flagged here.
                    isCheatingDetected = true;
                }
                else
                {
                    // If this value is 0, something funky is happening. Better not to penalize everyone by assuming the user is cheating right now if something screwy is happening with this counter.
                    long elapsedRealtimeDelta = SystemClock.elapsedRealtime() - firstElapsedRealtime;

                    /** If more than 27 hours has gone by in system time but only less than this by realtime, the user is probably trying to change the clock.
                     *  This is not a perfect solution, because we would miss out on changing the clock backwards the same amount of time as the
                     *  time elapsed between starting up the device and checking the system clock time.
                     */
                    if (elapsedRealtimeDelta > 0 && elapsedSystemTimeDelta > maxDelta + elapsedRealtimeDelta)
                    {
                        // Example: after 1 hour of real time (3,600,000) the wall clock shows 30
                        // hours passed (108,000,000). That exceeds 97,200,000 + 3,600,000 =
                        // 100,800,000, so it is flagged. A forward jump smaller than 27 hours
                        // beyond real time is not flagged.
                        isCheatingDetected = true;
                    }
                }

                // Logged only on the call that first sets the flag, because the whole block is
                // skipped once the flag is true.
                if (isCheatingDetected)
                    MetricsManager.logCheatingAttemptedEvent();
            }
        }
        else
        {
            firstSystemTime = System.currentTimeMillis();
            firstElapsedRealtime = SystemClock.elapsedRealtime();
        }
    }

    // Called to handle uncaught exceptions
    @Override
    public void uncaughtException(Thread thread, Throwable ex)
    {
        System.err.println("=============PetActivity.uncaughtException()");

        // Just to be safe, always do a saveAll to the database
        if (!hasHandledAnUncaughtException)
        {
            // The second argument is false here, whereas onPause passes true.
            PetEventManager.getInstance().saveAllToDatabase(DatabaseAction.UPDATE, false);
        }

        // The exception class name is sent as both the error id and the class, together with the
        // message. The analytics session is then ended.
        FlurryAgent.onError(ex.getClass().getName(), ex.getMessage(), ex.getClass().getName());
        FlurryAgent.onEndSession(this);

        // Run the default as well, so Android can show the error message.
        if (defaultUncaughtExceptionHandler != null)
        {
            // If no earlier handler was saved, handling ends after the save and the logging above.
            defaultUncaughtExceptionHandler.uncaughtException(thread, ex);
        }

        hasHandledAnUncaughtException = true;
    }

    protected void checkScreenCaptureSupport()
    {
        // Build.VERSION.SDK holds the API level as a string; level 4 and below count as
        // unsupported, and createMenu then hides the capture item.
        isScreenCaptureSupported = true;
        if (Float.parseFloat(Build.VERSION.SDK) <= 4.0f)
        {
            isScreenCaptureSupported = false;
        }
    }

    protected void checkIsGoogleTV()
    {
        // FroyoApi is only called on SDK 8 (Android 2.2) or later.
        if (Float.parseFloat(Build.VERSION.SDK) < 8.0f)
        {
            isGoogleTV = false;
        }
        else
        {
            // The result decides whether help opens as a dialog or in a browser, whether Back
            // finishes the activity, and whether keys are routed to petView.
            isGoogleTV = FroyoApi.isGoogleTV(this);
        }
    }

    @Override
    protected void onDestroy()
    {
        // Restores the earlier handler only if this activity is still the default. If a newer
        // activity has installed itself since, that one is left in place.
        if (Thread.getDefaultUncaughtExceptionHandler() == this)
            Thread.setDefaultUncaughtExceptionHandler(defaultUncaughtExceptionHandler);
        super.onDestroy();
    }

    //endregion

//region Abstract Methods

    public abstract void onAchievementCompleted(ACHIEVEMENTS achievement);

    public abstract void showLiteVersionMessage();

    public abstract void onCutsceneCompleteEvent(int cutsceneFlag);

    public abstract void onGrowthEventOccurred(GrowthStates gbState);

    public abstract void initAds();

    protected abstract void stopAds();

    public abstract void refreshAd();

    public abstract void displayInterstitialAd();

    public abstract void synchronizePurchases();

    /**
     * Called on every onResume, and its result goes straight into PetEventManager.load; onPause
     * destroys it again through the manager.
     */
    protected abstract DefaultBillingManager createBillingManager();

    // endregion

//region Lifecycle Methods

    @Override
    protected void onPause()
    {
        super.onPause();

        // Sensors are unregistered first, so no readings reach the view while it is stopped and
        // destroyed below.
        if (sensorManager != null && petView != null)
        {
            sensorManager.unregisterListener(petView);
        }

        if (petView != null)
        {
            try
            {
                petView.stop();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        // The close, the save and the billing teardown all go through getInstance(), so they are
        // made before PetEventManager.destroy(). Each resume loads a fresh manager.
        if (PetEventManager.getInstance() != null)
        {
            PetEventManager.getInstance().close();
            PetEventManager.getInstance().saveAllToDatabase(DatabaseAction.UPDATE, true);
            PetEventManager.getInstance().getBillingManager().destroy();
            PetEventManager.destroy();
        }

        if (petView != null)
        {
            try
            {
                petView.destroy();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        // Cleared so that menu, capture and key handling take their null paths until the next
        // onResume builds a new view.
        petView = null;

        sensorManager = null;

        // Hand the volume keys back to the default stream.
        this.setVolumeControlStream(Integer.MIN_VALUE);

        FlurryAgent.onEndSession(this);

        stopAds();
    }

    //endregion

//region State Change Methods

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

    }

    //endregion

//region Resume Methods

    @Override
    protected void onResume()
    {
        super.onResume();

        MetricsManager.preInitialize();

        // This is the Lite flurry code.
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");

        // Both checks run on every resume; they only log or set flags and do not stop the resume.
        checkCertificate();
        checkForCheating();

        // A new manager and billing manager are made on each resume, matching their destruction in
        // onPause.
        PetEventManager.load(createBillingManager());
        PetEventManager.getInstance().getBillingManager().onResume();

        // The layout is inflated again on every resume, so the PetView found here is a new object
        // each time and must be registered for the context menu and sensors again.
        setContentView(R.layout.main);
        petView = (PetView) findViewById(R.id.petView);

        if (ApiUtil.isUsingContextMenu())
        {
            registerForContextMenu(petView);
        }

        // If the sensor service is missing, sensorManager stays null and the view starts without
        // its sensor flags being set.
        Object sensorRef = getSystemService(SENSOR_SERVICE);
        if (sensorRef != null)
            sensorManager = (SensorManager) sensorRef;

        try
        {
            if (petView != null)
            {
                // start() runs before the sensors are registered, so the view is running when the
                // first reading arrives.
                petView.start();

                if (sensorManager != null)
                {
                    // Register the accels
                    Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

                    if (sensor != null)
                    {
                        sensorManager.registerListener(petView, sensor, SensorManager.SENSOR_DELAY_NORMAL);
                        petView.setHasAccelerometer(true);
                    }
                    else
                    {
                        petView.setHasAccelerometer(false);
                    }

                    // Only some platforms allow the magnetometer to be used
                    if (Resources.PLATFORM.canUseMagnetometer)
                    {
                        // Register the magnometer
                        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);

                        if (sensor == null)
                        {
                            petView.setHasMagnetometer(false);
                        }
                        else
                        {
                            sensorManager.registerListener(petView, sensor, SensorManager.SENSOR_DELAY_NORMAL);
                            petView.setHasMagnetometer(true);
                        }
                    }
                    else
                    {
                        petView.setHasMagnetometer(false);
                    }
                }

                // Rotation is read once per resume.
                petView.setRotation(getRotation());
            }
        }
        catch (Exception ex)
        {
            // Any exception while starting the view or registering sensors gives a short toast and
            // is printed; the method still goes on to set the volume stream.
            Toast.makeText(getApplicationContext(), "Error: PlaybackActivity.onStart", Toast.LENGTH_SHORT).show();
            ex.printStackTrace();

        }

        // This is needed to prevent the application from using the root-level volume control, which the home screen will also use.
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    public int getRotation()
    {
        // Returned as is when the window service is unavailable.
        int rotation = 1;
        Object ref = getSystemService(WINDOW_SERVICE);

        if (ref != null)
        {
            WindowManager wm = (WindowManager) ref;

            float sdk = Float.parseFloat(Build.VERSION.SDK);

            Display display = wm.getDefaultDisplay();

            // Below API 8 the older getOrientation is used; from API 8 on, the call goes through
            // FroyoApi.
            rotation = (sdk < 8.0f) ? display.getOrientation() : FroyoApi.getRotation(display);
        }

        return rotation;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo)
    {
        // The context menu, registered only when ApiUtil.isUsingContextMenu is true, uses the same
        // items as the options menu.
        if (menu != null)
            createMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // The options menu is shown only when true is returned, which needs a non-null menu.
        boolean rtn = false;

        if (menu != null)
        {
            createMenu(menu);
            rtn = true;
        }

        return rtn;
    }

    private void createMenu(Menu menu)
    {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.settings_menu, menu);

        // The version item's title becomes the versionLabel string, a space and the package
        // versionName. If the lookup fails, the title from the menu resource stays.
        MenuItem item = menu.findItem(R.id.menuVersion);

        try
        {
            String version = getString(R.string.versionLabel);
            item.setTitle(version + " " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        }
        catch (Exception ex) 
        { 
            ex.printStackTrace();
        }
        
        // The Facebook and more-apps items are hidden when the platform settings disallow them.
        // Errors are printed and the menu is still shown.
        try
        {
            if (!Resources.PLATFORM.allowsFacebook)
                menu.findItem(R.id.menuFacebook).setVisible(false);
    
            if (!Resources.PLATFORM.allowsGoogle)
                menu.findItem(R.id.menuMoreApps).setVisible(false);
            
        }
        catch (Exception e)
        {
           e.printStackTrace();
        }
        
        // Exclude screen capture on devices that don't support it
        if (!isScreenCaptureSupported)
        	menu.findItem(R.id.menuCapture).setVisible(false);
    }

    private void checkMarket()
    {
        // Opens a market search for the publisher through a chooser, so the user picks the app
        // that handles it.
        Intent mi = new Intent(Intent.ACTION_VIEW);
        mi.setData(Uri.parse("market://search?q=pub:\"Pet Maker\""));
        startActivity(Intent.createChooser(mi, getText(R.string.market)));
    }

// region MetricsManager

    private void checkCertificate()
    {
        // Set by any of these: no signatures or more than one, a null first signature, an issuer
        // name that contains neither "galnorex" nor "Debug", or any exception. An empty signature
        // array throws at index 0 and so is counted through the catch.
        boolean isHacked = false;

        try
        {
            PackageInfo packageInfo = getPackageManager().getPackageInfo("com.galnorex.lite.pet", PackageManager.GET_SIGNATURES);
            if (packageInfo.signatures == null || packageInfo.signatures.length > 1)
            {
                isHacked = true;
            }

            if (!isHacked)
            {
                Signature rawCert = packageInfo.signatures[0];

                if (rawCert == null)
                {
                    isHacked = true;
                }
                else
                {
                    // The first signature's bytes are parsed as an X.509 certificate, and its
                    // issuer name is tested by case-sensitive substring.
                    X509Certificate cert = X509Certificate.getInstance(rawCert.toByteArray());
                    String owner = cert.getIssuerDN().getName();

                    if (!owner.contains("galnorex") && !owner.contains("Debug"))
                        isHacked = true;
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            isHacked = true;
        }

        if (isHacked)
        {
            // Only logged; the app goes on running.
            MetricsManager.logHackingEvent();
        }
    }

    private void captureScreen()
    {
        // Only asks the view for a capture; nothing happens when the view is not alive.
        if (petView != null)
            petView.requestScreenCapture();
    }

    //endregion

//region Menu

    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        // Context menu selections share the options-menu handling.
        return onOptionsItemSelected(item);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Every selection returns true, including ids that match no branch below.
        if (item.getItemId() == R.id.menuCapture)
        {
            captureScreen();
        }
        else if (item.getItemId() == R.id.menuContact)
        {
            launchEmail(R.string.emailSubject);
        }
        else if (item.getItemId() == R.id.menuHelp)
        {
            // When isGoogleTV is set, help is shown in a dialog instead of a browser.
            if (isGoogleTV)
            {
                showDialog(HELP_DIALOG);
            }
            else
            {
                launchBrowser(R.string.pet_help_url);
            }
        }
        else if (item.getItemId() == R.id.menuAbout)
        {
            launchBrowser("http://www.petmaker.example");
        }
        else if (item.getItemId() == R.id.menuTShirts)
        {
            launchBrowser(R.string.shop_url);
        }
        else if (item.getItemId() == R.id.menuFacebook)
        {
            launchBrowser("http://www.facebook.com/examplepetpage");
        }
        else if (item.getItemId() == R.id.menuMoreApps)
        {
            checkMarket();
        }
        else if (item.getItemId() == R.id.menuSettings)
        {
            handleSettingsMenuRequest();
        }
        else if (item.getItemId() == R.id.menuVersion)
        {
            launchBrowser("http://www.petmaker.example/news/?cat=6");
        }

        return true;
    }

    //endregion

    private void handleSettingsMenuRequest()
    {
        showDialog(SETTINGS_MENU);
    }

//region Dialog Methods

    @Override
    protected Dialog onCreateDialog(int id)
    {
        // The activity calls this once per id and keeps the dialog for later showDialog calls. Ids
        // not handled here go to the superclass.
        Dialog rtn = null;

        switch (id)
        {
            case RESET_DIALOG:
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setIcon(R.drawable.icon);
                builder.setTitle(R.string.app_name);
                builder.setMessage(R.string.resetMessage);
                builder.setPositiveButton(R.string.resetPositive, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        // Confirming resets the pet through PetEventManager and then shows a
                        // toast.
                        PetEventManager.getInstance().resetPet();
                        Toast.makeText(getApplicationContext(), R.string.resetToast, Toast.LENGTH_SHORT).show();
                    }
                });
                builder.setNegativeButton(R.string.resetNegative, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        dialog.dismiss();
                    }
                });

                rtn = builder.create();
                break;
            }
            case HELP_DIALOG:
            {
                rtn = createHelpDialog();
                break;
            }
            case BUY_INFINITY_GOLDEN_POOPS_DIALOG:
            {
                rtn = createBuyInfinityGoldenPoopsDialog();
                break;
            }
            case PURCHASE_HELP_DIALOG:
            {
                rtn = createPurchaseHelpDialog();
                break;
            }
            case INCENTIVE_FACEBOOK_FOR_CURRENCY_DIALOG:
            {
                rtn = createFacebookForCurrencyDialog();
                break;
            }
            case INCENTIVE_APPCIRCLE_INSTRUCTIONS:
            {
                rtn = createMessageDialog(R.drawable.poop_gold_0, R.string.appcircle_instructions_title, R.string.appcircle_instructions_message);
                break;
            }
            case NO_OFFERS_AVAILABLE_DIALOG:
            {
                rtn = createMessageDialog(R.drawable.poop_gold_0, R.string.no_offers_available_title, R.string.no_offers_available_message);
                break;
            }
            case SETTINGS_MENU:
            {
                rtn = createSettingsDialog();
                break;
            }
            default:
            {
                rtn = super.onCreateDialog(id);
            }
        }

        return rtn;
    }

    private Dialog createSettingsDialog()
    {
        // Created lazily on first use and then kept, so onPrepareDialog can forward to it.
        if (settingsDialogManager == null)
        {
            settingsDialogManager = new SettingsDialogManager(this);
        }

        return settingsDialogManager.createSettingsDialog();
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog)
    {
        // Every dialog id is forwarded, not only SETTINGS_MENU. Before the settings dialog is
        // first created the manager is null and nothing is forwarded.
        if (settingsDialogManager != null)
        {
            settingsDialogManager.onPrepareDialog(id, dialog);
        }

        super.onPrepareDialog(id, dialog);
    }

    private Dialog createMessageDialog(int icon, int title, int message)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setIcon(icon);
        builder.setTitle(title);
        builder.setMessage(message);

        // The OK listener is empty; an AlertDialog button dismisses the dialog on its own.
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int id)
            {
            }
        });

        return builder.create();
    }

    private Dialog createPurchaseHelpDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setIcon(R.drawable.icon);
        builder.setTitle(R.string.purchasePending);
        builder.setMessage(R.string.purchaseHelpMessage);

        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int id)
            {
            }
        });

        // The negative button opens the email chooser with the purchase-help subject.
        builder.setNegativeButton(R.string.purchaseHelpSupportButton, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int id)
            {
                launchEmail(R.string.emailPurchaseHelpSubject);

            }
        });

        return builder.create();
    }

    private Dialog createFacebookForCurrencyDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setIcon(R.drawable.facebook_icon);
        builder.setTitle(R.string.incentive_facebook_for_currency_title);
        builder.setMessage(R.string.incentive_facebook_for_currency_message);

        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int id)
            {
                // The incentive is processed before the page opens, so this call happens even if
                // the browser launch fails.
                PetEventManager.getInstance().getIncentivesManager().processFacebookIncentive(getApplicationContext());
                launchBrowser("http://www.facebook.com/examplepetpage");
            }
        });

        builder.setNegativeButton(R.string.no_thanks, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int id)
            {
            }
        });

        return builder.create();
    }

    private Dialog createBuyInfinityGoldenPoopsDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setIcon(R.drawable.currency_premium_icon);
        builder.setTitle(R.string.buy_infinite_gold_poops_title);
        builder.setMessage(R.string.buy_infinite_gold_poops_description);

        builder.setPositiveButton(R.string.buyItem, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int id)
            {
                // The dialog only starts the purchase request and does not wait for its result.
                PetEventManager.getInstance().requestPurchase(PURCHASABLE_ITEM.GOLDEN_POOPS_INFINITY);
            }
        });

        builder.setNegativeButton(R.string.no_thanks, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int id)
            {
            }
        });

        return builder.create();
    }

    //endregion

//region Launch Methods

    private void launchEmail(int subjectId)
    {
        // Builds a plain-text send intent with the support address and a subject from the given
        // string resource, and shows it through a chooser.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/plain");

        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@petmaker.example"});
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(subjectId));

        startActivity(Intent.createChooser(intent, getString(R.string.emailIntentChooser)));
    }

    private void launchBrowser(int urlStringId)
    {
        try
        {
            // A missing string resource is printed and nothing opens.
            String url = getResources().getString(urlStringId);
            launchBrowser(url);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void launchBrowser(String url)
    {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));

        try
        {
            // An exception here, such as no app handling the URL, is printed and ignored.
            startActivity(intent);

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    //endregion

    private Dialog createHelpDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.icon);
        builder.setTitle(R.string.remote_control_help_title);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int id)
            {
                dialog.cancel();
            }
        });

        // The neutral button opens the same help page that devices without isGoogleTV get from the
        // Help menu item.
        builder.setNeutralButton(R.string.more_help, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int id)
            {
                launchBrowser(R.string.pet_help_url);
                dialog.cancel();
            }
        });

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.help_dialog, null);
        layout.setFocusable(false);

        builder.setView(layout);

        return builder.create();
    }

    //endregion

//region Key Handling Methods

    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Starts true, so Escape is consumed with nothing done.
        boolean rtn = true;

        switch (event.getKeyCode())
        {
            case KeyEvent.KEYCODE_ESCAPE:
            {
                // Do nothing.
                break;
            }
            case KeyEvent.KEYCODE_BACK:
            {
                // Back goes to petView first. The activity acts only when the view is null or
                // returns false.
                if (petView == null || !petView.onKeyDown(keyCode, event))
                {
                    // On Android TV, we have to exit the current activity if the user pressed the back button, or nothing will appear to happen.
                    if (isGoogleTV)
                        finish();
                    else
                        rtn = super.onKeyDown(keyCode, event);
                }
                break;
            }
            default:
            {
                // When isGoogleTV is set, other keys go to petView, with default handling only
                // when the view is null. Otherwise they always get default handling.
                if (!isGoogleTV)
                    rtn = super.onKeyDown(keyCode, event);
                else
                    rtn = petView != null ? petView.onKeyDown(keyCode, event) : super.onKeyDown(keyCode, event);
            }
        }

        return rtn;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        // Same routing as other keys in onKeyDown: default handling unless isGoogleTV is set, in
        // which case petView gets the key if it exists.
        return !isGoogleTV ? super.onKeyUp(keyCode, event) : petView != null ? petView.onKeyUp(keyCode, event) : super.onKeyUp(keyCode, event);
    }

    //endregion

//region Run Methods

    protected void showToast(final int messageId, final int toastLength)
    {
        // Posted to the UI thread so it can be called from any thread; messageId is a string
        // resource id.
        this.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                Toast.makeText(AbstractPetActivity.this, messageId, toastLength).show();
            }
        });
    }

// endregion

//region Ads

    public void onVideoIncentiveAdRequested()
    {
    }

    public void onVideoIncentiveCompleted()
    {
        // Completing a video ad is handled through IncentivesManager with the application context,
        // while the request callback above does nothing.
        IncentivesManager.processVideoAdIncentive(getApplicationContext());
    }

    //endregion

}
