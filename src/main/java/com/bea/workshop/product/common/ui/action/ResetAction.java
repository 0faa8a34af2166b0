/*
 * Intro-page action whose run only closes the intro part; the site and params it receives are
 * ignored.
 */
package com.bea.workshop.product.common.ui.action;

import java.util.Properties;

import org.eclipse.jface.action.Action;
import org.eclipse.ui.internal.intro.impl.IntroPlugin;
import org.eclipse.ui.intro.IIntroSite;
import org.eclipse.ui.intro.config.IIntroAction;

/**
 * An intro action that closes the intro part.
 *
 */
public class ResetAction extends Action implements IIntroAction {
    public void run(IIntroSite site, Properties params) {
    	IntroPlugin.closeIntro();
    }
}
