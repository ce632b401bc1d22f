package com.ralrafen.hader.brand_production;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.ralrafen.hader.Support.CommonFunction;

/**
 * Starts the QR scan at once; the scanned text goes into CommonFunction.scanresult, which
 * MainActivity shows in its id field when it opens again.
 */
public class Scanner_activity extends Activity {
    CommonFunction cf;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cf = new CommonFunction(this);
        // A recreated screen is already waiting for the scanner's result.
        if (savedInstanceState == null) {
            new IntentIntegrator(this).initiateScan();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null && result.getContents() != null) {
            CommonFunction.scanresult = result.getContents();
        }
        System.out.println("scanresult" + CommonFunction.scanresult);
        // Back to the check-in screen whether the scan gave a result or was cancelled.
        CommonFunction.getLanguage();
        Intent intent = new Intent(Scanner_activity.this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(CommonFunction.STR_LANG.equals("ENG") ? "lang_eng" : "lang_ar", CommonFunction.STR_LANG);
        startActivity(intent);
        finish();
    }
}
