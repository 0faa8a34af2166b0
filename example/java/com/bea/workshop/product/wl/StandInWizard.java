/*
 * Stand-in product plug-in: the new-project wizard registered under each wizard id that the
 * Welcome actions open, in place of the wizards other plug-ins contribute. Its window title is the
 * name it is registered with.
 */
package com.bea.workshop.product.wl;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExecutableExtension;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

public class StandInWizard extends Wizard implements INewWizard, IExecutableExtension {

    public void setInitializationData(IConfigurationElement config, String propertyName, Object data) {
        setWindowTitle(config.getAttribute("name"));
    }

    public void init(IWorkbench workbench, IStructuredSelection selection) {
    }

    public void addPages() {
        addPage(new WizardPage("standIn") {
            public void createControl(Composite parent) {
                setControl(new Composite(parent, SWT.NONE));
            }
        });
    }

    public boolean performFinish() {
        return true;
    }
}
