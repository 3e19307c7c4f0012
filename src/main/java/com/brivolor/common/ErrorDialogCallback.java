package com.brivolor.common;

// Marker type for callbacks passed along with error dialogs.
public interface ErrorDialogCallback {
}
