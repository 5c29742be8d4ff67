/*
 * Declares the numeric event codes, typed as short, that the Java side passes to native code
 * together with a char and an int parameter. Codes are grouped by high byte. Application lifecycle
 * codes run from 0 to 20, key codes sit in 0x01xx, control codes in 0x02xx, dialog codes in
 * 0x03xx, alarm and notification codes in 0x04xx, device and pointer codes in 0x05xx, and
 * clipboard codes in 0x06xx. These are followed by open ranges for OEM, dynamic and user codes.
 */
package com.ea.ndkActivity;

public class nativeBrewEventConstants
{
	public static short	EVT_APP_START				= 0;
	public static short	EVT_APP_STOP				= 1;
	public static short	EVT_APP_SUSPEND				= 2;
	public static short	EVT_APP_RESUME				= 3;
	public static short	EVT_APP_CONFIG				= 4;
	public static short	EVT_APP_HIDDEN_CONFIG		= 5;
	public static short	EVT_APP_BROWSE_URL			= 6;
	public static short	EVT_APP_BROWSE_FILE			= 7;
	public static short	EVT_APP_MESSAGE				= 8;
	public static short	EVT_ASYNC_ERROR				= 9;
	public static short	EVT_APP_TERMINATE			= 10;
	public static short	EVT_EXIT					= 11;
	public static short	EVT_APP_RESTART				= 12;
	public static short	EVT_EXT_STOP				= 13;
	public static short	EVT_EXT_CREATE				= 14;
	public static short	EVT_EXT_RELEASE				= 15;
	public static short	EVT_APP_MESSAGE_EX			= 16;
	public static short	EVT_APP_START_BACKGROUND	= 17;
	public static short	EVT_APP_WOULD_START			= 18;
	public static short	EVT_APP_POST_URL			= 19;
	public static short	EVT_APP_START_WINDOW		= 20;
	/**
	 * Holds the highest lifecycle code, 20; as a separate non-final field it copies
	 * EVT_APP_START_WINDOW's value when the class initializes and does not follow later
	 * assignments to that field.
	 */
	public static short	EVT_APP_LAST_EVENT			= EVT_APP_START_WINDOW;

	public static short	EVT_KEY						= 0x0100;
	public static short	EVT_KEY_PRESS				= 0x0101;
	public static short	EVT_KEY_RELEASE				= 0x0102;
	public static short	EVT_CHAR					= 0x0104;
	public static short	EVT_UPDATECHAR				= 0x0105;
	public static short	EVT_KEY_HOOK				= 0x0110;
	public static short	EVT_KEY_HOOK_PRESS			= 0x0111;
	public static short	EVT_KEY_HOOK_RELEASE		= 0x0112;

	public static short	EVT_COMMAND					= 0x0200;
	public static short	EVT_CTL_TAB					= 0x0201;
	public static short	EVT_CTL_SET_TITLE			= 0x0202;
	public static short	EVT_CTL_SET_TEXT			= 0x0203;
	public static short	EVT_CTL_ADD_ITEM			= 0x0204;
	public static short	EVT_CTL_CHANGING			= 0x0205;
	public static short	EVT_CTL_MENU_OPEN			= 0x0206;
	public static short	EVT_CTL_SKMENU_PAGE_FULL	= 0x0207;
	public static short	EVT_CTL_SEL_CHANGED			= 0x0208;
	public static short	EVT_CTL_TEXT_MODECHANGED	= 0x0209;

	public static short	EVT_DIALOG_INIT				= 0x0300;
	public static short	EVT_DIALOG_START			= 0x0301;
	public static short	EVT_DIALOG_END				= 0x0302;
	public static short	EVT_COPYRIGHT_END			= 0x0303;

	public static short	EVT_ALARM					= 0x0400;
	public static short	EVT_NOTIFY					= 0x0401;
	public static short	EVT_APP_NO_CLOSE			= 0x0404;
	public static short	EVT_APP_NO_SLEEP			= 0x0405;
	public static short	EVT_MOD_LIST_CHANGED		= 0x0406;
	public static short	EVT_NOTIFY_FAILURE			= 0x0407;
	/**
	 * An alias sharing the value 0x0404 with EVT_APP_NO_CLOSE, so the two codes cannot be told
	 * apart by value.
	 */
	public static short	EVT_BUSY					= EVT_APP_NO_CLOSE;

	public static short	EVT_FLIP					= 0x0500;
	public static short	EVT_LOCKED					= 0x0501;
	public static short	EVT_KEYGUARD				= 0x0502;
	public static short	EVT_HEADSET					= 0x0503;
	public static short	EVT_PEN_DOWN				= 0x0504;
	public static short	EVT_PEN_MOVE				= 0x0505;
	public static short	EVT_PEN_UP					= 0x0506;
	public static short	EVT_PEN_STALE_MOVE			= 0x0507;
	public static short	EVT_JOYSTICK_POS			= 0x0508;
	public static short	EVT_JOYSTICK_STALE_POS		= 0x0509;
	public static short	EVT_SCR_ROTATE				= 0x050A;
	public static short	EVT_POINTER_DOWN			= 0x050B;
	public static short	EVT_POINTER_MOVE			= 0x050C;
	public static short	EVT_POINTER_UP				= 0x050D;
	public static short	EVT_POINTER_STALE_MOVE		= 0x050E;

	public static short	EVT_CB_CUT					= 0x0600;
	public static short	EVT_CB_COPY					= 0x0601;
	public static short	EVT_CB_PASTE				= 0x0602;

	/**
	 * Both bounds are inclusive: 0x5800 through 0x5FFF spans 0x800 = 2048 codes.
	 */
	public static short	EVT_OEM_START				= 0x5800;
	public static short	EVT_OEM_END					= 0x5FFF;

	/**
	 * 0x6000 through 0x6FFF spans 4096 codes, directly above the OEM range.
	 */
	public static short	EVT_DYNAMIC_START			= 0x6000;
	public static short	EVT_DYNAMIC_END				= 0x6FFF;

	/**
	 * 0x7000 is 28672, leaving room for user codes up to 0x7FFF (32767), the largest value a short
	 * can hold.
	 */
	public static short	EVT_USER					= 0x7000;

}
