/*
 * Hosts the editor for a single content block, identified by a UUID intent extra. onCreate gets an
 * EditContentBlockViewModel from the injected factory, inflates the layout the view model chooses
 * and asks it for a ContentEditor. That editor reports back through onEditStateChanged, which
 * enables or disables the save action. Saving hands the editor's block to the view model and
 * finishes; going back first asks the view model to discard an empty block. The menu can also open
 * the Markdown cheat sheet, passing along whether the keyboard had to be hidden.
 */
package com.brivolor.acomposer.edit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;

import com.brivolor.acomposer.ComposerBaseActivity;
import com.brivolor.acomposer.R;
import com.brivolor.acomposer.cheatsheet.MarkdownCheatSheetFragment;
import com.brivolor.acomposer.message.MessageRepository;
import com.brivolor.acomposer.attachment.Destination;
import com.brivolor.common.ActivityHost.ActivityFeature;

import java.util.EnumSet;
import java.util.UUID;

public class ContentBlockEditActivity extends ComposerBaseActivity implements EditStateListener {

    private EditContentBlockViewModel viewModel;

    /**
     * ContentBlockEditInjector sets this field, and it must be assigned before onCreate, which
     * passes it to ViewModelProviders.
     */
    ViewModelProvider.Factory viewModelFactory;
    MessageRepository messageRepository;

    /**
     * Starts true and is turned off only when the editor reports that the block has no content.
     */
    private boolean saveEnabled = true;

    private ContentEditor editor = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentLayout(R.layout.activity_content_block_edit);

        Intent intent = getIntent();
        // If the intent is null none of this runs, leaving viewModel and editor null.
        if (intent != null) {
            UUID contentBlockUUID = (UUID) intent.getSerializableExtra("com.brivolor.acomposer.CONTENT_BLOCK_UUID");

            ViewGroup container = findViewById(R.id.edit_content);
            viewModel = ViewModelProviders.of(this, viewModelFactory).get(EditContentBlockViewModel.class);

            viewModel.setContentBlockId(contentBlockUUID);

            int layoutId = viewModel.getLayoutId();
            LayoutInflater inflater = LayoutInflater.from(this);
            // The inflated layout must supply the views that the editor from createEditor looks up
            // in this same container.
            inflater.inflate(layoutId, container, true);

            editor = viewModel.createEditor(container, this);

            // On a fresh start the editor binds each value the view model's LiveData emits; after
            // recreation it restores the saved edits instead, so reloaded data does not overwrite
            // unsaved changes.
            if (savedInstanceState == null) {
                viewModel.getContentBlock().observe(this, new Observer() {
                    @Override
                    public void onChanged(@Nullable Object o) {
                        onContentBlockChanged((Destination) o);
                    }

                    public void onContentBlockChanged(Destination o) {
                        editor.bindContentBlock(o);
                    }
                });
            } else {
                editor.restoreState(savedInstanceState);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The editor's state goes into the same Bundle that onCreate later passes to restoreState.
        editor.saveState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        editor = null;
        super.onDestroy();
    }

    @Override
    public EnumSet<ActivityFeature> getFeatures() {
        return EnumSet.of(ActivityFeature.TOOLBAR);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // The editor chooses the menu; the default resource is used when no editor exists, for
        // example when the intent was null.
        int menuId = editor!=null? editor.getMenuId(): R.menu.edit_content_block;
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(menuId, menu);

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem menuItem = menu.findItem(R.id.action_save);
        // This runs again after each supportInvalidateOptionsMenu call from onEditStateChanged, so
        // the save item follows the latest content state.
        if (saveEnabled) {
            enableMenuItem(menuItem);
        } else {
            disableMenuItem(menuItem);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        boolean selectionHandled = true;
        switch(itemId) {
            case R.id.action_save:
                if (editor != null) {
                    Destination contentBlock = editor.getContentBlock();
                    viewModel.saveContentBlock(contentBlock);
                } else {
                    // Without an editor nothing is saved and the item is reported as unhandled,
                    // but the activity still finishes.
                    selectionHandled = false;
                }
                finish();
                break;
            case R.id.action_markdown_cheatsheet:
                showMarkdownCheatSheet();
                break;
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                selectionHandled = super.onOptionsItemSelected(item);
                break;
        }
        return selectionHandled;
    }

    void showMarkdownCheatSheet(){
        FragmentManager manager = getSupportFragmentManager();

        String tag = "MARKDOWN_SHEET";
        // The tag lookup stops repeated taps from stacking a second sheet while one is already
        // showing.
        if(manager.findFragmentByTag(tag) == null) {
            // Hide the soft keyboard so the dialog can be seen better.
            View focusedChild = getCurrentFocus();
            boolean softKeyboardVisible = false;
            if (focusedChild != null) {
                InputMethodManager inputMgr = (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                // hideSoftInputFromWindow returns true only if it actually hid the keyboard, so
                // the sheet reopens the keyboard only in that case.
                softKeyboardVisible = inputMgr.hideSoftInputFromWindow(
                        focusedChild.getWindowToken(), 0);
            }

            // Show the markdown cheat sheet dialog.
            MarkdownCheatSheetFragment markdown =
                    MarkdownCheatSheetFragment.newInstance(softKeyboardVisible);
            markdown.show(manager, tag);

            getComposerApplication().getAnalyticsTracker().trackPageView(this, "Markdown Cheat Sheet");
        }
    }

    @Override
    public void onBackPressed() {
        // Lets the view model drop the block if it has no content before the activity closes; the
        // toolbar home button also comes through here.
        viewModel.discardIfEmpty();
        super.onBackPressed();
    }

    @Override
    public void onEditStateChanged(Destination contentBlock, boolean hasContent) {
        // The editor's hasContent decides whether save is enabled, and invalidating the menu makes
        // onPrepareOptionsMenu apply it.
        saveEnabled = hasContent;
        supportInvalidateOptionsMenu();
    }

    @Override
    public String getScreenTitle() {
        return null;
    }

    @Override
    public String getScreenName() {
        return "Edit Content Block";
    }
}
