/*
 * Shows a scrollable text page whose content FileUtils.readText loads from the file named by the
 * "ContentFile" extra, with the toolbar title taken from getTitleExtra. onSaveInstanceState copies
 * that extra into the saved bundle, and onCreate reads it from there first when the activity is
 * recreated.
 */
package com.bririlin.mix.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

import com.bririlin.mix.R;
import com.bririlin.mix.app.AppBaseActivity;
import com.welnozo.openim.android.foundation.util.FileUtils;

public class PolicyAndTermsActivity extends AppBaseActivity {

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_policy_and_terms);
        this.getToolbar().setBackgroundResource(R.drawable.bg_toolbar);
        TextView textView = (TextView)this.findViewById(R.id.policy_terms_textview);
        // Lets the TextView scroll long text by dragging within its own bounds.
        textView.setMovementMethod(new ScrollingMovementMethod());
        // Saved state, which keeps the intent's "ContentFile", is read before the intent; with
        // neither holding it, the text view stays empty.
        String contentFile = null;
        if (savedInstanceState != null) {
            contentFile = savedInstanceState.getString("ContentFile", (String)null);
        } else if (this.getIntent() != null) {
            contentFile = this.getIntent().getStringExtra("ContentFile");
        }

        if (contentFile != null) {
            String content = FileUtils.readText(contentFile);
            textView.setText(content);
        }

        this.setToolbarTitle(this.getTitleExtra());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores null when the intent has no such extra, in which case the recreated screen shows
        // no text.
        outState.putString("ContentFile", this.getIntent().getStringExtra("ContentFile"));
    }
}
