package com.zenratia.speak.translate;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zenratia.speak.translate.Adapter.CustomSpinnerAdapter;

import java.util.ArrayList;
import java.util.Arrays;

public class KeyboardSettingActivity extends AppCompatActivity {
    /**
     * Indices line up one-to-one with languageNames, so the spinner position picks the code. Keep
     * both arrays the same length and in the same order.
     */
    String[] languageCodes = {"am","ar","be","bn","bg","en","el","gu","he","hi","kn","ml","mr",
            "ne","or","fa","pa","ru","sa","sr","si","ta","te","ti","uk","ur"};
    String[] languageNames = {"Amharic", "Arabic", "Belarusian", "Bengali", "Bulgarian", "English", "Greek",
            "Gujarati", "Hebrew", "Hindi", "Kannada", "Malayalam", "Marathi", "Nepali", "Oriya",
            "Persian", "Punjabi", "Russian", "Sanskrit", "Serbian", "Sinhala", "Tamil", "Telugu",
            "Tigrinya", "Ukranian", "Urdu"};

    /**
     *  Use shared preferences to save settings
     */
    SharedPreferencesValues sharedPreferencesValues;
    TextView tvDefaultText, tvTransltedText, tvDefaultlanguage, tvDone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_keyboard_setting);

        sharedPreferencesValues= new SharedPreferencesValues(this);

        tvDefaultText = findViewById(R.id.tv_default_text);
        tvTransltedText = findViewById(R.id.tv_translated_text);
        tvDefaultlanguage = findViewById(R.id.tv_default_language);
        tvDone = findViewById(R.id.tv_done);
        tvDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //init customized spinner
        initCustomSpinner();
    }
    private void initCustomSpinner(){
        //get spinner from the xml.
        Spinner dropdown = findViewById(R.id.spinnerCustom);
        //create a list of items for the spinner.
        ArrayList<String> items = new ArrayList<>(Arrays.asList(languageNames));

        //create an adapter to describe how the items are displayed, add items
        CustomSpinnerAdapter adapter = new CustomSpinnerAdapter(this, items);
        dropdown.setAdapter(adapter);

        //save the selected language code and position
        dropdown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // position indexes languageCodes directly; more spinner items than codes would
                // throw.
                sharedPreferencesValues.setLanguageCode(languageCodes[position]);
                sharedPreferencesValues.setCountry(position);
            }

            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The saved position is restored after the listener is attached, so it fires on open and
        // rewrites the same code and position.
        dropdown.setSelection(sharedPreferencesValues.getCountry());
    }
}
