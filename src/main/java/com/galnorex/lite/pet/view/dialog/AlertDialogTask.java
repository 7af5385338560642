/*
 * Shows a single one-button alert dialog for an InfoMessages value, using an AsyncTask to split
 * the work into two steps. doInBackground picks a drawable id, a title string id and a message
 * string id for the value and stores them in three fields. onPostExecute then reads those fields
 * on the UI thread and builds the dialog. It hands the finished dialog to the PetView before
 * showing it, and reports back to the PetView when the dialog is dismissed. Callers create a new
 * task with the context, view and message, then call execute(); a null message or context means no
 * dialog appears.
 */
package com.galnorex.lite.pet.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.galnorex.lite.pet.R;
import com.galnorex.lite.pet.model.GrowthBean.InfoMessages;
import com.galnorex.lite.pet.view.PetActivity;
import com.galnorex.lite.pet.view.PetView;

/**
 * All three type parameters are Void: the task takes no input, reports no progress and returns
 * nothing. Its real result is the icon, title and message fields, which doInBackground writes and
 * onPostExecute reads. AsyncTask makes writes done in doInBackground visible in onPostExecute, so
 * these fields need no extra synchronization.
 */
public class AlertDialogTask extends AsyncTask<Void, Void, Void> {
   
   /**
    * Selects which icon, title and text the dialog uses. It is also read later by the OK button
    * listener and the dismiss listener. When it is null, doInBackground skips the lookup and
    * onPostExecute builds no dialog.
    */
   private InfoMessages tutorialMessage = null;
   /**
    * Used only to construct the AlertDialog.Builder. A null context suppresses the dialog
    * entirely, in the same way a null message does.
    */
   private Context context = null;
   /**
    * Resource ids the dialog is built from. Every branch of the switch in doInBackground assigns
    * all three, so these initial values are replaced whenever a dialog is actually shown.
    */
   private int icon = R.drawable.icon, title = R.string.app_name, message = R.string.tutorial_greeting;
   /**
    * Receives the created dialog through onDialogCreated and the dismissal through
    * onDialogDismissed. For the greeting on Google TV it is also asked to open the help dialog.
    */
   private PetView petView = null;
   
   /**
    * Only stores the references; no lookup or UI work happens until execute() runs the task.
    */
   public AlertDialogTask(Context context, PetView petView, InfoMessages message) {
      this.tutorialMessage = message;
      this.context = context;
      this.petView = petView;
   }

