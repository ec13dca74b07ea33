package com.telbero.android.controller.provider;

/**
 * Names the app's content provider authority.
 */
public class SGClientContentProvider
{
  public static String getAuthority()
  {
    return "com.telbero.android.app10793.provider";
  }
}
