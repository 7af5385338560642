/*
 * Shows one tutorial or character message in an alert dialog, chosen by an enum value.
 * doInBackground only maps that value to three resource ids (icon, title and message) and stores
 * them in fields. AsyncTask then runs onPostExecute on the UI thread, which reads those same
 * fields to build and show the dialog. The PetView passed in hears of the dialog twice: once when
 * it is created and once when it is dismissed. If the context or the message is null, nothing is
 * shown.
 */
package com.galnorex.lite.pet.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.galnorex.lite.pet.R;
import com.galnorex.lite.pet.model.GrowthBean;

/**
 * Each instance carries one message from the constructor to the dialog. The icon, title and
 * message fields are written by doInBackground and read by onPostExecute, so they hold state
 * shared between the worker thread and the UI thread. As with any AsyncTask, an instance can be
 * executed only once.
 */
public class AlertDialogTask extends AsyncTask<Void, Void, Void> {
    /**
     * Chooses which resources are used. When it is null, the switch is skipped and onPostExecute
     * shows no dialog at all.
     */
    private GrowthBean.InfoMessages tutorialMessage = null;
    /**
     * Used only to build the dialog. A null context suppresses the dialog, just as a null message
     * does.
     */
    private Context context = null;
    /**
     * These three defaults remain in effect when the enum value reaches the default branch. For
     * example, a value not listed in the switch still shows the app icon, the app name and the
     * greeting text.
     */
    private int icon = R.drawable.icon;
    private int title = R.string.app_name;
    private int message = R.string.tutorial_greeting;
    /**
     * Receives the created and dismissed callbacks. It is not checked for null, but it is only
     * used inside the try block of onPostExecute, so an exception there is printed and the dialog
     * is not shown.
     */
    private PetView petView = null;

    /**
     * Only stores references and does no other work. The caller must call execute for the lookup
     * and the dialog to happen.
     */
    public AlertDialogTask(Context context, PetView view, GrowthBean.InfoMessages msg) {
        tutorialMessage = msg;
        this.context = context;
        petView = view;
    }

