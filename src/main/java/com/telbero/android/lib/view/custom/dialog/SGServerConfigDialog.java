/*
 * Builds a dialog with two fields, prefilled from SGActivityAbstract's static API server URL and
 * app identifier, and a "show at start" checkbox that starts checked. OK saves the three values in
 * the default preferences, puts URL and identifier into SGActivityAbstract's static settings, then
 * tells the listener. Cancel only tells the listener. The hosting activity must implement
 * SGServerConfigDialogListener, or the cast in onCreateDialog throws ClassCastException.
 */
package com.telbero.android.lib.view.custom.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.telbero.android.lib.view.SGActivityAbstract;

/**
 * Debug dialog for the API server address and the app identifier. Its activity is its
 * SGServerConfigDialogListener.
 */
public class SGServerConfigDialog extends DialogFragment
{
  public static void setApiServerUrl(Context context, String url)
  {
    // Changes the process-wide URL that VersionController reads on each submission.
    SGActivityAbstract.setApiServerUrl(url);
  }

  public static void setAppIdentifier(String identifier)
  {
    SGActivityAbstract.setAppIdentifier(identifier);
  }

  private static EditText addField(LinearLayout layout, int id, String hint, String value)
  {
    EditText field = new EditText(layout.getContext());
    field.setId(id);
    field.setHint(hint);
    field.setText(value);
    layout.addView(field);
    return field;
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState)
  {
    Context context = getActivity();
    SGServerConfigDialogListener listener = (SGServerConfigDialogListener) context;
    LinearLayout layout = new LinearLayout(context);
    layout.setOrientation(LinearLayout.VERTICAL);
    // The ids text1, text2 and checkbox let callers find the views through the dialog's
    // findViewById.
    EditText apiServerUrl = addField(layout, android.R.id.text1, "API server", SGActivityAbstract.getApiServerUrl());
    EditText appIdentifier = addField(layout, android.R.id.text2, "app identifier", SGActivityAbstract.getAppIdentifier());
    CheckBox showAtStart = new CheckBox(context);
    showAtStart.setId(android.R.id.checkbox);
    showAtStart.setText("show at start");
    showAtStart.setChecked(true);
    layout.addView(showAtStart);

    return new AlertDialog.Builder(context).setTitle("Server configuration").setView(layout).setPositiveButton(android.R.string.ok, (dialog, which) -> {
      String url = apiServerUrl.getText().toString();
      String identifier = appIdentifier.getText().toString();
      // The checkbox is stored as 1 or 0. apply updates the in-memory preferences at once and
      // writes to disk later.
      PreferenceManager.getDefaultSharedPreferences(context).edit().putString("sg_api_server_url", url).putString("sg_app_identifier", identifier)
          .putInt("show_server_config_dialog", showAtStart.isChecked() ? 1 : 0).apply();
      setApiServerUrl(context, url);
      setAppIdentifier(identifier);
      // The listener runs last, after the static settings are changed, so any submission it
      // triggers already goes to the new URL.
      listener.onServerConfigConfirmed(this);
    }).setNegativeButton(android.R.string.cancel, (dialog, which) -> listener.onServerConfigCanceled(this)).create();
  }
}
