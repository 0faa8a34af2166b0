/*
 * Opens the new-wizard registered under the Beehive app wizard id.
 */
package com.bea.workshop.product.common.ui.action;

public class NewWebProjectAction extends AbstractNewWizardAction {
	public NewWebProjectAction() {
		wizardId = "com.bea.workshop.netui.ui.beehiveappwizard";
	}
}
