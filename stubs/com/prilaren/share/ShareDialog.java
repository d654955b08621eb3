// Stand-in for the maker's share sheet library: shows the system share chooser for a text.
package com.prilaren.share;

import android.app.Activity;
import android.content.Intent;

public class ShareDialog {

    private final Activity activity;
    private String shareText = "";

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void setShareText(String text) {
        this.shareText = text;
    }

    public void show() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, shareText);
        activity.startActivity(Intent.createChooser(intent, null));
    }
}
