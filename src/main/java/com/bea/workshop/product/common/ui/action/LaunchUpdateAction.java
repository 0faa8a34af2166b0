/*
 * Intro-page action that closes the intro and then opens the Update Manager installer on the
 * workbench display's active shell, ignoring the site and params it is given.
 */
package com.bea.workshop.product.common.ui.action;

import java.util.Properties;

import org.eclipse.jface.action.Action;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.intro.impl.IntroPlugin;
import org.eclipse.ui.intro.IIntroSite;
import org.eclipse.ui.intro.config.IIntroAction;
import org.eclipse.update.ui.UpdateManagerUI;

/**
 * An intro action that launches the Update Manager.
 *
 */
public class LaunchUpdateAction extends Action implements IIntroAction {
    public void run(IIntroSite site, Properties params) {
    	IntroPlugin.closeIntro();
    	UpdateManagerUI.openInstaller(PlatformUI.getWorkbench().getDisplay().getActiveShell());
    }
}