   @Override
   protected Void doInBackground(Void... params) {
      // Switching on a null enum reference throws a NullPointerException, so this guard is needed.
      // With a null message, the fields keep their initial values and onPostExecute shows nothing.
      if (tutorialMessage != null) {
         // The cases are grouped by speaker, and each speaker has a fixed icon and title pair. The
         // app icon and app name are used for general tutorial text, the owl icon and name for owl
         // lines, and so on; within a group only the message id changes.
         switch (tutorialMessage) {
            // Assigns the same three ids as the field initializers. This case is also the one the
            // OK button listener checks for, to chain to the help dialog.
            case GREETING:
               icon = R.drawable.icon;
               title = R.string.app_name;
               message = R.string.tutorial_greeting;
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
            // Uses the app icon and title, but shows the text for an expired lite version rather
            // than a tutorial string.
            case LITE:
               icon = R.drawable.icon;
               title = R.string.app_name;
               message = R.string.liteExpiredMessage;
               break;
            // The owl greeting switches to the owl icon and owl name title. These same two ids are
            // reused by every OWL_MESSAGE case below.
            case OWL_GREETING:
               icon = R.drawable.owl_icon;
               title = R.string.owl_name;
               message = R.string.owl_greeting;
               break;
            case FIRST_TRAVEL:
               icon = R.drawable.icon;
               title = R.string.app_name;
               message = R.string.sceneTransitionMessage;
               break;
            case INVENTORY:
               icon = R.drawable.icon;
               title = R.string.app_name;
               message = R.string.tutorial_inventory;
               break;
            case SPACESHIP_CRASHED_MESSAGE:
               icon = R.drawable.icon;
               title = R.string.app_name;
               message = R.string.spaceship_crash_message;
               break;
            case SPACESHIP_FUTURE_UPDATES:
               icon = R.drawable.icon;
               title = R.string.app_name;
               message = R.string.spaceship_future_updates;
               break;
            // Each OWL_MESSAGEn maps to misc_n with the same number, from 0 through 29. For
            // example, OWL_MESSAGE7 selects R.string.misc_7 with the owl icon and owl name.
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
            // The crab greeting and CRAB_MESSAGE0 through CRAB_MESSAGE15 all use the crab icon and
            // name. CRAB_MESSAGEn selects crab_n; for example, CRAB_MESSAGE3 selects
            // R.string.crab_3.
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
            case CRAB_MESSAGE15:
               icon = R.drawable.crab_icon;
               title = R.string.crab_name;
               message = R.string.crab_15;
               break;
            // The furniture keeper group uses the same pattern. FURNITURE_KEEPER_MESSAGE_n selects
            // furniture_keeper_n, for n from 0 through 15, under the furniture keeper icon and
            // name.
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
            // Junky bot messages 0 through 16 map to junkybot_0 through junkybot_16 by number, all
            // under the junkybot icon and name.
            case JUNKY_BOT_GREETING:
               icon = R.drawable.junkybot_icon;
               title = R.string.junkybot_name;
               message = R.string.junkybot_greeting;
               break;
            case JUNKY_BOT_MESSAGE_0:
               icon = R.drawable.junkybot_icon;
               title = R.string.junkybot_name;
               message = R.string.junkybot_0;
               break;
            case JUNKY_BOT_MESSAGE_1:
               icon = R.drawable.junkybot_icon;
               title = R.string.junkybot_name;
               message = R.string.junkybot_1;
               break;
            case JUNKY_BOT_MESSAGE_2:
               icon = R.drawable.junkybot_icon;
               title = R.string.junkybot_name;
               message = R.string.junkybot_2;
               break;
            case JUNKY_BOT_MESSAGE_3:
               icon = R.drawable.junkybot_icon;
               title = R.string.junkybot_name;
               message = R.string.junkybot_3;
               break;
            case JUNKY_BOT_MESSAGE_4:
               icon = R.drawable.junkybot_icon;
               title = R.string.junkybot_name;
               message = R.string.junkybot_4;
               break;
            case JUNKY_BOT_MESSAGE_5:
               icon = R.drawable.junkybot_icon;
               title = R.string.junkybot_name;
               message = R.string.junkybot_5;
               break;
            case JUNKY_BOT_MESSAGE_6:
               icon = R.drawable.junkybot_icon;
               title = R.string.junkybot_name;
               message = R.string.junkybot_6;
               break;
            case JUNKY_BOT_MESSAGE_7:
               icon = R.drawable.junkybot_icon;
               title = R.string.junkybot_name;
               message = R.string.junkybot_7;
               break;
            case JUNKY_BOT_MESSAGE_8:
               icon = R.drawable.junkybot_icon;
               title = R.string.junkybot_name;
               message = R.string.junkybot_8;
               break;
            case JUNKY_BOT_MESSAGE_9:
               icon = R.drawable.junkybot_icon;
               title = R.string.junkybot_name;
               message = R.string.junkybot_9;
               break;
            case JUNKY_BOT_MESSAGE_10:
               icon = R.drawable.junkybot_icon;
               title = R.string.junkybot_name;
               message = R.string.junkybot_10;
               break;
            case JUNKY_BOT_MESSAGE_11:
               icon = R.drawable.junkybot_icon;
               title = R.string.junkybot_name;
               message = R.string.junkybot_11;
               break;
            case JUNKY_BOT_MESSAGE_12:
               icon = R.drawable.junkybot_icon;
               title = R.string.junkybot_name;
               message = R.string.junkybot_12;
               break;
            case JUNKY_BOT_MESSAGE_13:
               icon = R.drawable.junkybot_icon;
               title = R.string.junkybot_name;
               message = R.string.junkybot_13;
               break;
            case JUNKY_BOT_MESSAGE_14:
               icon = R.drawable.junkybot_icon;
               title = R.string.junkybot_name;
               message = R.string.junkybot_14;
               break;
            case JUNKY_BOT_MESSAGE_15:
               icon = R.drawable.junkybot_icon;
               title = R.string.junkybot_name;
               message = R.string.junkybot_15;
               break;
            case JUNKY_BOT_MESSAGE_16:
               icon = R.drawable.junkybot_icon;
               title = R.string.junkybot_name;
               message = R.string.junkybot_16;
               break;
            // The five hatching instructions share the chicken icon and chicken name title.
            // INSTRUCTIONS_HATCH_n selects instructions_hatch_n, for n from 0 through 4.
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
            // Because of this branch, an InfoMessages constant without a case above is still
            // shown. Its iconId, titleId and descriptionId must hold valid drawable and string
            // resource ids, otherwise building or showing the dialog fails at run time.
            default:
               // all other messages carry their own icon, title and text resources
               icon = this.tutorialMessage.iconId;
               title = this.tutorialMessage.titleId;
               message = this.tutorialMessage.descriptionId;
               break;
         }
      }
      
      // Void permits only null here; the output stays in the fields.
      return null;
   }
   
   @Override
   protected void onPostExecute(Void result) {
      // Both checks must pass before any dialog is built. The message check matches the skip in
      // doInBackground, so a null message leaves the three fields unused.
      if ((this.context != null) && (this.tutorialMessage != null)) {
         AlertDialog.Builder b = new AlertDialog.Builder(this.context);
         // The int overloads treat these values as resource ids and resolve them through the
         // builder's context. A raw number or a wrong type of id would not resolve.
         b.setIcon(icon);
         b.setTitle(title);
         b.setMessage(message);
         // The dialog's only button. Pressing it closes the dialog, and for the greeting it may
         // open a follow-up dialog.
         b.setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
               // Dismissing here also fires the OnDismissListener set below. Because of that,
               // petView.onDialogDismissed runs for a button press as well as for other ways of
               // closing.
               dialog.dismiss();
               
               // Only the GREETING message chains to another dialog, and only when
               // PetActivity.isGoogleTV is set. In every other case the button just closes the
               // dialog.
               if ((tutorialMessage == InfoMessages.GREETING) && (petView != null)) {
                  if (PetActivity.isGoogleTV) {
                     petView.showDialog(PetActivity.HELP_DIALOG);
                  }
               }
            }
         });
         
         // Creating, registering and showing the dialog all sit in one try block. Any exception,
         // such as the window being gone by the time the task finishes, is printed, and the dialog
         // is not shown.
         try {
            AlertDialog ad = b.create();
            // The view is told about the dialog before it is shown, so it already has a reference
            // to it when the dialog becomes visible.
            this.petView.onDialogCreated(ad);
            // The dismiss listener is attached after creation so it covers every way the dialog
            // can close. It passes tutorialMessage back, so the view knows which message was just
            // closed.
            ad.setOnDismissListener(new DialogInterface.OnDismissListener() {
               public void onDismiss(DialogInterface dialog) {
                  petView.onDialogDismissed(dialog, tutorialMessage);
               }
            });
            // Displays the dialog. This is reached only if create and onDialogCreated did not
            // throw.
            ad.show();
         } catch (Exception e) {
            // Failures are only logged. Callers are not notified and the task ends normally.
            e.printStackTrace();
         }
      }
   }
}
