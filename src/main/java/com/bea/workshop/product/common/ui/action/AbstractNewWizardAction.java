/*
 * Intro-page action base that closes the intro and opens a new-project wizard picked by id. run
 * looks up the subclass-supplied id in the workbench's new-wizard registry, creates that wizard
 * and shows it in a dialog on the active shell, so each subclass must assign wizardId in its
 * constructor.
 */
package com.bea.workshop.product.common.ui.action;

import java.util.Properties;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.IWorkbenchWizard;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.intro.impl.IntroPlugin;
import org.eclipse.ui.intro.IIntroSite;
import org.eclipse.ui.intro.config.IIntroAction;
import org.eclipse.ui.wizards.IWizardDescriptor;
import org.eclipse.ui.wizards.IWizardRegistry;

/**
 * Launches the New Wizard with the wizard id set from the <code>wizardId</code> field of the
 * subclass instance.
 *
 */
public abstract class AbstractNewWizardAction extends Action implements IIntroAction {
	/**
	 * Registry id of the wizard to open; null here and set by subclass constructors.
	 */
	protected String wizardId = null;
	
	public AbstractNewWizardAction() { }
	
	public void run (IIntroSite site, Properties params) {
		assert(wizardId != null);
		
		try {
			IntroPlugin.closeIntro();
			
			IWizardRegistry wizardRegistry = PlatformUI.getWorkbench().getNewWizardRegistry();
			IWizardDescriptor wizDes = wizardRegistry.findWizard (wizardId);
			IWorkbenchWizard wiz = wizDes.createWizard();
			
			WizardDialog dlg = new WizardDialog (PlatformUI.getWorkbench().getDisplay().getActiveShell(), wiz);
			// create builds the dialog's controls before open shows it.
			dlg.create();
			dlg.open();
		} catch (CoreException c) {
			// A CoreException from createWizard is only printed; no dialog opens.
			c.printStackTrace();
		}
	}
}