    @Override
    protected Void doInBackground(Void... nothings) {
        // A switch on a null enum reference throws NullPointerException, so this guard is needed
        // before the switch.
        if (tutorialMessage != null) {
            switch (tutorialMessage) {
                // Every case sets all three fields, even when a value equals its default, so the
                // outcome depends only on the enum value. The first cases pair the app icon and
                // app name with a tutorial text.
                case GREETING:
                    icon = R.drawable.icon;
                    title = R.string.app_name;
                    message = R.string.tutorial_greeting;
                    break;
                case FEEDING:
                    icon = R.drawable.icon;
                    title = R.string.app_name;
                    message = R.string.tutorial_feeding;
                    break;
                case POOPING:
                    icon = R.drawable.icon;
                    title = R.string.app_name;
                    message = R.string.tutorial_pooping;
                    break;
                case BATHING:
                    icon = R.drawable.icon;
                    title = R.string.app_name;
                    message = R.string.tutorial_bathing;
                    break;
                case SICKNESS:
                    icon = R.drawable.icon;
                    title = R.string.app_name;
                    message = R.string.tutorial_sickness;
                    break;
                // Still uses the app icon and title; only the message resource differs from the
                // cases above.
                case LITE:
                    icon = R.drawable.icon;
                    title = R.string.app_name;
                    message = R.string.liteExpiredMessage;	
                    break;
                // From here the owl icon and owl name are used. The OWL_MESSAGEn cases that follow
                // map index n to misc_n for n from 0 to 29; for example, OWL_MESSAGE7 selects
                // misc_7.
                case OWL_GREETING:
                    icon = R.drawable.owl_icon;
                    title = R.string.owl_name;
                    message = R.string.owl_greeting;
                    break;
                // Goes back to the app icon and app name, unlike the owl cases on either side of
                // it.
                case FIRST_TRAVEL:
                    icon = R.drawable.icon;
                    title = R.string.app_name;
                    message = R.string.sceneTransitionMessage;
                    break;
                case OWL_MESSAGE0:
                    icon = R.drawable.owl_icon;
                    title = R.string.owl_name;
                    message = R.string.misc_0;
                    break;
                case OWL_MESSAGE1:
                    icon = R.drawable.owl_icon;
                    title = R.string.owl_name;
                    message = R.string.misc_1;
                    break;
                case OWL_MESSAGE2:
                    icon = R.drawable.owl_icon;
                    title = R.string.owl_name;
                    message = R.string.misc_2;
                    break;
                case OWL_MESSAGE3:
                    icon = R.drawable.owl_icon;
                    title = R.string.owl_name;
                    message = R.string.misc_3;
                    break;
                case OWL_MESSAGE4:
                    icon = R.drawable.owl_icon;
                    title = R.string.owl_name;
                    message = R.string.misc_4;
                    break;
                case OWL_MESSAGE5:
                    icon = R.drawable.owl_icon;
                    title = R.string.owl_name;
                    message = R.string.misc_5;
                    break;
                case OWL_MESSAGE6:
                    icon = R.drawable.owl_icon;
                    title = R.string.owl_name;
                    message = R.string.misc_6;
                    break;
                case OWL_MESSAGE7:
                    icon = R.drawable.owl_icon;
                    title = R.string.owl_name;
                    message = R.string.misc_7;
                    break;
                case OWL_MESSAGE8:
                    icon = R.drawable.owl_icon;
                    title = R.string.owl_name;
                    message = R.string.misc_8;
                    break;
                case OWL_MESSAGE9:
                    icon = R.drawable.owl_icon;
                    title = R.string.owl_name;
                    message = R.string.misc_9;
                    break;
                case OWL_MESSAGE10:
                    icon = R.drawable.owl_icon;
                    title = R.string.owl_name;
                    message = R.string.misc_10;
                    break;
                case OWL_MESSAGE11:
                    icon = R.drawable.owl_icon;
                    title = R.string.owl_name;
                    message = R.string.misc_11;
                    break;
                case OWL_MESSAGE12:
                    icon = R.drawable.owl_icon;
                    title = R.string.owl_name;
                    message = R.string.misc_12;
                    break;
                case OWL_MESSAGE13:
                    icon = R.drawable.owl_icon;
                    title = R.string.owl_name;
                    message = R.string.misc_13;
                    break;
                case OWL_MESSAGE14:
                    icon = R.drawable.owl_icon;
                    title = R.string.owl_name;
                    message = R.string.misc_14;
                    break;
                case OWL_MESSAGE15:
                    icon = R.drawable.owl_icon;
                    title = R.string.owl_name;
                    message = R.string.misc_15;
                    break;
                case OWL_MESSAGE16:
                    icon = R.drawable.owl_icon;
                    title = R.string.owl_name;
                    message = R.string.misc_16;
                    break;
                case OWL_MESSAGE17:
                    icon = R.drawable.owl_icon;
                    title = R.string.owl_name;
                    message = R.string.misc_17;
                    break;
                case OWL_MESSAGE18:
                    icon = R.drawable.owl_icon;
                    title = R.string.owl_name;
                    message = R.string.misc_18;
                    break;
                case OWL_MESSAGE19:
                    icon = R.drawable.owl_icon;
                    title = R.string.owl_name;
                    message = R.string.misc_19;
                    break;
                case OWL_MESSAGE20:
                    icon = R.drawable.owl_icon;
                    title = R.string.owl_name;
                    message = R.string.misc_20;
                    break;
                case OWL_MESSAGE21:
                    icon = R.drawable.owl_icon;
                    title = R.string.owl_name;
                    message = R.string.misc_21;
                    break;
                case OWL_MESSAGE22:
                    icon = R.drawable.owl_icon;
                    title = R.string.owl_name;
                    message = R.string.misc_22;
                    break;
                case OWL_MESSAGE23:
                    icon = R.drawable.owl_icon;
                    title = R.string.owl_name;
                    message = R.string.misc_23;
                    break;
                case OWL_MESSAGE24:
                    icon = R.drawable.owl_icon;
                    title = R.string.owl_name;
                    message = R.string.misc_24;
                    break;
                case OWL_MESSAGE25:
                    icon = R.drawable.owl_icon;
                    title = R.string.owl_name;
                    message = R.string.misc_25;
                    break;
                case OWL_MESSAGE26:
                    icon = R.drawable.owl_icon;
                    title = R.string.owl_name;
                    message = R.string.misc_26;
                    break;
                case OWL_MESSAGE27:
                    icon = R.drawable.owl_icon;
                    title = R.string.owl_name;
                    message = R.string.misc_27;
                    break;
                case OWL_MESSAGE28:
                    icon = R.drawable.owl_icon;
                    title = R.string.owl_name;
                    message = R.string.misc_28;
                    break;
                case OWL_MESSAGE29:
                    icon = R.drawable.owl_icon;
                    title = R.string.owl_name;
                    message = R.string.misc_29;
                    break;
                // The crab cases use the crab icon and name. CRAB_MESSAGEn maps to crab_n for n
                // from 0 to 14; for example, CRAB_MESSAGE3 selects crab_3.
                case CRAB_GREETING:
                    icon = R.drawable.crab_icon;
                    title = R.string.crab_name;
                    message = R.string.crab_greeting;
                    break;
                case CRAB_MESSAGE0:
                    icon = R.drawable.crab_icon;
                    title = R.string.crab_name;
                    message = R.string.crab_0;
                    break;
                case CRAB_MESSAGE1:
                    icon = R.drawable.crab_icon;
                    title = R.string.crab_name;
                    message = R.string.crab_1;
                    break;
                case CRAB_MESSAGE2:
                    icon = R.drawable.crab_icon;
                    title = R.string.crab_name;
                    message = R.string.crab_2;
                    break;
                case CRAB_MESSAGE3:
                    icon = R.drawable.crab_icon;
                    title = R.string.crab_name;
                    message = R.string.crab_3;
                    break;
                case CRAB_MESSAGE4:
                    icon = R.drawable.crab_icon;
                    title = R.string.crab_name;
                    message = R.string.crab_4;
                    break;
                case CRAB_MESSAGE5:
                    icon = R.drawable.crab_icon;
                    title = R.string.crab_name;
                    message = R.string.crab_5;
                    break;
                case CRAB_MESSAGE6:
                    icon = R.drawable.crab_icon;
                    title = R.string.crab_name;
                    message = R.string.crab_6;
                    break;
                case CRAB_MESSAGE7:
                    icon = R.drawable.crab_icon;
                    title = R.string.crab_name;
                    message = R.string.crab_7;
                    break;
                case CRAB_MESSAGE8:
                    icon = R.drawable.crab_icon;
                    title = R.string.crab_name;
                    message = R.string.crab_8;
                    break;
                case CRAB_MESSAGE9:
                    icon = R.drawable.crab_icon;
                    title = R.string.crab_name;
                    message = R.string.crab_9;
                    break;
                case CRAB_MESSAGE10:
                    icon = R.drawable.crab_icon;
                    title = R.string.crab_name;
                    message = R.string.crab_10;
                    break;
                case CRAB_MESSAGE11:
                    icon = R.drawable.crab_icon;
                    title = R.string.crab_name;
                    message = R.string.crab_11;
                    break;
                case CRAB_MESSAGE12:
                    icon = R.drawable.crab_icon;
                    title = R.string.crab_name;
                    message = R.string.crab_12;
                    break;
                case CRAB_MESSAGE13:
                    icon = R.drawable.crab_icon;
                    title = R.string.crab_name;
                    message = R.string.crab_13;
                    break;
                case CRAB_MESSAGE14:
                    icon = R.drawable.crab_icon;
                    title = R.string.crab_name;
                    message = R.string.crab_14;
                    break;
                // The furniture keeper cases share one icon and title. FURNITURE_KEEPER_MESSAGE_n
                // maps to furniture_keeper_n for n from 0 to 15.
                case FURNITURE_KEEPER_GREETING:
                    icon = R.drawable.furniture_keeper_icon;
                    title = R.string.furniture_keeper_name;
                    message = R.string.furniture_keeper_greeting;
                    break;
                case FURNITURE_KEEPER_MESSAGE_0:
                    icon = R.drawable.furniture_keeper_icon;
                    title = R.string.furniture_keeper_name;
                    message = R.string.furniture_keeper_0;
                    break;
                case FURNITURE_KEEPER_MESSAGE_1:
                    icon = R.drawable.furniture_keeper_icon;
                    title = R.string.furniture_keeper_name;
                    message = R.string.furniture_keeper_1;
                    break;
                case FURNITURE_KEEPER_MESSAGE_2:
                    icon = R.drawable.furniture_keeper_icon;
                    title = R.string.furniture_keeper_name;
                    message = R.string.furniture_keeper_2;
                    break;
                case FURNITURE_KEEPER_MESSAGE_3:
                    icon = R.drawable.furniture_keeper_icon;
                    title = R.string.furniture_keeper_name;
                    message = R.string.furniture_keeper_3;
                    break;
                case FURNITURE_KEEPER_MESSAGE_4:
                    icon = R.drawable.furniture_keeper_icon;
                    title = R.string.furniture_keeper_name;
                    message = R.string.furniture_keeper_4;
                    break;
                case FURNITURE_KEEPER_MESSAGE_5:
                    icon = R.drawable.furniture_keeper_icon;
                    title = R.string.furniture_keeper_name;
                    message = R.string.furniture_keeper_5;
                    break;
                case FURNITURE_KEEPER_MESSAGE_6:
                    icon = R.drawable.furniture_keeper_icon;
                    title = R.string.furniture_keeper_name;
                    message = R.string.furniture_keeper_6;
                    break;
                case FURNITURE_KEEPER_MESSAGE_7:
                    icon = R.drawable.furniture_keeper_icon;
                    title = R.string.furniture_keeper_name;
                    message = R.string.furniture_keeper_7;
                    break;
                case FURNITURE_KEEPER_MESSAGE_8:
                    icon = R.drawable.furniture_keeper_icon;
                    title = R.string.furniture_keeper_name;
                    message = R.string.furniture_keeper_8;
                    break;
                case FURNITURE_KEEPER_MESSAGE_9:
                    icon = R.drawable.furniture_keeper_icon;
                    title = R.string.furniture_keeper_name;
                    message = R.string.furniture_keeper_9;
                    break;
                case FURNITURE_KEEPER_MESSAGE_10:
                    icon = R.drawable.furniture_keeper_icon;
                    title = R.string.furniture_keeper_name;
                    message = R.string.furniture_keeper_10;
                    break;
                case FURNITURE_KEEPER_MESSAGE_11:
                    icon = R.drawable.furniture_keeper_icon;
                    title = R.string.furniture_keeper_name;
                    message = R.string.furniture_keeper_11;
                    break;
                case FURNITURE_KEEPER_MESSAGE_12:
                    icon = R.drawable.furniture_keeper_icon;
                    title = R.string.furniture_keeper_name;
                    message = R.string.furniture_keeper_12;
                    break;
                case FURNITURE_KEEPER_MESSAGE_13:
                    icon = R.drawable.furniture_keeper_icon;
                    title = R.string.furniture_keeper_name;
                    message = R.string.furniture_keeper_13;
                    break;
                case FURNITURE_KEEPER_MESSAGE_14:
                    icon = R.drawable.furniture_keeper_icon;
                    title = R.string.furniture_keeper_name;
                    message = R.string.furniture_keeper_14;
                    break;
                case FURNITURE_KEEPER_MESSAGE_15:
                    icon = R.drawable.furniture_keeper_icon;
                    title = R.string.furniture_keeper_name;
                    message = R.string.furniture_keeper_15;
                    break;
                // The five hatch instructions, 0 through 4, use the chicken icon and name.
                // INSTRUCTIONS_HATCH_n maps to instructions_hatch_n.
                case INSTRUCTIONS_HATCH_0:
                    icon = R.drawable.chickenmama_icon;
                    title = R.string.chicken_name;
                    message = R.string.instructions_hatch_0;
                    break;
                case INSTRUCTIONS_HATCH_1:
                    icon = R.drawable.chickenmama_icon;
                    title = R.string.chicken_name;
                    message = R.string.instructions_hatch_1;
                    break;
                case INSTRUCTIONS_HATCH_2:
                    icon = R.drawable.chickenmama_icon;
                    title = R.string.chicken_name;
                    message = R.string.instructions_hatch_2;
                    break;
                case INSTRUCTIONS_HATCH_3:
                    icon = R.drawable.chickenmama_icon;
                    title = R.string.chicken_name;
                    message = R.string.instructions_hatch_3;
                    break;
                case INSTRUCTIONS_HATCH_4:
                    icon = R.drawable.chickenmama_icon;
                    title = R.string.chicken_name;
                    message = R.string.instructions_hatch_4;
                    break;
                // Leaves the fields unchanged, so the constructor defaults apply. The dialog is
                // still shown afterward, because tutorialMessage is not null.
                default:
                    break;
            }
        }

        // Nothing needs to be passed on, since onPostExecute reads the fields directly.
        return null;
    }

