/*
 * Static helpers that store and read translation text through Dbadaptorlib and show a text popup.
 * Each database method gets the adapter, calls createDataBase, then openDataBase, runs its SQL
 * through selectRecordsFromDBList and closes the adapter. An IOException from createDataBase is
 * only logged, so opening still follows. storemalay and dbexist are a pair: one keeps an array's
 * last element in TR_englist and the rest in TR_malist under one id, and the other joins them back
 * on that id. resrvvalues and pubeditval are static state shared by every caller.
 */
package com.zenratia.speak.translate;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.zenratia.speak.translate.DbAdaptor.Dbadaptorlib;
import com.zenratia.speak.translate.common.resrvalues;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class Beandb {

    public static ArrayList<resrvalues> getResrvvalues() {
        return resrvvalues;
    }

    public static void setResrvvalues(ArrayList<resrvalues> resrvvalues) {
        Beandb.resrvvalues = resrvvalues;
    }

    /**
     * Stays null until setResrvvalues is called.
     */
    public static ArrayList<resrvalues> resrvvalues;

    public static String getPubeditval() {
        return pubeditval;
    }

    public static void setPubeditval(String pubeditval2) {
        pubeditval = pubeditval2;
    }

    /**
     * Starts as an empty string.
     */
    public static String pubeditval="";

    // Doubles single quotes so a value can be placed inside a quoted SQL literal; null stays null
    private static String sqlEscape(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Inserts one TR_List row with listcount as Id, a short label as Name and the full text as
     * Value, and returns "true" or "false" as a string. A null edittxtval throws before the
     * database is touched. For example, "translation" (11 characters) is labelled "transla...",
     * while an 8-character text is kept whole.
     */
    public static String setdbdata(String edittxtval, int listcount, Context context) {
        String namefortiletxt=edittxtval;

        // Short label for the tile: first 7 characters followed by "..."
        if (edittxtval.length()>8) namefortiletxt = namefortiletxt.subSequence(0, 7) +"...";
        Dbadaptorlib dba=Dbadaptorlib.getDBAdapterInstance(context);
        try {
            dba.createDataBase();
        } catch (IOException e) {
            Log.i("*** select ", e.getMessage());

        }
        dba.openDataBase();
        // Name and Value go through sqlEscape so an apostrophe in the text does not end the quoted
        // literal; listcount is an int and needs no escaping.
        String sql = "insert into TR_List (Id,Name,Value) values ('"+ listcount +"','"+ sqlEscape(namefortiletxt)+"','"+ sqlEscape(edittxtval)+"')";

        try {
            dba.selectRecordsFromDBList(sql, null);
            dba.close();
            return "true";
        } catch (Exception e) {
            dba.close();
            return "false";
        }

    }
    /**
     * Runs whatever statement the caller passes, with the same open and close sequence as
     * setdbdata; the result only tells whether that call threw.
     */
    public static String Querydeletelist(Context context,String sql){

        Dbadaptorlib dba=Dbadaptorlib.getDBAdapterInstance(context);
        try {
            dba.createDataBase();
        } catch (IOException e) {
            Log.i("*** select ", e.getMessage());

        }
        dba.openDataBase();

        try {
            dba.selectRecordsFromDBList(sql, null);
            dba.close();
            return "true";
        } catch (Exception e) {
            dba.close();
            return "false";
        }

    }


    /**
     * The last element of the array is stored in TR_englist under secids, and every earlier
     * element goes into TR_malist. Arrays shorter than 2 leave vall null, which is written as the
     * text 'null'.
     */
    public static String storemalay(JSONArray malaylist,int secids,Context context) {
        try {
            String vall = null;
            if (malaylist.length() == 2) {
                vall = (String) malaylist.get(1);
            } else if (malaylist.length() == 3) {
                vall = (String) malaylist.get(2);
            } else if (malaylist.length() >= 4) {
                vall = (String) malaylist.get(malaylist.length() - 1);
            }

            Dbadaptorlib dba=Dbadaptorlib.getDBAdapterInstance(context);
            try{
                dba.createDataBase();
            } catch (IOException e) {
                Log.i( "*** select ", e.getMessage());

            }
            dba.openDataBase();
            // When dbExist reports false, both tables are created here so the inserts below have a
            // target.
            if(! dba.dbExist()){
                String sqlcrea="CREATE TABLE TR_englist  ( Id text , val  text );";
                Log.i("val:createDB=",sqlcrea);
                dba.selectRecordsFromDBList(sqlcrea, null);
                String sqlcrea2="CREATE TABLE TR_malist  ( fid text , malword  text );";
                Log.i("val:createDB=",sqlcrea2);
                dba.selectRecordsFromDBList(sqlcrea2, null);

            }

            // With malaylist ["a","b","hello"] and secids 5, this writes (5,"hello"), and the loop
            // then writes (5,"a") and (5,"b").
            String sql = "insert into TR_englist (Id,val) values ('"+ secids+"','"+ sqlEscape(vall)+"')";
            dba.selectRecordsFromDBList(sql, null);

            //insert into TR_malist
            for (int i = 0; i < malaylist.length() - 1; i++) {
                String malawod = null;
                try {
                    // A JSONException leaves malawod null, which sqlEscape passes through, so the
                    // row holds the text null. A non-string element throws ClassCastException
                    // instead, and the outer catch returns "false" with the earlier rows already
                    // written.
                    malawod = (String) malaylist.get(i);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                String sql2 = "insert into TR_malist (fid,malword) values ('" + secids + "','" + sqlEscape(malawod) + "')";
                dba.selectRecordsFromDBList(sql2, null);

                String sql3 = "select * FROM TR_englist";
                System.out.println(dba.selectRecordsFromDBList(sql3, null));
            }
            try {
                dba.close();
            } catch (Exception e) {
                return "false";
            }
            return "true";
        } catch (Exception e) {
            // Any failure inside the outer try lands here, including one raised before dba was
            // assigned, so the adapter is fetched again in order to close it.
            Dbadaptorlib.getDBAdapterInstance(context).close();
            return "false";
        }

    }



    /**
     * Returns the TR_malist words stored under every TR_englist id whose val equals closetxtview,
     * then appends closetxtview as the last element, which is the layout storemalay takes.
     * Continuing the storemalay example, dbexist("hello") yields "a" and "b" in query order,
     * followed by "hello". With no match, the array holds only "hello".
     */
    public static JSONArray dbexist(String closetxtview,Context context) {
        Dbadaptorlib dba=Dbadaptorlib.getDBAdapterInstance(context);
        try{
            dba.createDataBase();
        } catch (IOException e) {
            Log.i( "*** select ", e.getMessage());
        }

        dba.openDataBase();

        String sql = "select b.malword FROM TR_englist a,TR_malist b where a.val='"+sqlEscape(closetxtview)+"' and a.id=b.fid";

        ArrayList<ArrayList<Object>> result = dba.selectRecordsFromDBList(sql, null);
        ArrayList<Object> vall=new ArrayList<Object>();
        for(int i=0;i<result.size();i++){
            vall.add(result.get(i).get(0));
        }
        JSONArray resultsorcelist = new JSONArray(vall);
        resultsorcelist.put(closetxtview);


        try {
            dba.close();
        } catch (Exception e) {
            return resultsorcelist;
        }
        return resultsorcelist;
    }


    /**
     * Shows a full-screen popup anchored below im, with each "..." in text shown as a line break.
     * The copy icon puts the unchanged text on the clipboard, and the close button dismisses the
     * popup.
     */
    public static void initiatePopupWindow(final Context context, View im, final String text) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        String col=text.replace("...", "\n");
        View layout = inflater.inflate(R.layout.popup_wind, null);

        TextView tx=layout.findViewById(R.id.lyrics);
        tx.setText(col);
        final PopupWindow pwindo = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        final Button btnClosePopup = layout.findViewById(R.id.end_data_send_button);
        ImageView iw=layout.findViewById(R.id.copytext);
        iw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("text label",text);
                clipboard.setPrimaryClip(clip);
                Toast.makeText(context,
                        "Copied to clipboard", Toast.LENGTH_SHORT).show();
            }
        });

        btnClosePopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                pwindo.dismiss();
            }
        });

        pwindo.showAsDropDown(im, 0, 0);
    }


}
