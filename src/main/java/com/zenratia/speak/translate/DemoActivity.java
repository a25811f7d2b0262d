/*
 * Lets the user type Latin-script text and converts it into the script of a language picked in a
 * spinner, through the Google Input Tools transliteration endpoint. Each change to the text box
 * runs the TextWatcher. When a separator character from callitemList is typed, FirstChangeString
 * records the span of the word before the cursor and the full text (OldWord), and sendRequest
 * queues a Volley GET for the spinner's language code. The response handler applies a reply only
 * while its text still equals OldWord and still begins the box, and it detaches the watcher so its
 * own edit does not start another request. The copy, share, clear and back buttons act on the same
 * box, and the ad code hides or fills the ad container on resume.
 */
package com.zenratia.speak.translate;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ShapeDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.zenratia.speak.translate.Adapter.CustomSpinnerAdapter;
import com.zenratia.speak.translate.common.jsonparse;
import com.zenratia.speak.translate.common.resrvalues;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;

import org.json.JSONArray;
import org.json.JSONException;

public class DemoActivity extends AppCompatActivity {

    static final String DATA_RECEIVE = "data_receive";
    ImageView img_copy, img_share, img_back, img_delete;


    /**
     * Loaded once in onCreate and replayed on every button tap.
     */
    Animation push_animation;

    SharedPreferencesValues sharedPreferencesValues;

    TextView tv;
    /**
     * Full text of the most recent request; the response handler compares the text it sent with
     * it, so a reply to any earlier request is ignored.
     */
    private String OldWord = "";
    /**
     * Snapshot of the text and the span [pbOldWord, pAOldWord) of the word before the cursor, set
     * by FirstChangeString and ChangeStringBackSpace and read by the code that rewrites that span.
     */
    public StringBuffer OldMainString;
    public int pAOldWord = 0, pbOldWord = 0;
    /**
     * Index in reslist of the entry that ChangeStringBackSpace matched last; showPopup overwrites
     * the entry at this index, so it must be a valid index when an item is picked.
     */
    public int resstringpos;
    /**
     * Entries are appended by replacechangelocal and searched in order by ChangeStringBackSpace,
     * where the first entry whose malword equals the word wins.
     */
    ArrayList<resrvalues> reslist = new ArrayList<>();

    int sdkVersion = Build.VERSION.SDK_INT;

    EditText myTextBox;
    /**
     * Rebuilt from scratch on each sendRequest call, so it only ever holds the last URL.
     */
    StringBuilder sb;
    /**
     * Created on the first request and kept for the life of the screen.
     */
    RequestQueue queue;

    boolean stopcall = false;
    /**
     * Kept in a field so the handlers can detach it during their own setText calls and attach it
     * again afterwards.
     */
    TextWatcher tw;
    /**
     * Set by the spinner from languageCodes; it is null until the first selection arrives, and
     * sendRequest treats null like an unknown code.
     */
    String code;

    public MenuItem refreshMenuItem;

    /**
     * Characters that end a word; the watcher and both span scanners test characters against this
     * list with contains.
     */
    public ArrayList<Character> callitemList = new ArrayList<Character>();
    public ArrayList<Character> callitemListnew = new ArrayList<Character>();




    /**
     * Indexed in parallel with languageNames. The spinner position selects the code, so both arrays
     * must keep the same order and length.
     */
    String[] languageCodes={"am","ar","be","bn","bg","en",
            "el","gu","he","hi","kn","ml","mr","ne","or",
            "fa","pa","ru","sa","sr","si","ta","te","ti",
            "uk","ur"};
    String[] languageNames={"Amharic","Arabic","Belarusian","Bengali","Bulgarian","English",
            "Greek","Gujarati","Hebrew","Hindi","Kannada","Malayalam","Marathi",
            "Nepali","Oriya","Persian","Punjabi","Russian","Sanskrit",
            "Serbian","Sinhala","Tamil","Telugu","Tigrinya","Ukranian","Urdu"};

    /**
     * Set in onResume and handed to the consent flow as the activity to show it on.
     */
    public static Activity activity;
    AdRequest banner_adRequest;       // single banner ad

