/*
 * Checks that parameters handed to a SettingsPanel come back from getParameters unchanged,
 * covering the algorithm type and the keep-actions and multi-thread flags.
 */
package edu.princeton.repeatedgames.rgsolve.components;

import static org.junit.jupiter.api.Assertions.*;

import edu.princeton.repeatedgames.rgsolve.AlgoParameters;

import org.junit.jupiter.api.Test;

class SettingsPanelTest {

	/** Loaded settings reach every widget: keep actions, multi-thread and the algorithm included. */
	@Test
	void setParametersRestoresEveryWidget() {
		SettingsPanel sp = new SettingsPanel(true);
		AlgoParameters ap = AlgoParameters.getDefaults();
		// Both flags are inverted from the defaults, so a widget that ignored setParameters and
		// kept its default would fail the comparison.
		ap.keepActions = !ap.keepActions;
		ap.multiThread = !ap.multiThread;
		ap.algo_type = AlgoParameters.ALGO_TYPE.APS;
		sp.setParameters(ap);
		assertEquals(AlgoParameters.ALGO_TYPE.APS, sp.getParameters().algo_type);
		assertEquals(ap.keepActions, sp.getParameters().keepActions);
		assertEquals(ap.multiThread, sp.getParameters().multiThread);
	}
}
