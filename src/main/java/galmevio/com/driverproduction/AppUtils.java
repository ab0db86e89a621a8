/*
 * Stateless Android helpers that build a storage path under external storage, check whether a
 * mobile or Wi-Fi network reports connected, treat an empty saved username in default shared
 * preferences as logged out, hex-encode an MD5 digest of a string, and look a name up in the
 * installed-package list. The class has no fields, so the methods share no state and can be called
 * in any order, even from a throwaway instance.
 */
package galmevio.com.driverproduction;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.preference.PreferenceManager;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

public class AppUtils {

    public String getStorageDir () {
        // The path ends in a slash so callers can append a file name directly; the directory
        // itself is not created here.
        return Environment.getExternalStorageDirectory().toString() + "/Galmevio/";
    }

    /**
     * 判断是否有网
     */
    public boolean isNetworkAvailable(Context context) {
        boolean result = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getApplicationContext().getSystemService(
                            Context.CONNECTIVITY_SERVICE);
            // Mobile is checked first and Wi-Fi is only queried when mobile is absent or not
            // CONNECTED; other network types and states such as CONNECTING count as unavailable.
            NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED) {
                result = true;
            } else {
                NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED) {
                    result = true;
                }
            }
        } catch (Exception e) {
            // Any failure inside the lookup is printed and leaves the result false, so callers see
            // it as no network.
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 判断退登状态
     */
    public boolean isLoggedOut(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // A missing key defaults to the empty string, so a username that was never stored also
        // counts as logged out.
        String name = preferences.getString("username", "");
        if (name.equals("")) {
            return true;

        } else {
            return false;
        }
    }

    /**
     * 生成md5字符串，算法不可用时返回null
     */
    public String md5(final String s) {

        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest
                    .getInstance("MD5");
            // getBytes uses the platform default charset, so non-ASCII input is hashed in that
            // encoding.
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                // Masking with 0xFF turns a signed byte into 0 to 255, e.g. byte -1 becomes 255
                // and gives "ff", while byte 10 gives "a" and is padded to "0a", so the 16 digest
                // bytes always yield 32 hex characters.
                String h = Integer.toHexString(0xFF & messageDigest[i]);
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    /**
     * 判断应用是否安装
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageManager pm = context.getApplicationContext().getPackageManager();
        // Flag 0 asks for basic package info only; a null list leaves nameList empty, so the
        // result is false.
        List<PackageInfo> infoList = pm.getInstalledPackages(0);
        List<String> nameList = new ArrayList<String>();
        if (infoList != null) {
            for (int i = 0; i < infoList.size(); i++) {
                nameList.add(infoList.get(i).packageName);
            }
        }
        // Matching is exact on the package name string.
        return nameList.contains(packageName);
    }

}
