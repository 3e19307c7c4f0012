/*
 * Empty abstract DialogFragment base that ConfirmDialogFragment extends.
 */
package com.brivolor.common.dialog;

import androidx.fragment.app.DialogFragment;

public abstract class BaseDialogFragment extends DialogFragment{
}
