/*
 * Runs the Welcome page's actions in one workbench that the class setup opens. The runtime starts,
 * the workbench runs on a daemon thread that becomes the UI thread, and setup waits until the
 * Welcome page shows. Each test reopens the Welcome page and runs an action through an intro
 * runAction URL, as a click would, then polls the UI thread for a visible wizard dialog. All UI
 * access goes through ui, which runs a task with syncExec and rethrows its exception on the
 * calling thread.
 */
package com.bea.workshop.product.common.ui.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bea.workshop.product.wl.Launcher;

import java.io.File;
import java.util.concurrent.Callable;

import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.intro.config.IntroURLFactory;
import org.eclipse.update.internal.ui.wizards.ResizableInstallWizardDialog;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The Welcome page's links, each run as the intro runs a click, in one workbench.
 */
public class WelcomeActionsTest {

    private static IWorkbench workbench;

    @BeforeClass
    public static void openWorkbench() throws Exception {
        Launcher.startRuntime(Launcher.PRODUCT_BUNDLE, new File("example/sample/install"));
        // createAndRunWorkbench returns only when the workbench closes, so it gets its own thread,
        // and as a daemon thread it does not keep the JVM alive after the tests.
        Thread ui = new Thread(Launcher::runWorkbench);
        ui.setDaemon(true);
        ui.start();
        // Polls every 100 ms with no time limit until the workbench reports it is running, because
        // PlatformUI.getWorkbench is not ready to call before that.
        while (!PlatformUI.isWorkbenchRunning()) {
            Thread.sleep(100);
        }
        workbench = PlatformUI.getWorkbench();
        // The window opens with the Welcome page.
        while (ui(() -> workbench.getIntroManager().getIntro()) == null) {
            Thread.sleep(100);
        }
    }

    private static <T> T ui(Callable<T> task) throws Exception {
        // One-element arrays carry the result and the exception out of the lambda, which can only
        // capture effectively final locals.
        Object[] result = new Object[1];
        Exception[] failure = new Exception[1];
        // syncExec blocks until the UI thread has run the task, so both arrays are set by the time
        // they are read below.
        Display.getDefault().syncExec(() -> {
            try {
                result[0] = task.call();
            } catch (Exception e) {
                failure[0] = e;
            }
        });
        if (failure[0] != null) {
            throw failure[0];
        }
        // The cast is unchecked, and the task's own return type fixes T.
        return (T) result[0];
    }

    /** Shows the Welcome page and clicks its link to the action; returns once the action ends or opens a dialog. */
    private static Shell click(String action) throws Exception {
        // The intro is shown again at full size (standby false) in the first window, because
        // earlier actions close it.
        ui(() -> workbench.getIntroManager().showIntro(workbench.getWorkbenchWindows()[0], false));
        // asyncExec is used rather than syncExec because an action that opens a modal wizard
        // dialog would not return until the dialog closed, and that would block this thread.
        Display.getDefault().asyncExec(() -> IntroURLFactory.createIntroURL(
                "http://org.eclipse.ui.intro/runAction?pluginId=com.bea.workshop.product.wl&class="
                + "com.bea.workshop.product.common.ui.action." + action).execute());
        // Makes up to 300 polls 100 ms apart, about thirty seconds, and a JFace dialog sets itself
        // as its shell's data, which is how the wizard dialog is recognised.
        for (int i = 0; i < 300; i++) {
            Shell dialog = ui(() -> {
                for (Shell shell : Display.getDefault().getShells()) {
                    if (shell.getData() instanceof WizardDialog && shell.isVisible()) {
                        return shell;
                    }
                }
                return null;
            });
            // ResetAction opens no dialog, so it returns after the first poll, by which time the
            // queued action has run ahead of this syncExec.
            if (dialog != null || action.equals("ResetAction")) {
                return dialog;
            }
            Thread.sleep(100);
        }
        // Returns null once the time limit passes, which the new-wizard test's assertNotNull then
        // reports with the action's name.
        return null;
    }

    private static void close(Shell dialog) throws Exception {
        ui(() -> ((WizardDialog) dialog.getData()).close());
    }

    @Test
    public void resetClosesTheWelcomePage() throws Exception {
        click("ResetAction");
        assertNull(ui(() -> workbench.getIntroManager().getIntro()));
    }

    @Test
    public void newWizardActionsOpenTheWizardsOfTheirIds() throws Exception {
        String[][] actions = {
            { "NewBeehiveSamplesAppAction", "com.bea.workshop.product.wl.appwizard.samples.beehive" },
            { "NewWebProjectAction", "com.bea.workshop.netui.ui.beehiveappwizard" },
            { "NewWebServiceProjectAction", "com.bea.workshop.webservices.ui.wsappwizard" },
            { "NewWorkshopSamplesAppAction", "com.bea.workshop.product.wl.appwizard.samples.workshop" } };
        for (String[] action : actions) {
            Shell dialog = click(action[0]);
            assertNotNull(action[0], dialog);
            // The dialog title is compared with the registry label for the id, which checks that
            // the action opened the wizard of that id and not another.
            assertEquals(workbench.getNewWizardRegistry().findWizard(action[1]).getLabel(), ui(() -> dialog.getText()));
            assertNull(ui(() -> workbench.getIntroManager().getIntro()));
            // Each dialog is closed before the next click so that later polls cannot find it.
            close(dialog);
        }
    }

    @Test
    public void launchUpdateOpensTheInstaller() throws Exception {
        Shell dialog = click("LaunchUpdateAction");
        // The installer dialog is recognised by its class, which comes from the update UI's
        // internal package.
        assertTrue(ui(() -> dialog.getData()) instanceof ResizableInstallWizardDialog);
        close(dialog);
    }
}
