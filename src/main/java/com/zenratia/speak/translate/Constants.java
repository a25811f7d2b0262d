/*
 * Shared request codes, string settings and helpers for network state, JSON conversion, the
 * clipboard, toasts and the soft keyboard. The JSON pair builds a fresh Gson on each call from one
 * builder setup, and the clipboard helpers report success or failure through showToast.
 */
package com.zenratia.speak.translate;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Gravity;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.GsonBuilder;

public class Constants {

    public static final int REQ_CODE_SPEECH_INPUT = 1220;
    public static final int REQ_CODE_SELECT_LANGUAGES = 1221;
    public static final int REQ_CODE_SETTINGS = 1222;

    public static String subjectD="$DiC$ti@rY&";
    public static String subjectL="l@ngVag3flA";
    public static String subjectO="gO3dOi*qYr$";

    public static String dataProvider="";
    public static String oProvider="";

    /**
     * True only when an active network exists and reports itself connected; with no active network
     * the result is false.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null &&
                activeNetwork.isConnected();
    }

    public static String toJSON(Object o){
        return getDefaultGsonBuilder().create().toJson(o);
    }

    public static  <T> T fromJSON(String json, Class<T> t){
        return getDefaultGsonBuilder().create().fromJson(json, t);
    }

    /**
     * toJSON and fromJSON both use this same date pattern, so a date written by one can be parsed
     * by the other.
     */
    private static GsonBuilder getDefaultGsonBuilder(){
        GsonBuilder gsonBuilder= new GsonBuilder();
        gsonBuilder.setDateFormat("M/d/yy hh:mm a");
        return gsonBuilder;
    }

    /**
     * Returns the text of the first clip item, or "" when context is null. An empty or non-text
     * clipboard throws inside the try, which shows an error toast and still returns "".
     */
    public static String getClipboardText(Context context){

        String clipData="";

        if(context==null)
            return clipData;

        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);

        if(clipboard!=null){
            try {
                ClipData.Item item = clipboard.getPrimaryClip().getItemAt(0);
                clipData = item.getText().toString();
            }catch (Exception e){
                e.printStackTrace();
                showToast(context,"Error. Please try again!");
            }
        } else {
            showToast(context,"Error. Please try again!");
        }

        return clipData;
    }

    /**
     * Does nothing for a null context; otherwise the toast reads "Copied" only when a clipboard
     * service was obtained.
     */
    public static void copyText(Context context,String label,String text){
        if(context!=null){
            String msg="Error. Please try again!";
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText(label, text);

            if(clipboard!=null){
                clipboard.setPrimaryClip(clip);
                msg="Copied";
            }

            showToast(context,msg);
        }
    }


    public static void showToast(Context context, String msg){
        Toast toast=Toast.makeText(context,msg, Toast.LENGTH_SHORT);
        // Places the toast at the center of the screen.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void hideSoftKeyboard(Context context, EditText et) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
    }
}
