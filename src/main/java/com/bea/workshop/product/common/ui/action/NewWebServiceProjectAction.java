/*
 * Opens the new-wizard registered under the web services app id.
 */
package com.bea.workshop.product.common.ui.action;

public class NewWebServiceProjectAction extends AbstractNewWizardAction {
	public NewWebServiceProjectAction() {
		wizardId = "com.bea.workshop.webservices.ui.wsappwizard";
	}
}
