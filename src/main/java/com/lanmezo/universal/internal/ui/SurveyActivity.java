/*
 * Shows an end-of-call survey prompt. start builds the survey from the session's use case, fills
 * in session, agent and login details, and launches this activity in a new task with the survey as
 * a parcelable extra. The activity either redirects straight away when the survey is immediate, or
 * shows a non-cancelable dialog. The dialog's positive button opens the survey URI and its
 * negative button just finishes. Redirection prefers a Custom Tab when a suitable browser package
 * is found and otherwise uses a plain view intent, then finishes.
 */
package com.lanmezo.universal.internal.ui;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;

import com.lanmezo.universal.R;
import com.lanmezo.universal.Universal;
import com.lanmezo.universal.agent.Agent;
import com.lanmezo.universal.agent.Usecase;
import com.lanmezo.universal.internal.model.Survey;
import com.lanmezo.universal.internal.util.CustomTabsHelper;
import com.lanmezo.universal.model.Session;

import net.midanex.sdk.Rtcc;
import net.midanex.sdk.User;

public class SurveyActivity extends AppCompatActivity {

  private static final String EXTRA_SURVEY = "extra.survey";

  private Survey survey;
  private AlertDialog dialog;

  /**
   * NEW_TASK is needed because start may be called with a non-activity context.
   */
  @NonNull
  private static Intent createIntent(Context context, @NonNull Survey survey) {
    Intent intent = new Intent(context, SurveyActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.putExtra(EXTRA_SURVEY, survey);
    return intent;
  }

  /**
   * The reference is dropped only when the dialog was showing, so a hidden dialog is kept and
   * reused by the next onStart.
   */
  private void dismissAlertDialog() {
    if (dialog != null && dialog.isShowing()) {
      dialog.dismiss();
      dialog = null;
    }
  }

  private void displayAlertDialog() {
    // Skips the dialog once finish has been called, such as after an immediate redirect from
    // onCreate.
    if (isFinishing()) return;
    if (dialog == null) {
      dialog = new AlertDialog.Builder(this)
          .setMessage(survey.title)
          .setPositiveButton(survey.button, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              redirectToSurveyAndFinish();
            }
          })
          .setNegativeButton(R.string.universal_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              finish();
            }
          })
          .setCancelable(false)
          .create();
    }
    // onStop dismisses the dialog, so each return to the foreground shows it again.
    if (!dialog.isShowing()) dialog.show();
  }

  private void redirectToSurveyAndFinish() {
    Uri uri = survey.uri(this);

    Universal.logger().i(String.format("Survey redirection: %s", uri));
    String packageName = CustomTabsHelper.getPackageNameToUse(this);
    // No Custom Tabs package was found, so a plain view intent is used; it carries NEW_TASK like
    // the launch intent.
    if (packageName == null) {
      Intent intent = new Intent(Intent.ACTION_VIEW, uri);
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      try {
        startActivity(intent);
      }
      catch(ActivityNotFoundException e) {
        Universal.logger().e(e);
      }
    }
    else {
      CustomTabsIntent intent = new CustomTabsIntent.Builder()
          .setShowTitle(true)
          .enableUrlBarHiding()
          .setToolbarColor(ContextCompat.getColor(this, R.color.universal_colorPrimary))
          .setStartAnimations(this, android.R.anim.fade_in, android.R.anim.fade_out)
          .build();
      // Pinning the package makes the Custom Tab open in the browser the helper chose.
      intent.intent.setPackage(packageName);
      try {
        intent.launchUrl(this, uri);
      }
      catch (ActivityNotFoundException e) {
        Universal.logger().e(e);
      }
    }
    // Finishes whether or not a browser was found; a failed launch is only logged.
    finish();
  }

  /**
   * Does nothing when the use case yields no survey or an invalid one. callAgent is the current
   * call user's display name. callLogin is set only when that user is internal and an agent is
   * signed in, and otherwise stays null.
   */
  public static void start(@NonNull Context context, @NonNull Session session) {
    Usecase usecase = session.usecase;
    Survey survey = usecase.getSurvey(session.config);
    if (survey == null || !survey.isValid()) return;
    User callUser = Rtcc.instance().user();
    String callAgent = null;
    String callLogin = null;
    if (callUser != null) {
      callAgent = callUser.displayName();
      if (callUser instanceof User.Internal) {
        Agent _agent = Universal.agent().get();
        // The signed-in agent, when there is one, gives the login.
        if (_agent != null) callLogin = _agent.login();
      }
    }
    // The details are filled in before the survey is put into the intent, so the activity receives
    // the updated copy.
    survey.update(context, session.reference(), session.usecase.name(), session.caseReportId(), callAgent, callLogin);
    context.startActivity(SurveyActivity.createIntent(context, survey));
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setTitle(null);
    // A missing extra closes the activity at once, before any dialog is built.
    survey = getIntent().getParcelableExtra(EXTRA_SURVEY);
    if (survey == null) {
      finish();
      return;
    }

    // Immediate surveys skip the dialog and open the survey directly.
    if (survey.immediate) {
      redirectToSurveyAndFinish();
    }
  }

  @Override
  public void onStart() {
    super.onStart();
    displayAlertDialog();
  }

  @Override
  public void onStop() {
    // Dismissed before the activity stops, so the dialog window does not outlive the visible
    // activity.
    dismissAlertDialog();
    super.onStop();
  }
}
