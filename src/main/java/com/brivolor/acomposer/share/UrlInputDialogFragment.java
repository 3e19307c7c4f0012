/*
 * Dialog that asks the user for a URL and, when OK is pressed, sends the typed text in a local
 * broadcast. Settings travel through the arguments bundle: newInstance writes them, onCreate reads
 * them into fields, and onViewCreated applies them to the views. The OK button stays enabled only
 * if empty input is allowed or some text has been typed. The static helpers ensureScheme and
 * insertLink work apart from the dialog: insertLink adds a scheme when needed, checks the syntax,
 * and adds a link media item to the shared message store.
 */
package com.brivolor.acomposer.share;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.brivolor.acomposer.R;
import com.brivolor.acomposer.di2.AppSingletons;
import com.brivolor.acomposer.attachment.Destination;
import com.brivolor.acomposer.attachment.UriMediaItem;
import com.brivolor.common.logging.AwLogger;

import java.net.URI;
import java.net.URISyntaxException;

public class UrlInputDialogFragment extends DialogFragment {
    /**
     * These fields are set from the arguments in onCreate and keep their defaults of 0, null and
     * false when no arguments are attached.
     */
    private int titleResource;
    private int descriptionResource;
    private String urlInitialValue;
    private boolean emptyValueAllowed;

    public static UrlInputDialogFragment newInstance(final int titleResource,
                                                     final int descriptionResource,
                                                     final String urlInitialValue,
                                                     final boolean isTrackingAnalytics,
                                                     final boolean emptyValueAllowed) {
        UrlInputDialogFragment fragment = new UrlInputDialogFragment();
        Bundle args = new Bundle();
        args.putInt("TitleResource", titleResource);
        args.putInt("DescriptionResource", descriptionResource);
        args.putString("UrlInitialValue", urlInitialValue);
        args.putBoolean("IsTrackingAnalytics", isTrackingAnalytics);
        args.putBoolean("IsEmptyValueAllowed", emptyValueAllowed);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // No system title bar is shown; the layout supplies its own title view.
        this.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.AppTheme_Dialog);

        final Bundle args = this.getArguments();
        if (args != null) {
            this.titleResource = args.getInt("TitleResource");
            this.descriptionResource = args.getInt("DescriptionResource");
            this.urlInitialValue = args.getString("UrlInitialValue");
            this.emptyValueAllowed = args.getBoolean("IsEmptyValueAllowed");
        }
    }

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater,
                             @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {
        if(this.getActivity() != null) {
            // Returns null while detached, which leaves the dialog with no content view.
            return this.getActivity().getLayoutInflater().inflate(R.layout.dialog_fragment_add_web_content, container);
        } else {
            return null;
        }
    }

    @Override
    public void onViewCreated(@NonNull final View view,
                              @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ((TextView)view.findViewById(R.id.title)).setText(this.titleResource);
        ((TextView)view.findViewById(R.id.description)).setText(this.descriptionResource);

        final Button okButton = view.findViewById(R.id.actionOK);
        // The starting state depends only on the flag and not on the initial text.
        okButton.setEnabled(this.emptyValueAllowed);

        final EditText text = view.findViewById(R.id.editURL);
        // The text is set before the watcher is attached, so prefilled text does not enable OK;
        // when empty values are not allowed, OK stays disabled until the user edits the field.
        text.setText(this.urlInitialValue);
        text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // ignore
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            //ignore
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any character counts, whitespace included, so a single space enables OK.
                okButton.setEnabled(emptyValueAllowed || s.length() > 0);
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(getActivity() != null) {
                    // The raw text is sent as typed, with no scheme added and no validation, so
                    // receivers must listen for this exact action and extra key.
                    Intent intent = new Intent("UrlInputDialogFragment.LinkInsertOK");
                    intent.putExtra("com.brivolor.url_input_dialog.url_content", text.getText().toString());
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                }

                // The dialog closes even if it was detached and no broadcast was sent.
                UrlInputDialogFragment.this.dismiss();
            }
        });

        view.findViewById(R.id.actionCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UrlInputDialogFragment.this.dismiss();
            }
        });

        // Show the keyboard when the dialog appears.
        Window window = this.getDialog().getWindow();
        // If the dialog has no window, the request to show the keyboard is skipped.
        if (window != null) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
    }

    public static String ensureScheme(String userUrl) {
        if (!URLUtil.isValidUrl(userUrl)) {
            userUrl = "https://" + userUrl;
        }

        return userUrl;
    }

    /**
     *
     * Generates a media item for the provided url and posts it.  If the link is invalid,
     * nothing is posted.
     * 
     * @param url the user entered url
     */
    public static void insertLink(final String url) {
        final String protocoledURL = ensureScheme(url);
        
        try {
            // ensures that the URL is properly formed
            new URI(protocoledURL);
            // Uri.parse does not validate its input, so the java.net.URI constructor above acts as
            // the syntax check and throws before any item is added.
            final UriMediaItem attachment = new UriMediaItem(Uri.parse(protocoledURL), Destination.Type2.DIALOG);
            AppSingletons.getMessages().addRawContent(attachment);
        } catch (URISyntaxException e) {
            // A malformed URL is only logged; the caller is not told that nothing was added.
            AwLogger.logException(UrlInputDialogFragment.class.getSimpleName(),
                "Unable to process user entered URI: " + protocoledURL, e);
        }
    }
}
