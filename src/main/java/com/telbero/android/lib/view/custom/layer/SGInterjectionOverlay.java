package com.telbero.android.lib.view.custom.layer;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.widget.FrameLayout;

/**
 * Layer over the content that shows a page, such as the one of a push notification.
 */
public class SGInterjectionOverlay extends FrameLayout
{
  public SGInterjectionOverlay(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  /**
   * Shows the overlay with the given page, in a web view added on first use.
   */
  public void showPage(String url)
  {
    if (getChildCount() == 0)
    {
      addView(new WebView(getContext()));
    }
    ((WebView) getChildAt(0)).loadUrl(url);
    setVisibility(VISIBLE);
  }
}
