package com.telbero.android.lib.view.custom.dialog;

/**
 * Told of the buttons of the SGServerConfigDialog.
 */
public interface SGServerConfigDialogListener
{
  void onServerConfigConfirmed(SGServerConfigDialog dialog);

  void onServerConfigCanceled(SGServerConfigDialog dialog);
}
