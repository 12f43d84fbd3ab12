/*
 * Shows a saved card image and lets the user share it. onCreate reads the image path from the
 * cardImageFile extra, decodes that file into the ImageView and wires up the share button.
 * shareImage turns the file into a content URI on Android 7.0 and later, or a file URI before
 * that, and hands it to the system chooser. Leaving through the toolbar home button or the back
 * key finishes the screen with different slide animations.
 */
package org.vv.baby.cognize.szj;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import java.io.File;

public class ShareActivity extends AppCompatActivity {

    private static final String TAG = ShareActivity.class.getSimpleName();

    ImageView iv;
    File shareFile;
    TextView btnShare;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        iv = findViewById(R.id.iv);
        btnShare = findViewById(R.id.btn_share);
        // Sharing is skipped if the file no longer exists when the button is clicked.
        btnShare.setOnClickListener(v -> {
            if (shareFile.exists()) {
                shareImage();
            }
        });
        // Posted so it runs after layout, when the button's height is known; the text size is 45%
        // of that height in pixels, so a 100 px button gets 45 px text.
        btnShare.post(() -> {
            float sp = 0.45f * btnShare.getHeight();
            btnShare.setTextSize(TypedValue.COMPLEX_UNIT_PX, sp);
        });

        String file = getIntent().getStringExtra("cardImageFile");
        // new File throws NullPointerException if the extra is absent, so callers must pass it.
        shareFile = new File(file);
        Log.d(TAG, file);
        if (shareFile.exists()) {
            Log.d(TAG, "file exist");
        }

        getShareImage(file);
    }

    private void getShareImage(String file) {
        Bitmap bmp = BitmapFactory.decodeFile(file);
        iv.setImageBitmap(bmp);
    }

    private void shareImage() {
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//Android 7.0
            // The authority string must match a FileProvider the app declares, or getUriForFile
            // throws.
            uri = FileProvider.getUriForFile(ShareActivity.this, "org.vv.baby.cognize.szj.fileprovider", shareFile);
        } else {
            uri = Uri.fromFile(shareFile);
        }

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setDataAndType(uri, "image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Lets the app that receives the share read the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent shareIntent = Intent.createChooser(intent, "share");
        startActivity(shareIntent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.view_move_left_show, R.anim.view_move_left_hide);
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Acting only when the repeat count is 0 ignores the auto-repeat events a held key sends.
        if (keyCode == KeyEvent.KEYCODE_BACK &&
                event.getRepeatCount() == 0) {
            finish();
            overridePendingTransition(R.anim.view_move_right_show, R.anim.view_move_right_hide);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
