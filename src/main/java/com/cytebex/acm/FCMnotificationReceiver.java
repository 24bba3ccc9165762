package com.cytebex.acm;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class FCMnotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String url = intent.getStringExtra("url");
        String packUrl = intent.getStringExtra("packUrl");


        // Check if URL and packUrl are not null or empty, and URL is a web address
        if (url != null && !url.isEmpty() && isWebUrl(url) && packUrl != null && !packUrl.isEmpty()) {
            int deviceWidth = getDeviceWidth(context);
            int deviceHeight = getDeviceHeight(context);
            Log.d("FCMNotificationReceiver", "onReceive: deviceWidth " + deviceWidth + " deviceHeight " + deviceHeight);

            //parse size sub part of displaySize string
            String[] parts;
            int width = 0, height = 0;

            //parse margin sub part of displaySize string
            int topMargin = 0, rightMargin = 0, bottomMargin = 0, leftMargin = 0;
            String displaySize = "";

            try {
                if (intent.hasExtra("displaySize")) {
                    displaySize = intent.getExtras().getString("displaySize");
                    if (displaySize != null && isWidthAndHeight(displaySize)) {
                        parts = displaySize.split("-");
                        width = Integer.parseInt(parts[0].trim());
                        height = Integer.parseInt(parts[1].trim());
                    } else {
                        if (displaySize == null) {
                            displaySize = "";
                        }
                        if (displaySize.isEmpty()) {
                            displaySize = "5";
                        }

                        //"top,right,bottom,left"
                        parts = displaySize.split(",");
                        if (parts.length == 1) {
                            topMargin = (int) (Integer.parseInt(parts[0].trim()) * Resources.getSystem().getDisplayMetrics().density);
                            rightMargin = (int) (Integer.parseInt(parts[0].trim()) * Resources.getSystem().getDisplayMetrics().density);
                            bottomMargin = (int) (Integer.parseInt(parts[0].trim()) * Resources.getSystem().getDisplayMetrics().density);
                            leftMargin = (int) (Integer.parseInt(parts[0].trim()) * Resources.getSystem().getDisplayMetrics().density);

                        } else if (parts.length == 2) {
                            topMargin = (int) (Integer.parseInt(parts[0].trim()) * Resources.getSystem().getDisplayMetrics().density);
                            rightMargin = (int) (Integer.parseInt(parts[1].trim()) * Resources.getSystem().getDisplayMetrics().density);
                            bottomMargin = (int) (Integer.parseInt(parts[0].trim()) * Resources.getSystem().getDisplayMetrics().density);
                            leftMargin = (int) (Integer.parseInt(parts[1].trim()) * Resources.getSystem().getDisplayMetrics().density);

                        } else if (parts.length == 3) {
                            topMargin = (int) (Integer.parseInt(parts[0].trim()) * Resources.getSystem().getDisplayMetrics().density);
                            rightMargin = (int) (Integer.parseInt(parts[1].trim()) * Resources.getSystem().getDisplayMetrics().density);
                            bottomMargin = (int) (Integer.parseInt(parts[2].trim()) * Resources.getSystem().getDisplayMetrics().density);
                            leftMargin = (int) (Integer.parseInt(parts[1].trim()) * Resources.getSystem().getDisplayMetrics().density);

                        } else if (parts.length == 4) {
                            topMargin = (int) (Integer.parseInt(parts[0].trim()) * Resources.getSystem().getDisplayMetrics().density);
                            rightMargin = (int) (Integer.parseInt(parts[1].trim()) * Resources.getSystem().getDisplayMetrics().density);
                            bottomMargin = (int) (Integer.parseInt(parts[2].trim()) * Resources.getSystem().getDisplayMetrics().density);
                            leftMargin = (int) (Integer.parseInt(parts[3].trim()) * Resources.getSystem().getDisplayMetrics().density);
                        }
                    }
                }

                /*
                 * This is the view we want to show as the pop-up
                 * and it's coming from a layout resource
                 * */
                LayoutInflater inflater = LayoutInflater.from(context);
                View popupView = inflater.inflate(R.layout.activity_overlay, null);


                int layoutType = WindowManager.LayoutParams.TYPE_PHONE;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    layoutType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                }

                //widhtInPixel and heightInPixel is used to check flexibility
                int widhtInPixel = (int) (width * Resources.getSystem().getDisplayMetrics().density);
                int heightInPixel = (int) (height * Resources.getSystem().getDisplayMetrics().density);

                int finalWidth = Math.max(widhtInPixel, 632);   //632 is min limit defined
                int finalHeight = Math.max(heightInPixel, 632); //632 is min limit defined

                //here the flexibility code written, if display size is exceeding screen size then
                // it will adjust itself with given margin as per display size constraint
                //If exceeding it will takes full screen Size
                if (finalWidth > deviceWidth) {
                    finalWidth = ViewGroup.LayoutParams.FILL_PARENT;

                }
                if (finalHeight > deviceHeight) {
                    finalHeight = ViewGroup.LayoutParams.FILL_PARENT;
                }

                //this is the case when displaySize holds margins instead of a size, in this case
                // the size is derived from the margin values
                if (!isWidthAndHeight(displaySize)) {
                    finalWidth = Math.max((deviceWidth - leftMargin - rightMargin), 632);
                    finalHeight = Math.max((deviceHeight - topMargin - bottomMargin), 632);
                }


                Log.d("FCMNotificationReceiver", "onReceive: width in pixel" + finalWidth + " height " + finalHeight + " topMargin " + topMargin + " " +
                        "rightMargin " + rightMargin + " bottomMargin " + bottomMargin + " leftMargin " + leftMargin);

                final WindowManager.LayoutParams params = new WindowManager.LayoutParams(finalWidth, finalHeight,
                        layoutType,
                        /*
                         * this is important  to make it  Non-focusable
                         * */
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,

                        /*
                         * Make sure we have translucent background
                         * */
                        PixelFormat.TRANSLUCENT);

                params.gravity = Gravity.CENTER;

                final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

                //this is the case when only left and right margin is non-zero then position will be CENTER_HORIZONTAL
                if (topMargin == 0 && bottomMargin == 0 && leftMargin != 0 && rightMargin != 0) {
                    params.gravity = Gravity.CENTER_HORIZONTAL;
                    Log.d("quinn", "onReceive: quinn Gravity.CENTER_HORIZONTAL");
                }
                //this is the case when only top and bottom margin is non-zero then position will be CENTER_VERTICAL
                if (leftMargin == 0 && rightMargin == 0 && topMargin != 0 && bottomMargin != 0) {
                    params.gravity = Gravity.CENTER_VERTICAL;
                    Log.d("quinn", "onReceive: quinn Gravity.CENTER_VERTICAL");
                }

                //this is the case when left and top margin is zero, this means position should be LEFT | TOP
                if (leftMargin == 0 && topMargin == 0 && rightMargin != 0 && bottomMargin != 0)
                {
                    params.gravity = Gravity.START | Gravity.TOP;
                    Log.d("quinn", "onReceive: quinn Gravity.START | Gravity.TOP");
                }

                //this is the case when top is zero, this means position should be TOP
                if (topMargin == 0 && rightMargin != 0 && bottomMargin != 0 && leftMargin != 0){
                    params.gravity = Gravity.TOP;
                    Log.d("quinn", "onReceive: quinn Gravity.TOP");
                }
                //this is the case when right is zero, this means position should be END
                if (topMargin != 0 && rightMargin == 0 && bottomMargin != 0 && leftMargin != 0){
                    params.gravity = Gravity.END;
                    Log.d("quinn", "onReceive: quinn Gravity.TOP");
                }
                //this is the case when bottom is zero, this means position should be BOTTOM
                if (topMargin != 0 && rightMargin != 0 && bottomMargin == 0 && leftMargin != 0){
                    params.gravity = Gravity.BOTTOM;
                    Log.d("quinn", "onReceive: quinn Gravity.TOP");
                }

                //this is the case when left is zero, this means position should be START
                if (topMargin != 0 && rightMargin != 0 && bottomMargin != 0 && leftMargin == 0){
                    params.gravity = Gravity.START;
                    Log.d("quinn", "onReceive: quinn Gravity.TOP");
                }
                //this is the case when only left is non-zero, then the popup is offset horizontally
                if (topMargin == 0 && rightMargin == 0 && bottomMargin == 0 && leftMargin != 0) {
                    params.x = leftMargin;
                    Log.d("quinn", "onReceive: quinn Gravity.LEFT value " + params.x);
                }

                //this is the case when only top is non-zero, then the popup is offset vertically
                if (topMargin != 0 && rightMargin == 0 && bottomMargin == 0 && leftMargin == 0) {
                    params.y = topMargin;
                    Log.d("quinn", "onReceive: quinn Gravity.top value " + params.y);
                }


                WebView webView = popupView.findViewById(R.id.webView);
                webView.loadUrl(url);

                webView.getSettings().setAllowFileAccess(false);
                webView.getSettings().setAllowContentAccess(false);
                webView.getSettings().setJavaScriptEnabled(true);

                wm.addView(popupView, params);
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        try {
                            // Open the app specified by packUrl
                            Intent appLaunchIntent = new Intent(Intent.ACTION_VIEW);
                            appLaunchIntent.setData(Uri.parse(packUrl));
                            appLaunchIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                            appLaunchIntent.setComponent(null);
                            appLaunchIntent.setSelector(null);
                            appLaunchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(appLaunchIntent);

                            // Close the popup
                            wm.removeView(popupView);
                        } catch (ActivityNotFoundException e) {
                            Log.d("FCMNotificationReceiver", "shouldOverrideUrlLoading: packUrl Activity not found");
                            wm.removeView(popupView);
                        }
                        return true;
                    }
                });
                popupView.findViewById(R.id.closeButton).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Close the popupView
                        try {
                            wm.removeView(popupView);
                        } catch (Exception e) {
                            Log.e("xml", "Error removing view: " + e.getMessage());
                        }
                    }
                });
            } catch (Exception e) {
                Log.e("xml", "Error in onReceive: " + e.getMessage());
            }
        } else {
            Log.e("FCMNotificationReceiver", "URL or packUrl is null or invalid. Unable to display popup.");
        }
    }

    private static boolean isWebUrl(String url) {
        String scheme = Uri.parse(url).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }


    private boolean isWidthAndHeight(String displaySize) {
        return displaySize.contains("-");
    }

    public static int getDeviceWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(dm);
            return dm.widthPixels;
        } else {
            return 0;
        }
    }

    public static int getDeviceHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(dm);
            return dm.heightPixels;
        } else {
            return 0;
        }
    }
}
