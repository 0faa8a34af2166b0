/*
 * Opens the new-wizard registered under the Beehive samples app id.
 */
package com.bea.workshop.product.common.ui.action;

public class NewBeehiveSamplesAppAction extends AbstractNewWizardAction {
	public NewBeehiveSamplesAppAction() {
		wizardId = "com.bea.workshop.product.wl.appwizard.samples.beehive";
	}
}
