/*
 * Shows a colour-picker dialog whose red, green and blue seek bars define an opaque colour,
 * previewed in a rounded swatch. Below the bars are a row of preset swatches and a row of shades
 * running from black through one preset to white. Seek bars move through animateToColor, and each
 * progress change repaints the preview in onProgressChanged. The OK button passes the dialog to
 * ColorApplyListener, which reads currentColor and requestCode.
 */
package analog.clock.face;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import style_7.swissanalogclock_7.R;

public final class ColorPickerDialog extends DialogFragment implements SeekBar.OnSeekBarChangeListener {
    /**
     * Stored as RGB without alpha; swatch fills and tags add 0xff000000. This count also sets how
     * many shade swatches are built, and updateGradient fills them with the 13 shades from
     * gradientColors, so the two counts must stay equal.
     */
    public static final int[] presetColors = new int[]{
            0xff0000, 0xff8000, 0xffff00, 0x80ff00, 0x00ff00,
            0x00ff80, 0x00ffff, 0x0080ff, 0x0000ff, 0x8000ff,
            0xff00ff, 0xff0080, 0x808080
    };

    public SeekBar redSeekBar, greenSeekBar, blueSeekBar;
    public int requestCode;
    public View colorView, dialogView;

    /**
     * Derives an array of 13 colours from between black, the given colour, and
     * white.
     *
     * @param color The base colour's RGB value.
     * @return The array of colours.
     */
    public static int[] gradientColors(int color) {
        // Forcing full alpha makes every gradient stop opaque, so sampled shades can equal opaque
        // colours exactly.
        color |= 0xff000000;
        Bitmap bitmap = Bitmap.createBitmap(13, 1, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // With null positions the three stops are spread evenly across the 13 pixels. The left
        // half darkens towards black, the right half lightens towards white, and the base colour
        // lies near index 6.
        paint.setShader(new LinearGradient(0, 0, bitmap.getWidth(), 0, new int[]{
                0xff000000, color, 0xffffffff
        }, null, Shader.TileMode.CLAMP));
        canvas.drawPaint(paint);
        int[] colors = new int[13];
        for (int i = 0; i < colors.length; i++) {
            colors[i] = bitmap.getPixel(i, 0);
            // For a grey base, with equal red, green and blue, the end shades are replaced by
            // exact black and white. The grey preset's row then contains those two colours for the
            // exact-match search in onCreateDialog.
            if (Color.blue(color) == Color.red(color) && Color.blue(color) == Color.green(color)) {
                switch (i) {
                    case 0:
                        colors[i] = 0xff000000;
                        break;
                    case 12:
                        colors[i] = 0xffffffff;
                        break;
                }
            }
        }
        bitmap.recycle();
        return colors;
    }

    /**
     * Gets the currently displayed colour.
     *
     * @return An int containing an RGB value.
     */
    public final int currentColor() {
        // Requires onCreateDialog to have assigned the three seek bars.
        return Color.argb(0xff, redSeekBar.getProgress(), greenSeekBar.getProgress(),
                blueSeekBar.getProgress());
    }

    /**
     * Animates the seek bars to the given colour.
     *
     * @param color The colour's RGB value.
     */
    public final void animateToColor(int color) {
        // Each channel gets its own parallel 500 ms animator from the bar's current progress to
        // the target. ProgressAnimationListener applies each frame, and the alpha of the color
        // argument is ignored.
        ValueAnimator anim = ValueAnimator.ofInt(redSeekBar.getProgress(),
                Color.red(color));
        anim.setDuration(500);
        anim.addUpdateListener(new ProgressAnimationListener(redSeekBar));
        anim.start();
        anim = ValueAnimator.ofInt(greenSeekBar.getProgress(),
                Color.green(color));
        anim.setDuration(500);
        anim.addUpdateListener(new ProgressAnimationListener(greenSeekBar));
        anim.start();
        anim = ValueAnimator.ofInt(blueSeekBar.getProgress(),
                Color.blue(color));
        anim.setDuration(500);
        anim.addUpdateListener(new ProgressAnimationListener(blueSeekBar));
        anim.start();
    }

    /**
     * Updates the gradient bar according to the single preset colour.
     *
     * @param color The base colour's RGB value.
     */
    public final void updateGradient(int color) {
        // Shade i goes to child i of the gradient row, so the row needs at least 13 children.
        int[] gradientColors = gradientColors(color);
        LinearLayout gradientBar = dialogView.findViewById(R.id.gradient);
        int newColor;
        View view;
        int oldColor;
        for (int i = 0; i < gradientColors.length; ++i) {
            newColor = gradientColors[i];
            view = gradientBar.getChildAt(i);
            // The tag holds the colour the swatch last received, 0 for a new swatch. It is
            // replaced at once, while the fade runs from the old value.
            oldColor = (int) view.getTag();
            view.setTag(newColor);
            // Alpha is masked off and no leading zeros are added, so opaque green 0xff00ff00 is
            // described as "ff00".
            view.setContentDescription(Integer.toHexString(newColor & 0xffffff));
            if (Build.VERSION.SDK_INT >= 26)
                view.setTooltipText(Integer.toHexString(newColor & 0xffffff));
            // ArgbEvaluator blends each channel separately instead of interpolating the packed int
            // as one number.
            ObjectAnimator.ofObject((GradientDrawable) view.getBackground(), "color", new ArgbEvaluator(), oldColor, newColor)
                    .setDuration(500)
                    .start();
        }
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        String title = getArguments().getString("title");
        requestCode = getArguments().getInt("request_code");
        // A recreated dialog takes the colour saved by onSaveInstanceState instead of the original
        // argument, so the user's edits survive.
        int color = (savedInstanceState == null ? getArguments() : savedInstanceState).getInt("color");
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        dialogView = inflater.inflate(R.layout.pref_color, null);
        redSeekBar = dialogView.findViewById(R.id.seekBarR);
        greenSeekBar = dialogView.findViewById(R.id.seekBarG);
        blueSeekBar = dialogView.findViewById(R.id.seekBarB);
        colorView = dialogView.findViewById(R.id.color_view);
        animateToColor(color);
        redSeekBar.setOnSeekBarChangeListener(this);
        greenSeekBar.setOnSeekBarChangeListener(this);
        blueSeekBar.setOnSeekBarChangeListener(this);
        redSeekBar.getProgressDrawable().setColorFilter(0xffffffff, PorterDuff.Mode.SRC_IN);
        redSeekBar.getThumb().setColorFilter(0xffffffff, PorterDuff.Mode.SRC_IN);
        greenSeekBar.getProgressDrawable().setColorFilter(0xffffffff, PorterDuff.Mode.SRC_IN);
        greenSeekBar.getThumb().setColorFilter(0xffffffff, PorterDuff.Mode.SRC_IN);
        blueSeekBar.getProgressDrawable().setColorFilter(0xffffffff, PorterDuff.Mode.SRC_IN);
        blueSeekBar.getThumb().setColorFilter(0xffffffff, PorterDuff.Mode.SRC_IN);
        int minHeight = getResources().getDimensionPixelSize(R.dimen.dp_min);
        LinearLayout preset = dialogView.findViewById(R.id.preset),
                gradient = dialogView.findViewById(R.id.gradient);
        // Weight 1 on both makes the swatches share the row width equally. Only later swatches get
        // the 1 dp left margin, leaving gaps between neighbours but none before the first.
        LinearLayout.LayoutParams first = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1),
                subsequent = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        subsequent.setMargins(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                1, getResources().getDisplayMetrics())), 0, 0, 0);
        FrameLayout.LayoutParams coloredParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        View.OnClickListener presetClickListener = new PresetClickListener(this);
        View.OnClickListener gradientClickListener = new GradientClickListener(this);
        float swatchCorner = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                4, getResources().getDisplayMetrics());
        GradientDrawable swatchBack = new GradientDrawable();
        // Add background to the colour swatch
        swatchBack.setCornerRadius(swatchCorner);
        // The preview keeps this GradientDrawable as its background, and the cast in
        // onProgressChanged depends on it.
        colorView.setBackground(swatchBack);
        for (int i = 0; i < presetColors.length; ++i) {
            View swatch = new View(dialogView.getContext());
            swatch.setMinimumHeight(minHeight);
            GradientDrawable swatchFront = new GradientDrawable();
            swatchFront.setCornerRadius(swatchCorner);
            swatchFront.setColor(presetColors[i] | 0xff000000);
            swatch.setBackground(swatchFront);
            swatch.setTag(presetColors[i] | 0xff000000);
            swatch.setOnClickListener(presetClickListener);
            // The description and tooltip use the 24-bit value, so 0xff8000 reads "ff8000".
            swatch.setContentDescription(Integer.toHexString(presetColors[i]));
            if (Build.VERSION.SDK_INT >= 26)
                swatch.setTooltipText(Integer.toHexString(presetColors[i]));
            if (i == 0)
                preset.addView(swatch, first);
            else
                preset.addView(swatch, subsequent);

            // Each shade swatch starts uncoloured with tag 0, so the first updateGradient fades it
            // in from transparent.
            swatch = new View(dialogView.getContext());
            swatch.setMinimumHeight(minHeight);
            GradientDrawable swatchMask = new GradientDrawable();
            swatchMask.setCornerRadius(swatchCorner);
            swatch.setBackground(swatchMask);
            swatch.setOnClickListener(gradientClickListener);
            swatch.setTag(0);
            if (i == 0)
                gradient.addView(swatch, first);
            else
                gradient.addView(swatch, subsequent);
        }
        // Is this colour in the gradient of one of the presets?
        int found = -1;
        // The labelled break leaves both loops at the first preset whose shades contain the colour
        // exactly. A colour matching no shade, such as one with alpha below 0xff, leaves found at
        // -1, and the first preset's shades are shown.
        search:
        for (int i = 0; i < presetColors.length; ++i) {
            int[] shades = gradientColors(presetColors[i]);
            for (int g = 0; g < shades.length; ++g) {
                if (shades[g] == color) {
                    found = i;
                    break search;
                }
            }
        }
        // If so, use that preset. If not, we use the first one.
        updateGradient(presetColors[found == -1 ? 0 : found]);
        // Back presses and outside touches do not close the dialog. It closes only through OK,
        // which applies the colour, or Cancel, which has no listener and just dismisses.
        setCancelable(false);
        return builder.setView(dialogView)
                .setTitle(title)
                .setPositiveButton(android.R.string.ok, new ColorApplyListener(this))
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    /**
     * Runs for user drags and for animator-driven changes alike, keeping the preview in step with
     * currentColor.
     */
    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        ((GradientDrawable) colorView.getBackground()).setColor(currentColor());
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Saved under "color", the key onCreateDialog reads back when the dialog is recreated.
     */
    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("color", currentColor());
    }
}
