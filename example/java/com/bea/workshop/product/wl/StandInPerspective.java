/*
 * Stand-in product plug-in: the perspective of the workbench window, which the Welcome page needs.
 */
package com.bea.workshop.product.wl;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

public class StandInPerspective implements IPerspectiveFactory {
    public void createInitialLayout(IPageLayout layout) {
    }
}