    /**
     * AsyncTask calls this on the UI thread after doInBackground returns. The dialog can therefore
     * be built and shown safely here, and the field values written on the worker thread are
     * visible.
     */
    @Override
    protected void onPostExecute(Void result) {
        // Both conditions are required. If either the context or the message is null, the task
        // ends silently and PetView gets no callbacks.
        if (context != null && tutorialMessage != null) {
            // The builder receives resource ids rather than text. setIcon, setTitle and setMessage
            // each resolve their id through this context.
            AlertDialog.Builder b = new AlertDialog.Builder(context);
            b.setIcon(icon);
            b.setTitle(title);
            b.setMessage(message);
            // The single neutral button only dismisses the dialog. Dismissal then fires the
            // listener set below, so PetView learns about it through that one path.
            b.setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
                /*
                 * (non-Javadoc)
                 * 
                 * @see
                 * android.content.DialogInterface.OnClickListener#onClick(android
                 * .content. DialogInterface, int)
                 */
                public void onClick(DialogInterface dialog, int which) {
                    // Dismissing here, rather than doing any work, keeps every close path going
                    // through the dismiss listener.
                    dialog.dismiss();
                }
            });
            // The try block covers create, both PetView calls and show. Any exception thrown by
            // them is printed and swallowed, so the code that started the task never learns that
            // the dialog failed.
            try {
                AlertDialog ad = b.create();
                // This runs before the dismiss listener is set and before show, so PetView holds
                // the dialog before the user can see it.
                petView.onDialogCreated(ad);
                // This listener fires on any dismissal, including the OK button. That lets PetView
                // pair each onDialogCreated with one onDialogDismissed.
                ad.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    public void onDismiss(DialogInterface dialog) {
                        petView.onDialogDismissed(dialog);
                    }
                });

                // show is called last, after both callbacks are wired. This way the dialog cannot
                // be dismissed before its listener exists.
                ad.show();
            } catch (Exception e) {
                // The only handling is a stack trace. No dialog appears, and no error is passed to
                // PetView.
                e.printStackTrace();
            }
        }
    }

}