    AdRequest interstitial_adRequest;   // single interstial ad
    InterstitialAd admob_interstitial;

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demo2);

        push_animation= AnimationUtils.loadAnimation(this,R.anim.button_push);

        sharedPreferencesValues=new SharedPreferencesValues(DemoActivity.this);
        // Runs after sharedPreferencesValues is created, because the spinner reads its saved
        // position from it and writes to it on selection.
        initCustomSpinner();

        tv=findViewById(R.id.tv);
        img_share= findViewById(R.id.img_share);
        img_copy= findViewById(R.id.img_copy);
        img_delete= findViewById(R.id.img_delete);
        img_back= findViewById(R.id.img_back);

        myTextBox = findViewById(R.id.etUserText);
        // Losing focus hides the soft keyboard for this box.
        myTextBox.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus)
                    hideKeyboard(v);
            }

        });

        // The order does not matter, because the list is only queried with contains.
        callitemList.add(' ');
        callitemList.add('$');
        callitemList.add('#');
        callitemList.add('"');
        callitemList.add('\'');
        callitemList.add('.');
        callitemList.add(',');
        callitemList.add('?');
        callitemList.add('@');
        callitemList.add('!');
        callitemList.add('-');
        callitemList.add(Character.highSurrogate(10));
        callitemList.add('%');
        callitemList.add('>');
        callitemList.add('<');
        callitemList.add('*');
        stopcall = true;




        // Decides on each edit whether a word has just ended (start a request) or text was removed
        // after a word (look the word up locally).
        myTextBox.addTextChangedListener(tw=new TextWatcher() {

           @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The cursor after the edit, which becomes the end of the word span.
                int cursorPosition = myTextBox.getSelectionStart();
                String str = s.toString();
                try {
                    // Text with only whitespace stops here; this also covers the clear button's
                    // setText("").
                    if (str.trim().length() < 1)
                        return;
                    char ci =' ';
                    try{
                        // ci keeps its default ' ' when start is at or beyond the trimmed length.
                        // For example, typing a space at the end of "ab" gives str "ab ", start 2,
                        // trimmed length 2, so ci stays ' '.
                        if (str.trim().length() > start) {
                            ci = str.charAt(start);
                        }

                        if (ci == ' ') {
                            try {
                                System.out.println("in looop");
                            } catch (NullPointerException ne) {
                            }
                        }
                    }
                    catch(NullPointerException np)
                    {
                        System.out.println("in NullPointerException");
                        callitemList.contains(str.charAt(start-1));
                    }


                    // The else branch runs only when count is 0, before is not 1 and ci is ' '. A
                    // one-character backspace (before 1, count 0) therefore takes the first branch
                    // and then does nothing, because before <= count fails.
                    if (!(before != 1 && count == 0 && ci==' ')) {
                        // Worked case: typing a space after "namaste" gives before 0, count 1,
                        // start 7, and str.charAt(7) is ' ', which is in the list.
                        // FirstChangeString("namaste ", 8) then starts a request. A typed letter
                        // is not in the list, so nothing happens.
                        if (before <= count && callitemList.contains(str.charAt(start))) {
                            FirstChangeString(str, cursorPosition);
                        }
                    }else{
                        // With start 0, charAt(-1) throws; the outer catch logs it and no lookup
                        // runs.
                        if(!callitemList.contains(str.charAt(start-1)))
                            ChangeStringBackSpace(str, cursorPosition);
                    }


                } catch (Exception e) {
                    Log.e("onTextChanged()", "ERROR : "+e);
                    return;
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }

        });

        img_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(push_animation);
                share();

            }
        });

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(push_animation);
                onBackPressed();

            }
        });

        img_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(push_animation);
                // Copies the whole box text, not a selection.
                String text =myTextBox.getText().toString();
                setClipboard(DemoActivity.this,text);
                Toast.makeText(DemoActivity.this,"Copied...",Toast.LENGTH_LONG).show();

            }
        });

        img_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(push_animation);
                // The watcher stays attached, but onTextChanged returns at its empty-text check.
                myTextBox.setText("");
            }
        });


    }
    @SuppressLint("NewApi")
    private void  setClipboard(Context context, String text) {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            ClipboardManager clipboard = (ClipboardManager)
                    context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(text);
        } else {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager)
                    context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Copied Text", text);
            clipboard.setPrimaryClip(clip);
        }
    }


    /**
     * Sends the box text as an ACTION_SEND text/plain intent with a fixed subject, started
     * directly without a chooser.
     */
    public void share(){
        String shareBody =myTextBox.getText().toString();
        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Subject Here");
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
        startActivity(sharingIntent);
    }


    /**
     * Sets the word span and snapshot for the current edit, then requests conversion of the whole
     * text.
     */
    public void FirstChangeString(String str, int cursorPosition) {

        OldMainString = new StringBuffer(str);
        StringBuffer fdata = new StringBuffer(str);
        pAOldWord = cursorPosition;
        OldWord = fdata.toString();
        // The scan starts two before the cursor so it skips the separator just typed at pAOldWord
        // - 1. For "hello world " with the cursor at 12, i starts at 10, finds ' ' at 5, and sets
        // pbOldWord 6. The do-while reads charAt(i) before testing i, so a cursor below 2 makes
        // charAt throw into onTextChanged's catch.
        int i = pAOldWord - 2;
        pbOldWord = 0;
        do {

            if (callitemList.contains(fdata.charAt(i))) {
                pbOldWord = i + 1;
                break;
            }
            i--;
        } while (i > -1);
        // The whole current text is sent, not only the marked word. The response handler then
        // replaces that text in the box.
        sendRequest(OldWord);
    }

    /**
     * Takes the last element of a 2-, 3- or 4-item result as the candidate, records it in reslist,
     * and rewrites the word span and cursor with the watcher detached; on a JSON read failure it
     * shows the error toast first.
     */
    private void replacechangelocal(JSONArray result, String str, String newdata) {
        String candidate=null;
        try{
            int leng = result.length();
            if (leng == 2) {
                candidate = (String) result.get(1);
            }
            else if (leng == 3) {
                candidate = (String) result.get(2);
            }
            else if (leng == 4) {
                candidate = (String) result.get(3);
            }

            try {
                String first = (String) result.get(0);
            } catch (JSONException ed) {
            }
        }
        catch(JSONException e)
        {

            errormessage();
            resrvalues s=new resrvalues();
            s.setEngword(null);
            s.setMalword(null);
            reslist.add(s);

            callitemList.contains(newdata.charAt(newdata.length() - 1));

            myTextBox.setText(null);
            myTextBox.setSelected(true);
            myTextBox.removeTextChangedListener(tw);
            myTextBox.setSelection(pAOldWord - str.length() + candidate.length());

            myTextBox.addTextChangedListener(tw);

        }


        try{

            resrvalues s=new resrvalues();
            s.setEngword(candidate);
            s.setMalword(null);
            reslist.add(s);

            // A separator at the end of newdata is replaced by a space after the span; otherwise
            // newdata's last character is kept.
            if(callitemList.contains(newdata.charAt(newdata.length() - 1))){
                newdata = OldMainString.replace(pbOldWord, pAOldWord, (String) null +" " ).toString();
            }else
            {
                newdata = OldMainString.replace(pbOldWord, pAOldWord, (String) null + newdata.charAt(newdata.length() - 1) ).toString();

            }


            myTextBox.setText(newdata);
            myTextBox.setSelected(true);
            myTextBox.removeTextChangedListener(tw);
            myTextBox.setSelection(pAOldWord - str.length() + ((String) null).length());

            myTextBox.addTextChangedListener(tw);
        }
        catch(Exception e2)
        {
            e2.printStackTrace();
        }

    }


    /**
     * Returns element 0 of the result, or null when result is null, empty, or when a cast fails.
     * The candidate described below is only logged.
     */
    public String replacechangestring(JSONArray result)
    {
        String candidate = null;
        if(result ==null)
        {
            return candidate;
        }

        String first = null;
        int leng = result.length();
        try {

            // The candidate is the last element for arrays of 2, 3 or 4 items, and index 6 for 7
            // items. Any other length leaves candidate null.
            if (leng == 2) {
                candidate = (String) result.get(1);
            } else if (leng == 3) {
                candidate = (String) result.get(2);
            } else if (leng == 4) {
                candidate = (String) result.get(3);
            } else if (leng == 7) {
                candidate = (String) result.get(6);
            }

            Log.d("candidate",String.valueOf(candidate));

            try {

                // An empty array throws JSONException here, which leaves first null.
                first = (String) result.get(0);
            } catch (JSONException ed) {


            }

        }
        catch(Exception e)
        {
        }




        return first;
    }

    /**
     * Stores the result under a key taken from the current time. The millisecond value is cast to
     * int, which keeps only its low 32 bits, and Math.abs then makes it non-negative, except for
     * Integer.MIN_VALUE, which stays negative.
     */
    public void Localsaving(JSONArray result){
        try
        {

            Beandb.storemalay(result, Math.abs((int)(new GregorianCalendar().getTimeInMillis())),getApplicationContext());
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    @SuppressLint("WrongConstant")
    public void errormessage()
    {
        Toast.makeText(getApplicationContext(), "Something went wrong, check your internet connection",
                Toast.LENGTH_SHORT).show();
    }

    /**
     * Finds the word that ends at the cursor after a deletion and, if reslist has an entry whose
     * malword equals it, swaps in that entry's engword.
     */
    public void ChangeStringBackSpace(String str, int cursorPosition) {

        OldMainString = new StringBuffer(str);
        StringBuffer fdata = new StringBuffer(str);

        pAOldWord = cursorPosition;
        OldWord = fdata.toString();
        // The scan starts at cursor - 1, because no separator was just typed. For "abc def" with
        // the cursor at 7, it stops at ' ' at index 3, so pbOldWord is 4 and the word is "def".
        int i = pAOldWord - 1;
        pbOldWord = 0;
        do {
            if (callitemList.contains(fdata.charAt(i))) {
                pbOldWord = i + 1;
                break;
            }
            i--;
        } while (i > -1);

        String newdata = fdata.subSequence(pbOldWord, pAOldWord).toString();
        int r =  -1;
        for (resrvalues res1 : reslist){
            r++;

            // getMalword must return non-null for every entry checked before a match; otherwise
            // equals throws into onTextChanged's catch.
            if (res1.getMalword().equals(newdata))
            {

                // This setText runs with the watcher still attached, so onTextChanged sees it as a
                // new edit.
                newdata = OldMainString.replace(pbOldWord, pAOldWord, res1.getEngword()).toString();
                // Moves the span end to just after the inserted engword, which is also where the
                // cursor goes.
                pAOldWord = pbOldWord + res1.getEngword().length();

                myTextBox.setText(newdata);
                myTextBox.setSelection(pAOldWord);

                resstringpos=r;
                return;

            }
        }
    }

    /**
     * Lists every element of a 2-, 3- or 4-item result in a popup under tv; picking an item writes
     * it plus a space into the word span and records the pick in reslist at resstringpos.
     */
    private void showPopup(JSONArray result)
    {
        final ArrayList<String> arrayList=new ArrayList<>();
        final String engword;
        try {
            String s = (String) result.get(0);

        } catch (JSONException e) {
            // A missing element 0 only shows the toast; the second read below throws again and
            // lands in the JSONException catch, which moves the cursor to the end.
            errormessage();
        }

        try{
            final String candidate;
            String first = (String) result.get(0);
            String last;
            int s=result.length();
            if(s==2)
            {
                last = (String) result.get(1);

                arrayList.add(first);
                arrayList.add(last);
                engword=last;
                candidate=last;
            }
            else if(s==3)
            {
                String a=(String)result.get(1);
                last = (String) result.get(2);

                arrayList.add(first);
                arrayList.add(a);
                arrayList.add(last);
                engword=last;
                candidate=last;
            }
            else if(s==4)
            {
                String a=(String)result.get(1);
                String b=(String)result.get(2);
                last = (String) result.get(3);

                arrayList.add(first);
                arrayList.add(a);
                arrayList.add(b);
                arrayList.add(last);
                engword=last;
                candidate=last;
            }
            else
            {
                // Any other length gives an empty list and a null candidate.
                last=null;
                candidate=last;
                engword=last;
            }

            LayoutInflater layoutInflater
                    = (LayoutInflater)getApplicationContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            @SuppressLint("WrongConstant") final View popupView = layoutInflater.inflate(R.layout.popwindow, null);
            // The popup is 350 px wide and as tall as its content.
            final PopupWindow popupWindow = new PopupWindow(
                    popupView, 350, WindowManager.LayoutParams.WRAP_CONTENT);


            popupWindow.setBackgroundDrawable(new ShapeDrawable());
            popupWindow.setFocusable(true);
            popupWindow.getContentView().setFocusableInTouchMode(true);
            // dismiss the popup on any key press
            popupWindow.getContentView().setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Only the first key-down of a press closes the popup; repeats and key-ups are
                    // passed on.
                    if ((event.getRepeatCount() == 0) &&
                            (event.getAction() == KeyEvent.ACTION_DOWN)) {
                        popupWindow.dismiss();
                        return true;
                    }
                    return false;
                }
            });

            final ListView lst=popupView.findViewById(R.id.list);
            lst.setAdapter(new ArrayAdapter<String>(getApplicationContext(),R.layout.customlist, arrayList));

            lst.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // The trailing space is counted in lengthofstring below, so the cursor lands
                    // after it.
                    String res = arrayList.get(position)+" ";

                    resrvalues chosen = new resrvalues();
                    chosen.setEngword(engword);
                    chosen.setMalword(arrayList.get(position));
                    reslist.set(resstringpos, chosen);
                    myTextBox.setText(OldMainString.replace(pbOldWord, pAOldWord, res).toString());
                    myTextBox.setSelected(true);
                    int lengthofstring = res.length();
                    // The cursor moves from the old span end by the difference between the picked
                    // text plus its space and the candidate's length.
                    myTextBox.setSelection(pAOldWord - candidate.length() + lengthofstring);
                    popupWindow.dismiss();

                }
            });

            // Anchored under tv, shifted 50 px right and 30 px up.
            popupWindow.showAsDropDown(tv, 50, -30);

        }

        catch (JSONException e) {
            e.printStackTrace();
            myTextBox.setSelection(myTextBox.getText().length());


        }


    }


    //Send get methos to retrieve value
    private void sendRequest(String val) {
        // The text as typed, which the answer is matched against; the URL carries it encoded.
        final String sent = val;
        // Uri.encode percent-encodes the text, with spaces becoming %20; for example "namaste "
        // becomes "namaste%20".
        val = Uri.encode(val);

        // The == tests match because code is always an element of languageCodes, and those string
        // literals are interned to the same objects as the literals here. A code built at runtime
        // would fall through to the final else. Each branch differs only in the ime suffix
        // transliteration_en_<code> and asks for 3 suggestions.
        if(code=="gu"){
            sb=new StringBuilder();
            sb.append("https://www.google.com/inputtools/request?text=");
            sb.append(val);
            sb.append("&ime=transliteration_en_gu&num=3");
        }
        else if(code=="hi"){
            sb=new StringBuilder();
            sb.append("https://www.google.com/inputtools/request?text=");
            sb.append(val);
            sb.append("&ime=transliteration_en_hi&num=3");
        }
        else if(code=="am"){
            sb=new StringBuilder();
            sb.append("https://www.google.com/inputtools/request?text=");
            sb.append(val);
            sb.append("&ime=transliteration_en_am&num=3");
        }
        else if(code=="ar"){
            sb=new StringBuilder();
            sb.append("https://www.google.com/inputtools/request?text=");
            sb.append(val);
            sb.append("&ime=transliteration_en_ar&num=3");
        }
        else if(code=="be"){
            sb=new StringBuilder();
            sb.append("https://www.google.com/inputtools/request?text=");
            sb.append(val);
            sb.append("&ime=transliteration_en_be&num=3");
        }
        else if(code=="bn"){
            sb=new StringBuilder();
            sb.append("https://www.google.com/inputtools/request?text=");
            sb.append(val);
            sb.append("&ime=transliteration_en_bn&num=3");
        }
        else if(code=="bg"){
            sb=new StringBuilder();
            sb.append("https://www.google.com/inputtools/request?text=");
            sb.append(val);
            sb.append("&ime=transliteration_en_bg&num=3");
        }
        else if(code=="el"){
            sb=new StringBuilder();
            sb.append("https://www.google.com/inputtools/request?text=");
            sb.append(val);
            sb.append("&ime=transliteration_en_el&num=3");
        }
        else if(code=="he"){
            sb=new StringBuilder();
            sb.append("https://www.google.com/inputtools/request?text=");
            sb.append(val);
            sb.append("&ime=transliteration_en_he&num=3");
        }
        else if(code=="kn"){
            sb=new StringBuilder();
            sb.append("https://www.google.com/inputtools/request?text=");
            sb.append(val);
            sb.append("&ime=transliteration_en_kn&num=3");
        }
        else if(code=="ml"){
            sb=new StringBuilder();
            sb.append("https://www.google.com/inputtools/request?text=");
            sb.append(val);
            sb.append("&ime=transliteration_en_ml&num=3");
        }
        else if(code=="mr"){
            sb=new StringBuilder();
            sb.append("https://www.google.com/inputtools/request?text=");
            sb.append(val);
            sb.append("&ime=transliteration_en_mr&num=3");
        }
        else if(code=="ne"){
            sb=new StringBuilder();
            sb.append("https://www.google.com/inputtools/request?text=");
            sb.append(val);
            sb.append("&ime=transliteration_en_ne&num=3");
        }
        else if(code=="or"){
            sb=new StringBuilder();
            sb.append("https://www.google.com/inputtools/request?text=");
            sb.append(val);
            sb.append("&ime=transliteration_en_or&num=3");
        }
        else if(code=="fa"){
            sb=new StringBuilder();
            sb.append("https://www.google.com/inputtools/request?text=");
            sb.append(val);
            sb.append("&ime=transliteration_en_fa&num=3");
        }
        else if(code=="pa"){
            sb=new StringBuilder();
            sb.append("https://www.google.com/inputtools/request?text=");
            sb.append(val);
            sb.append("&ime=transliteration_en_pa&num=3");
        }
        else if(code=="ru"){
            sb=new StringBuilder();
            sb.append("https://www.google.com/inputtools/request?text=");
            sb.append(val);
            sb.append("&ime=transliteration_en_ru&num=3");
        }
        else if(code=="sa"){
            sb=new StringBuilder();
            sb.append("https://www.google.com/inputtools/request?text=");
            sb.append(val);
            sb.append("&ime=transliteration_en_sa&num=3");
        }
        else if(code=="sr"){
            sb=new StringBuilder();
            sb.append("https://www.google.com/inputtools/request?text=");
            sb.append(val);
            sb.append("&ime=transliteration_en_sr&num=3");
        }
        else if(code=="si"){
            sb=new StringBuilder();
            sb.append("https://www.google.com/inputtools/request?text=");
            sb.append(val);
            sb.append("&ime=transliteration_en_si&num=3");
        }
        else if(code=="ta"){
            sb=new StringBuilder();
            sb.append("https://www.google.com/inputtools/request?text=");
            sb.append(val);
            sb.append("&ime=transliteration_en_ta&num=3");
        }
        else if(code=="te"){
            sb=new StringBuilder();
            sb.append("https://www.google.com/inputtools/request?text=");
            sb.append(val);
            sb.append("&ime=transliteration_en_te&num=3");
        }
        else if(code=="ti"){
            sb=new StringBuilder();
            sb.append("https://www.google.com/inputtools/request?text=");
            sb.append(val);
            sb.append("&ime=transliteration_en_ti&num=3");
        }
        else if(code=="uk"){
            sb=new StringBuilder();
            sb.append("https://www.google.com/inputtools/request?text=");
            sb.append(val);
            sb.append("&ime=transliteration_en_uk&num=3");
        }
        else if(code=="ur"){
            sb=new StringBuilder();
            sb.append("https://www.google.com/inputtools/request?text=");
            sb.append(val);
            sb.append("&ime=transliteration_en_ur&num=3");
        }
        else{
            sb=new StringBuilder();
            sb.append("https://www.google.com/inputtools/request?text=");
            sb.append(val);
            sb.append("&ime=transliteration_en_gu&num=3");
        }
        // One queue serves every request of this screen; onDestroy stops it.
        if (queue == null) queue = Volley.newRequestQueue(this);// this = context

        // A StringRequest built without a method argument is a GET. The response and error
        // listeners run on the main thread, which is why they can touch the views.
        StringRequest stringRequest = new StringRequest(sb.toString(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // On success the sent text is replaced with element 0 of the response plus
                        // a space; what was typed after it stays. The answer to an older request,
                        // or to text that has changed since, is dropped.
                        JSONArray s = jsonparse.json(response, response);
                        String s1= replacechangestring(s);

                        Log.d("aaa",String.valueOf(s1));
                        if(s1!=null) {

                            try {
                                String typed = myTextBox.getText().toString();
                                if (!sent.equals(OldWord) || !typed.startsWith(sent)) return;
                                // For sent "namaste " and typed "namaste k", rest is "k". If s1 is
                                // X, the box becomes "X k" and the cursor goes to its end.
                                String rest = typed.substring(sent.length());
                                // The listener is removed before these programmatic edits and
                                // re-added afterwards, so they do not re-trigger conversion.
                                myTextBox.removeTextChangedListener(tw);
                                myTextBox.setText(s1+" "+rest);
                                myTextBox.setSelected(true);

                                // The cursor is placed after the text but before the added space,
                                // or at the end of what was typed after it.
                                myTextBox.setSelection(rest.isEmpty() ? s1.length() : myTextBox.length());
                                myTextBox.addTextChangedListener(tw);
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }
                        }
                        else {

                            // Reached when the reply yields no element 0 or it is not a String.
                            errormessage();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP failures show Volley's error message in a long toast; the text
                // box is left unchanged.
                Toast.makeText(getApplicationContext(),error.getMessage(),Toast.LENGTH_LONG).show();
            }
        });
        queue.add(stringRequest);
    }

    /**
     * Hides the soft keyboard attached to the window of the given view.
     */
    public void hideKeyboard(View view) {
        InputMethodManager inputMethodManager =(InputMethodManager)getApplicationContext().getSystemService(
                Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(),0);
    }

    /**
     * Fills the spinner from languageNames and keeps code and the stored preferences in step with
     * the user's choice.
     */
    private void initCustomSpinner() {

        Spinner spinnerCustom = findViewById(R.id.spinnerCustom);

        // Application of the Array to the Spinner
        spinnerCustom.setAdapter(new CustomSpinnerAdapter(this,new ArrayList<>(Arrays.asList(languageNames))));
        spinnerCustom.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Saves both the code and the position, so the next launch can restore the
                // position with setSelection.
                sharedPreferencesValues.setLanguageCode(languageCodes[position]);
                code=languageCodes[position];
                sharedPreferencesValues.setCountry(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Restores the saved position. The spinner's resulting selection callback sets code, so
        // code is not set until that callback runs.
        spinnerCustom.setSelection(sharedPreferencesValues.getCountry());
    }



    @Override
    public void onResume()  { // After a pause OR at startup
        // Sets the static activity before AdMobConsent, because the consent flow is passed that
        // reference.
        try {
            super.onResume();
            activity = this;
            AdMobConsent();



        }
        catch (Exception e)
        {
            // Any exception here, including one from the ad code, is swallowed so that resuming
            // does not stop.
            e.toString();
        }

    }

    @Override
    protected void onDestroy() {
        // Stops the Volley dispatchers created in sendRequest; if no request was ever sent, the
        // queue was never made.
        if (queue != null) queue.stop();
        super.onDestroy();
    }

    /**
     * With REMOVE_ADS fixed to true, every call ends in HideViews, which collapses the ad
     * container.
     */
    private void AdMobConsent()
    {
        FastSave.getInstance().getBoolean("REMOVE_ADS", false);
        // ads are always treated as removed
        boolean REMOVE_ADS = true;

        if(!REMOVE_ADS)
        {
            // EU Consent Process
            if(eu_consent_Class.isOnline(this))
            {
                if (FastSave.getInstance().getBoolean("EEA_USER", false)) // EEA USERS
                {
                    if(FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) // YES SAVED CONSENT
                    {
                        AdsProcess();
                    }
                    else   // NO SAVED CONSENT - ASK FOR CONSENT
                    {
                        eu_consent_Class.DoConsentProcess(this,activity);
                    }
                }
                else  // NON EEA USERS
                {
                    AdsProcess();
                }
            }
            else // NO INTERNET CONNECTION
            {
                HideViews();
            }

        }
        else // REMOVE ADS
        {
            HideViews();
        }
    }

    /**
     * Loads ads only when the stored GOOGLE_PLAY_STORE_USERS_ONLY flag is true; otherwise the ad
     * container is collapsed.
     */
    private void AdsProcess()
    {
        if(FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false))   // SHOW ONLY GOOGLE PLAY USERS AD
        {
            LoadAd();
        }
        else  //HIDE ALL
        {
            HideViews();
        }
    }

    /**
     * Sets the ad container to GONE, so it takes no layout space, and stores it in rel_ad_layout.
     */
    private void HideViews()
    {
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }
    RelativeLayout rel_ad_layout;
    /**
     * Builds the banner and interstitial requests, adds a SMART_BANNER AdView at full width to the
     * ad container, and preloads the interstitial. Closing the interstitial calls BackScreen, so
     * the screen finishes after the ad.
     */
    private void LoadAd()
    {
        try {
            Bundle extras = new Bundle();
            // An "npa" value of "1" in the AdMob extras requests non-personalized ads; it is
            // attached only when SHOW_NON_PERSONALIZE_ADS is stored as true.
            extras.putString("npa", "1");
            if(FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false))   // SHOW ONLY NON PERSONALIZE AD IF USER NOT GIVE CONSENT [ REQUIRED ONLY TARGETING FOR EU USERS ]
            {
                banner_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();

                interstitial_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            }
            else
            {
                banner_adRequest = new AdRequest.Builder().build();
                interstitial_adRequest = new AdRequest.Builder().build();
            }


            rel_ad_layout = findViewById(R.id.ad_layout);

            AdView adView = new AdView(DemoActivity.this);
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdUnitId(eu_consent_Helper.admob_banner_ad_unit);
            adView.loadAd(banner_adRequest);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            rel_ad_layout.addView(adView, params);



            admob_interstitial = new InterstitialAd(this);
            admob_interstitial.setAdUnitId(eu_consent_Helper.admob_interstial_ad_id);
            admob_interstitial.loadAd(interstitial_adRequest);
            admob_interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {

                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    BackScreen();

                }

                @Override
                public void onAdFailedToLoad(int errorCode) {

                }
            });

        }
        catch (Exception r)
        {
            r.printStackTrace();
        }
    }

    /**
     * Multiplies by the system display density and truncates. For example, 16 dp at density 2.0
     * gives 32 px, and 5 dp at density 1.5 gives 7 px.
     */
    public int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Runs the default back handling first, then BackScreen, which finishes without a transition
     * animation.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        FastSave.getInstance().getBoolean("REMOVE_ADS", false);
        // ads are always treated as removed
        boolean REMOVE_ADS = true;

        if(!REMOVE_ADS)
        {
            ShowInterstitialAd();
        }
        else // REMOVE ADS
        {
            BackScreen();
        }

    }


    /**
     * Shows the interstitial only if one has been created and has finished loading; otherwise it
     * leaves at once through BackScreen.
     */
    private void ShowInterstitialAd()
    {
        if(admob_interstitial!=null)
        {
            if(admob_interstitial.isLoaded())
            {
                admob_interstitial.show();
            }
            else
            {
                BackScreen();
            }
        }
        else
        {
            BackScreen();
        }

    }

    /**
     * overridePendingTransition(0, 0) after finish removes the exit animation.
     */
    private void BackScreen()
    {
        finish();
        overridePendingTransition(0, 0);
    }


}
