package com.lorvino.battletank.android.misc;

/**
 * Caller ids are returned through AlertManagerListener to tell dialogs apart. INVALID_INT_ID marks
 * an absent argument. The class is abstract so it cannot be instantiated.
 */
public abstract class Constants {
	//constants used by the android specific alert dialog manager
	public static final int DIALOG_DISMISS_ONLY_CALLERID = 1;
	public static final int DIALOG_DISMISS_ACTIVITY_FINISH_CALLERID = 2;
	public static final int DIALOG_RESTART_APP_CALLERID = 3;
	
	//extras keys
	public static final int INVALID_INT_ID = -1;
	public static final String IAP_DONE_KEY = "IAP_DONE_KEY";

	// Request code to use when launching the resolution activity
	public static final int CONNECTION_FAILURE_RESOLUTION_REQUEST = 9000;
}
