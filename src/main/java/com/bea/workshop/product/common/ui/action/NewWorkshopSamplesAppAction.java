/*
 * Opens the new-wizard registered under the Workshop samples app id.
 */
package com.bea.workshop.product.common.ui.action;

public class NewWorkshopSamplesAppAction extends AbstractNewWizardAction {
	public NewWorkshopSamplesAppAction() {
		wizardId = "com.bea.workshop.product.wl.appwizard.samples.workshop";
	}
}
