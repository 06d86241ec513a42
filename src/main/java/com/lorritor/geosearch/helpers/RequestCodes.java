/*
 * Gathers the integer request codes used to start activities and dialogs for a result, plus string
 * message constants.
 */
package com.lorritor.geosearch.helpers;

/**
 * request codes for android intents
 */

public class RequestCodes {

    /**
     * Each code is distinct, so a result callback can tell which screen or dialog answered; a new
     * code needs a value not already used here.
     */
    public final static int CODE_PERMISSIONS = 0;
    public final static int CODE_LOGIN = 1;
    public final static int CODE_CONNECT_SERVICE = 2;
    public final static int CODE_LOCK_DIALOG = 3;
    public final static int CODE_MESSAGE_DIALOG = 4;
    public final static int CODE_NEW_SUBSCRIBER = 5;
    public final static int CODE_NEW_SUBSCRIBER_MESSAGE = 6;
    public final static int CODE_CONTACTS = 7;
    public final static int CODE_SERVICE_NOT_CONNECTED_MESSAGE = 8;
    public final static int CODE_YES_NO_DIALOG = 9;
    public final static int CODE_REMOVE_SUBSCRIBER = 10;
    public final static int CODE_REMOVE_WATCHER = 11;
    public final static int CODE_REMOVE_ALL_WATCHERS = 12;
    public final static int CODE_REGISTERED_QUESTION = 13;
    public final static int CODE_DISCONNECT_SERVICE = 14;
    public final static int CODE_LOGOUT_QUESTION = 15;

    /**
     * The message constants are plain string values kept apart from the integer codes above;
     * changing one changes whatever text it is matched against.
     */
    public final static String MESSAGE_LOGGED_OUT = "LoggedOut";
    public final static String MESSAGE_SUBSCRIBER_ADDED = "SubscriberAdded";
    public final static String MESSAGE_SUBSCRIBER_REMOVED = "SubscriberRemoved";
    public final static String MESSAGE_SERVICE_DISCONNECTED = "ServiceDisconnected";
    public final static String MESSAGE_SERVICE_BLOCKED = "ServiceBlocked";


}
