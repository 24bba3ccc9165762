/*
 * Compares the app version stored in the saved ApplicationUtil object with the installed package's
 * versionName. When the stored one is higher, it shows a dialog that cannot be cancelled. Any
 * failure is only logged.
 */
package com.cytebex.networkservices;

import android.content.Context;
import android.util.Log;

import com.cytebex.CustomViews.UpdateDlg;
import com.cytebex.models.ApplicationUtil;

public class CheckUpdate {
	public static String strsource = "";
	Context FC;
	String FAppID;

	public void check(String AppID, Context ctx) {
		try {

			FAppID = AppID;
			FC = ctx;
			String newVerStr = GetVersion("http://xyz.com");
			String verStr = ctx.getPackageManager().getPackageInfo(
					ctx.getPackageName(), 0).versionName;
			// Versions are compared as decimal numbers, so "1.10" (1.1) counts as lower than
			// "1.9". Text that is not numeric throws an exception, which the catch logs.
			if (Double.parseDouble(newVerStr) > Double.parseDouble(verStr)) {
				String msg = "You are using  version - " + verStr
						+ "\nVersion " + newVerStr
						+ " is available.\nYou need to download it to proceed.";
				UpdateDlg ud = new UpdateDlg(ctx, msg, FAppID);
				ud.setCancelable(false);
				ud.setCanceledOnTouchOutside(false);
				ud.show();
			}
		} catch (Exception ex) {
			Log.i("Exception updateversion", "" + ex);

		}
	}

	/**
	 * Reads the version from the saved object using FC, so FC must be set first, as check does.
	 */
	String GetVersion(String downURL) {
		String newVer = ApplicationUtil.getInstance().getSavedObject(FC)
				.getAppVersion();

		return newVer;
	}

}
