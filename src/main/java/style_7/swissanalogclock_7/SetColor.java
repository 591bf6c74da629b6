/*
 * Edits the secondary and background colours on the shared Settings through ColorPickerDialog, and
 * lets the user pick a background image with a content picker. The swatches and the preview show
 * the choices before anything is stored. OK writes both colours and, when an image was picked,
 * back.png with an image_update stamp. It then hands the editor to saveAndFinish, and leaving any
 * other way drops every change.
 */
package style_7.swissanalogclock_7;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import analog.clock.face.BaseActivity;
import analog.clock.face.ColorPickerDialog;
import analog.clock.face.WidgetUtils;

// Colours of the seconds and texts and of the background, and the background image.
public class SetColor extends BaseActivity {

    // The picked image; OK stores it as back.png.
    public Bitmap image;

    @Override
    public final void onCreate(Bundle bundle) {
        // The layout is set first so that BaseActivity.onCreate can find the preview and the
        // background view.
        setContentView(R.layout.set_color);
        super.onCreate(bundle);
        // preview.settings is GlobalSettings.settings, so the swatches show the in-memory values,
        // which survive a recreation.
        showColor(R.id.color_2, preview.settings.colorSecondary);
        showColor(R.id.color_back, preview.settings.colorBack);
    }

    public void showColor(int id, int color) {
        findViewById(id).setBackgroundColor(color);
    }

    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ok) {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit()
                    .putInt("color_secondary", preview.settings.colorSecondary)
                    .putInt("color_back", preview.settings.colorBack);
            if (image != null) {
                // try-with-resources closes the stream even when compress throws. PNG is lossless,
                // so the quality of 100 has no effect.
                try (FileOutputStream out = new FileOutputStream(new File(getFilesDir(), "back.png"))) {
                    image.compress(Bitmap.CompressFormat.PNG, 100, out);
                    // The stamp is set only when the write raised no exception. A new value
                    // changes the stored preferences, so preference listeners see a change.
                    editor.putLong("image_update", System.currentTimeMillis());
                } catch (IOException e) {
                    // A failed write still lets the colours be saved below; only the image is
                    // dropped.
                    Toast.makeText(this, ":(", Toast.LENGTH_LONG).show();
                }
            }
            saveAndFinish(editor);
        } else if (id == R.id.image) {
            // Request code 2 marks this pick for onActivityResult.
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 2);
        } else {
            // a swatch: its id is the dialog's request code
            Bundle arguments = new Bundle();
            arguments.putString("title", view.getContentDescription().toString());
            arguments.putInt("request_code", id);
            // Any id other than R.id.color_2 opens the dialog with the background colour.
            arguments.putInt("color", id == R.id.color_2 ? preview.settings.colorSecondary : preview.settings.colorBack);
            ColorPickerDialog dialog = new ColorPickerDialog();
            dialog.setArguments(arguments);
            dialog.show(getFragmentManager(), "color");
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A file that cannot be read as an image leaves the background as it was.
        if (requestCode == 2 && resultCode == RESULT_OK && intent != null && intent.getData() != null) {
            // The chosen content URI is passed to loadBackground as a string.
            Bitmap bitmap = WidgetUtils.loadBackground(this, intent.getData().toString());
            if (bitmap != null) {
                // The image is held in memory until OK writes it, and leaving without OK discards
                // it.
                image = bitmap;
                ((ImageView) findViewById(R.id.iv_back)).setImageBitmap(bitmap);
            }
        }
    }

}
