/*
 * Constants for push messaging: the sender id passed to the GCM base service and the extra keys
 * read from incoming message intents.
 */
package net.lordarel.app_57968.gcm;

public final class Config {

	public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

	public static final String C2DM_MESSAGE_EXTRA = "message";
	public static final String C2DM_TITLE_EXTRA = "title";
	public static final String C2DM_ACTION_EXTRA = "action";
	public static final String C2DM_QUEUE_ID = "queue_id";
	public static final String C2DM_ACCOUNT_EXTRA = "account_name";
}
