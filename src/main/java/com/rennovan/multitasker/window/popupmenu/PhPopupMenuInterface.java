/*
 * Numeric menu item ids, grouped by hundreds: window actions, note actions, refresh.
 */
package com.rennovan.multitasker.window.popupmenu;

public class PhPopupMenuInterface {
	public interface PhMenuItem {
		int WINDOW_FIX_SIZE	= 1000;
		int WINDOW_BRING_TO_FRONT	= 1001;
		
		int NOTE_ADD			= 1101;
		int NOTE_SAVE			= 1102;
		int NOTE_LIST			= 1103;
		
		int REFRESH = 1201;
	}
}
