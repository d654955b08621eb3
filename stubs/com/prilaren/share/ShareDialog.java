// Stand-in for the maker's share sheet library: shows the system share chooser for a text or an
// image (put in the media store, so other apps can read it).
package com.prilaren.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Both image methods first add the image to the media store and share the returned URI, so a null
 * insert shows nothing; the set text is also attached.
 */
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

    public void shareImageFile(String path) {
        try {
            shareImage(MediaStore.Images.Media.insertImage(activity.getContentResolver(), path, "share", null));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void shareBitmap(Bitmap bitmap) {
        shareImage(MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap, "share", null));
    }

    private void shareImage(String uri) {
        if (uri == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(uri));
        intent.putExtra(Intent.EXTRA_TEXT, shareText);
        activity.startActivity(Intent.createChooser(intent, null));
    }
}
