package com.obrilio.android.dnd;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

/**
 * Screen for typing an offer on a digit keypad. The typed value is returned to the caller under
 * offerResultCode, or RESULT_CANCELED is returned on back.
 */
public class EnterOffer extends Activity {

    private static final int boxNumberTag = R.layout.activity_enter_offer; // What key to use as a tag for the buttons. We just use a unique id for a view.

    public static final String offerResultCode = "com.obrilio.android.dnd.eo.offer";
    public static final String versionCode = "com.obrilio.android.dnd.eo.vc";

    private TextView resultTV; // displays the current value chosen by the user
    private TextView[] button; // buttons user uses to select result

    private int version = Version.DEFAULT; // country version passed in by the caller
    private int result = 0; // current value is for the result being entered
    private int maxAllowed = 0; // stores the maximum value allowed

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, because Android rejects window features requested after
        // content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_enter_offer);

        resultTV = (TextView) findViewById(R.id.eoValueTV);

        findViewById(R.id.eoDeleteTV).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes the last digit, e.g. 1234 becomes 123 and 7 becomes 0.
                result /= 10;
                displayCurrentResult();
            }
        });

        findViewById(R.id.eoOKTV).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                okClicked();
            }
        });

        button = new TextView[12];
        button[0] = (TextView) findViewById(R.id.eo0TV);
        button[1] = (TextView) findViewById(R.id.eo1TV);
        button[2] = (TextView) findViewById(R.id.eo2TV);
        button[3] = (TextView) findViewById(R.id.eo3TV);
        button[4] = (TextView) findViewById(R.id.eo4TV);
        button[5] = (TextView) findViewById(R.id.eo5TV);
        button[6] = (TextView) findViewById(R.id.eo6TV);
        button[7] = (TextView) findViewById(R.id.eo7TV);
        button[8] = (TextView) findViewById(R.id.eo8TV);
        button[9] = (TextView) findViewById(R.id.eo9TV);
        button[10] = (TextView) findViewById(R.id.eo00TV);
        button[11] = (TextView) findViewById(R.id.eo000TV);
        // Each button's array index is stored as its tag, so the array order must match the key
        // meanings: 0 to 9 are digits, 10 is "00" and 11 is "000".
        for (int i=0; i<12; i++)  {
           button[i].setOnClickListener(numberOCL);
            button[i].setTag(boxNumberTag, i);
        }
        // Stays DEFAULT when the caller passes no version extra.
        version = getIntent().getIntExtra(versionCode, Version.DEFAULT);
	    // The entry is capped at 20 times the largest box value for this version.
	    maxAllowed = 20 * Version.getMaxBoxValue(version);
        displayCurrentResult();
    }

    private OnClickListener numberOCL = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int n = (Integer) v.getTag(boxNumberTag); // which number box (0-9, 10 = "00", 11 = "000")?
            long typed = result; // a long, so a key pressed at the cap cannot overflow
            if (n<10) {
                // Appends the digit, e.g. result 12 and key 7 give 127. Key "00" on 12 gives 1200.
                typed = n + typed*10;
            } else if (n == 10) {
                typed *=100;
            } else if (n == 11){
                typed *=1000;
            }
            // Clamping after every key means typing past the cap leaves the cap displayed rather
            // than rejecting the key.
            result = (int) Math.min(typed, maxAllowed);
            displayCurrentResult();
        }
    };

    private void displayCurrentResult() {
        resultTV.setText(ValueListRenderer.valueToTextForceSmallValuesClear(version, result));
    }

    private void okClicked() {
        Intent data = new Intent();
        data.putExtra(offerResultCode, result);
        this.setResult(Activity.RESULT_OK, data);
        finish();
    }

    private void cancelClicked() {
        this.setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    public void onBackPressed(){  // occurs when back key pressed when this has focus
        cancelClicked();
    }
}
