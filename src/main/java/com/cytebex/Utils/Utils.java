package com.cytebex.Utils;

import android.content.Context;

public class Utils {
	public static void permitOnUIThread() {}
	public static void updateLanguage(Context c, String lang) {}
	public static void printHashKey(Context c) {}
	public static String getDay(int day) { return ""; }
	public static int getRawContactIdByName(Context c, String name) { return -1; }
	public static boolean contactExists(Context c, String number) { return false; }
}
