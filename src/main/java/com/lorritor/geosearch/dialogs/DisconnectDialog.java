package com.lorritor.geosearch.dialogs;

/**
 * Confirmation before the service is disconnected; answers its target fragment like YesNoDialog.
 */
public class DisconnectDialog extends YesNoDialog {
}
