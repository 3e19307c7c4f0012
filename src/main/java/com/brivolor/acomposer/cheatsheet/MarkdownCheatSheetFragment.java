/*
 * Shows a bottom sheet dialog whose WebView renders an HTML Markdown reference read from a raw
 * resource. newInstance records in the arguments whether the soft keyboard was up when the sheet
 * opened. onCreateDialog builds the page and sizes the sheet, and a BottomSheetCallback dismisses
 * the dialog once the sheet is swiped hidden. Cancel and dismiss both run restoreSoftKeyboard,
 * which reads that argument back and, if it is set, reopens the keyboard on the activity's focused
 * view after a short delay.
 */
package com.brivolor.acomposer.cheatsheet;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.brivolor.acomposer.R;
import com.brivolor.acomposer.features.FeatureFlags;
import com.brivolor.common.logging.AwLogger;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.io.IOException;
import java.io.InputStream;

/**
 * The Markdown Cheatsheet dialog.
 */

public class MarkdownCheatSheetFragment extends BottomSheetDialogFragment {

    /**
     * The flag goes into the arguments Bundle rather than a field, so it survives the fragment
     * being recreated; restoreSoftKeyboard reads it back under the same key.
     */
    public static MarkdownCheatSheetFragment newInstance(boolean softKeyboardWasVisible) {
        MarkdownCheatSheetFragment fragment = new MarkdownCheatSheetFragment();

        Bundle args = new Bundle();
        args.putBoolean("softKeyboardWasShowing", softKeyboardWasVisible);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        View contentView = View.inflate(getContext(), R.layout.fragment_markdown_cheat_sheet, null);
        dialog.setContentView(contentView);

        WebView webView = dialog.findViewById(R.id.webView);

//... Preference settings.

        WebSettings settings = webView.getSettings();

        // Fits the page to the view width when it loads and allows pinch zoom without on-screen
        // zoom buttons; JavaScript is enabled for the loaded page.
        settings.setLoadWithOverviewMode(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setJavaScriptEnabled(true);

        String result;

// Read the source HTML from the raw resource.

        InputStream inputStream = getResources().openRawResource(R.raw.markdown_cheatsheet);
        try {
            // The buffer is sized from available() and filled by one read, so the page is whatever
            // that single read returns; the bytes are decoded with the platform default charset.
            byte[] buffer = new byte[inputStream.available()];

            if (inputStream.read(buffer) != -1) {
                result = new String(buffer);

                webView.loadDataWithBaseURL(null, result, "text/html",
                        "UTF-8", "data:text/html;charset=utf-8;base64,");
            }
            inputStream.close();
        }
        catch (IOException e) {
            // A read failure is only logged; the dialog is still returned, but nothing is loaded
            // into the WebView.
            AwLogger.logException("MarkdownCheatSheet", "Unable to load markdown cheat sheet.", e);
        }

        // After setContentView the content view's parent is the sheet container, whose
        // CoordinatorLayout params carry the BottomSheetBehavior that controls dragging and
        // hiding.
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) ((View) contentView.getParent()).getLayoutParams();
        CoordinatorLayout.Behavior behavior = params.getBehavior();
        if( behavior != null && behavior instanceof BottomSheetBehavior) {
            BottomSheetBehavior bottomSheetBehavior = (BottomSheetBehavior) behavior;
            bottomSheetBehavior.setBottomSheetCallback(bottomSheetCallback);
            Context context = getContext();
            if (context != null){
                DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
                final View bottomSheet = dialog.findViewById(R.id.design_bottom_sheet);

                if (FeatureFlags.getProvider().hasFlag(FeatureFlags.Flag.TALL_CHEATSHEET)) {
                    // The tall variant uses 75 percent of the screen height, so 1920 px gives 1440
                    // px; setting the peek height to the same value opens the sheet at its full
                    // height.
                    int height = (int)(displayMetrics.heightPixels * 0.75);
                    bottomSheet.getLayoutParams().height = height;
                    bottomSheetBehavior.setPeekHeight(height);

                } else {
                    // Otherwise a fixed dimension resource sets both the sheet height and the peek
                    // height.
                    int height = (int) context.getResources()
                            .getDimension(R.dimen.bottom_sheet_short_height);
                    bottomSheet.getLayoutParams().height = height;
                    bottomSheetBehavior.setPeekHeight(height);
                }
            }
        }

        return dialog;
    }

    @Override
    public void onCancel(final DialogInterface dialog) {
        super.onCancel(dialog);
        restoreSoftKeyboard();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        restoreSoftKeyboard();
    }

    private void restoreSoftKeyboard() {
        // This only runs when the sheet was opened while the keyboard was visible; a missing
        // arguments Bundle counts as not visible.
        Bundle args = getArguments();
        if (args != null && args.getBoolean("softKeyboardWasShowing")) {
            // Get the Activity, if possible. If it's not available, we can't restore the keyboard.
            Activity activity = getActivity();
            if (activity != null) {
                // The focused view is captured now, so the delayed call targets the view that held
                // focus when the sheet closed; if no view has focus, the keyboard is not reopened.
                final View focusedChild = activity.getCurrentFocus();
                final InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (focusedChild != null) {
                    // Wait a bit for the keyboard to settle so the UI can be restored.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (inputMethodManager != null) {
                                inputMethodManager.showSoftInput(focusedChild, 0);
                            }
                        }
                    }, 200);
                }
            }
        }
    }


    // Bottom sheet callback for dismissing the dialog
    private BottomSheetBehavior.BottomSheetCallback bottomSheetCallback =
            new BottomSheetBehavior.BottomSheetCallback() {

        @Override
        public void onStateChanged(@NonNull final View bottomSheet, final int newState) {
            // Swiping the sheet fully down reaches STATE_HIDDEN, and dismiss() then removes the
            // dialog and also triggers the keyboard restore.
            if(newState == BottomSheetBehavior.STATE_HIDDEN){
                dismiss();
            }
        }

        @Override
        public void onSlide(@NonNull final View bottomSheet, final float slideOffset) {

        }
    };
}
