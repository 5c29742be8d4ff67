/*
 * Maps Android key codes onto a native key-code scheme whose values are offsets from AEE_AVK_BASE
 * (0xE020).
 */
package com.ea.ndkActivity;

import android.view.KeyEvent;

public class nativeBrewKeyCodes
{
	public static final int	AEE_AVK_BASE		= 0xE020;

	public static final int	AVK_0				= AEE_AVK_BASE + 1;
	public static final int	AVK_1				= AEE_AVK_BASE + 2;
	public static final int	AVK_2				= AEE_AVK_BASE + 3;
	public static final int	AVK_3				= AEE_AVK_BASE + 4;
	public static final int	AVK_4				= AEE_AVK_BASE + 5;
	public static final int	AVK_5				= AEE_AVK_BASE + 6;
	public static final int	AVK_6				= AEE_AVK_BASE + 7;
	public static final int	AVK_7				= AEE_AVK_BASE + 8;
	public static final int	AVK_8				= AEE_AVK_BASE + 9;
	public static final int	AVK_9				= AEE_AVK_BASE + 10;
	public static final int	AVK_CLR				= AEE_AVK_BASE + 16;
	public static final int	AVK_UP				= AEE_AVK_BASE + 17;
	public static final int	AVK_DOWN			= AEE_AVK_BASE + 18;
	public static final int	AVK_LEFT			= AEE_AVK_BASE + 19;
	public static final int	AVK_RIGHT			= AEE_AVK_BASE + 20;
	public static final int	AVK_SELECT			= AEE_AVK_BASE + 21;
	public static final int	AVK_SOFT1			= AEE_AVK_BASE + 22;
	public static final int	AVK_SOFT2			= AEE_AVK_BASE + 23;
	public static final int	AVK_STAR			= AEE_AVK_BASE + 11;
	public static final int	AVK_POUND			= AEE_AVK_BASE + 12;
	public static final int	AVK_MENU			= AEE_AVK_BASE + 30;
	public static final int	AVK_VOLUME_UP		= AEE_AVK_BASE + 39;
	public static final int	AVK_VOLUME_DOWN		= AEE_AVK_BASE + 40;

	/**
	 * Returns AVK_SOFT2 (0xE020 + 23 = 0xE037) for Back, AVK_MENU (0xE020 + 30 = 0xE03E) for Menu,
	 * 0 for Camera and Search, and -1 for any other key, which keeps a listed but blanked key (0)
	 * distinct from an unlisted one (-1).
	 */
	static int Translate(int keyCode)
	{
		int translatedKey = -1;
		switch (keyCode)
		{

		case KeyEvent.KEYCODE_BACK:
			translatedKey = AVK_SOFT2;
			break;
		case KeyEvent.KEYCODE_MENU:
			translatedKey = nativeBrewKeyCodes.AVK_MENU;
			break;
		case KeyEvent.KEYCODE_CAMERA:
		case KeyEvent.KEYCODE_SEARCH:
			translatedKey = 0;
			break;
		}

		return translatedKey;
	}

}
