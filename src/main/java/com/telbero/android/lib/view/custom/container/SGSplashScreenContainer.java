package com.telbero.android.lib.view.custom.container;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Splash screen showing the app icon, over the content until its page has loaded.
 */
public class SGSplashScreenContainer extends FrameLayout
{
  public SGSplashScreenContainer(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    ImageView icon = new ImageView(context);
    icon.setImageDrawable(context.getApplicationInfo().loadIcon(context.getPackageManager()));
    addView(icon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
  }
}
