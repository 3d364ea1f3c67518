/*
 * Checks that open(n) builds an editor whose slot views have ids 1 to k: grid 10 gives four slots,
 * grid 1 gives one. A FirstHelpDialog shows on the first open.
 */
package com.tellerel.foto.keren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import com.tellerel.foto.keren.c.FirstHelpDialog;

public class StartTest extends EditorTestSupport {

	@Test
	public void launcherOpensTheChosenGridWithItsSlotsAndTheFrameHelpTwice() {
		MainActivity activity = open(10);
		for (int slot = 1; slot <= 4; slot++) {
			assertNotNull(activity.findViewById(slot));
		}
		assertNull(activity.findViewById(5));
		assertTrue(ShadowDialog.getLatestDialog() instanceof FirstHelpDialog);

		activity = open(1);
		assertNotNull(activity.findViewById(1));
		assertNull(activity.findViewById(2));
		// Counts the dialogs shown so far, so the third open can be checked to add no new one.
		int helps = ShadowDialog.getShownDialogs().size();

		open(1);
		assertEquals(helps, ShadowDialog.getShownDialogs().size());
	}
}
