/*
 * Lets the user multi-select JPEG and PNG files from the public Pictures folder. On confirm it
 * appends them to the shared Bimp selection, notifies the NotifyCallBackManager listeners and
 * closes.
 */
package com.evdazo.f3.android.module.snsc.ui;

import android.app.ListActivity;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.evdazo.f3.android.corea.listener.NotifyCallBackManager;
import com.evdazo.f3.android.module.snsc.adapter.Bimp;
import com.evdazo.f3.android.module.snsc.entity.LocalImageEntity;
import com.evdazo.f3.ec690056.android.R;

import java.io.File;

public class AlbumActivity extends ListActivity implements View.OnClickListener {
    private File[] mImages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.module_snsc_form);
        findViewById(android.R.id.edit).setVisibility(View.GONE);
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // Creates the folder if it is absent before listing it.
        pictures.mkdirs();
        // Case-insensitive match on the whole name: a.JPG, b.jpeg and c.png pass, but d.gif fails,
        // and so does .png, because at least one character must come before the dot.
        mImages = pictures.listFiles((dir, name) -> name.matches("(?i).+\\.(jpe?g|png)"));
        getListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        setListAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, mImages));
        Button done = findViewById(android.R.id.button1);
        done.setText("完成");
        done.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // List positions match mImages indexes because the adapter was built from that array. Each
        // checked image uses its path as both full and thumbnail path and is added to the existing
        // selection, not in place of it.
        for (int i = 0; i < mImages.length; i++) {
            if (getListView().isItemChecked(i)) {
                LocalImageEntity image = new LocalImageEntity();
                image.setImagePath(mImages[i].getPath());
                image.setThumbnailPath(mImages[i].getPath());
                Bimp.tempSelectBitmap.add(image);
            }
        }
        NotifyCallBackManager.notifyListeners();
        finish();
    }
}
