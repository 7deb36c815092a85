/*
 * Builds about-box and splash-screen controllers on the application's main frame, with a model
 * filled from runtime properties. A single shared factory is created lazily under a lock. Every
 * create path fetches the main frame from the user-interface service, makes a controller owned by
 * it, sets the model, and then builds a view around that controller and attaches it. initModel
 * copies runtime properties into fixed model keys. When the command line has devmode set to on, it
 * also adds a list of registered applications with duplicate internal names removed.
 */
package com.nokia.em.poseidon.gui.common;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.plugin.application.AppDescription;
import com.nokia.em.poseidon.plugin.application.ApplicationRegistry;
import com.nokia.em.poseidon.services.ui.UserInterface;
import com.nokia.em.poseidon.util.PCmdLineParams;
import com.nokia.widgets.about.AboutBoxController;
import com.nokia.widgets.about.AboutBoxModel;
import com.nokia.widgets.about.AboutBoxView;
import com.nokia.widgets.about.AboutSplashScreenView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JFrame;

public final class AboutBoxFactory {
         
    /**
     * Lazily created shared instance; it is only read and written inside the synchronized
     * getInstance, so it needs no volatile.
     */
    private static AboutBoxFactory theInstance; 
    
    /**
     * Synchronized so that two threads making the first call at the same moment still create only
     * one factory.
     */
    public static synchronized AboutBoxFactory getInstance() {
        if (theInstance == null) {
            theInstance = new AboutBoxFactory();
        }
        return theInstance; 
    }
    
    /**
     * Private so that instances come only from getInstance.
     */
    private AboutBoxFactory() {
    }
    
    /**
     * Builds a fresh model on each call, so runtime properties are read again every time the box
     * is opened.
     */
    public AboutBoxController createAboutBox() {
        return createAbout(initModel());
    }
    
    public AboutBoxController createAboutBox(AboutBoxModel model) {
        return createAbout(model);
    }
    
    /**
     * Same wiring order as createAbout, but the splash view is given only the controller, not the
     * frame.
     */
    public AboutBoxController createAboutSplashScreen() {
        JFrame mainFrame =
            PoseidonRuntime.getRuntime().
            getService(UserInterface.class).getFrame();
        AboutBoxController controller =
            new AboutBoxController(mainFrame);
        controller.setModel(initModel());
        AboutSplashScreenView view =
            new AboutSplashScreenView(controller);
        controller.setView(view);
        return controller;
    }

    /**
     * Same as the no-argument splash screen, except that the caller's model is used in place of
     * one built by initModel.
     */
    public AboutBoxController createAboutSplashScreen(AboutBoxModel model) {
        JFrame mainFrame =
            PoseidonRuntime.getRuntime().
            getService(UserInterface.class).getFrame();
        AboutBoxController controller =
            new AboutBoxController(mainFrame);
        controller.setModel(model);
        AboutSplashScreenView view =
            new AboutSplashScreenView(controller);
        controller.setView(view);
        return controller;
    }

    /**
     * Product family is a single space, and system info is always enabled. For example, with
     * devmode on and two applications both named "x" internally, versions 1 and 2, only the
     * version 1 entry reaches AboutBox_Plugins.
     */
    public AboutBoxModel initModel() {
        PoseidonRuntime aRuntime = PoseidonRuntime.getRuntime();
        AboutBoxModel model = new AboutBoxModel();
        model.setProperty("AboutBox_ApplicationIcon", aRuntime.getRuntimeProperty("aboutIcon"));
        model.setProperty("AboutBox_ApplicationName", aRuntime.getRuntimeProperty("shortPublicName"));        
        model.setProperty("AboutBox_Version", aRuntime.getRuntimeProperty("version"));            
        model.setProperty("AboutBox_BuildNumber", aRuntime.getRuntimeProperty("build"));
        model.setProperty("AboutBox_CopyrightText", aRuntime.getRuntimeProperty("copyrightRights"));
        model.setProperty("AboutBox_CopyrightYear", aRuntime.getRuntimeProperty("copyrightYear"));        
        model.setProperty("AboutBox_CopyrightCompany", aRuntime.getRuntimeProperty("copyrightCompany"));
        model.setProperty("AboutBox_ProductCode", aRuntime.getRuntimeProperty("productCode"));
        model.setProperty("AboutBox_ProductFamily", " ");
        model.setProperty("AboutBox_Show_System_Info", true);

        PCmdLineParams cmdLineParameters =
        	PoseidonRuntime.getRuntime().getParameters();
        // With no command-line parameters the plugin list is skipped, and the AboutBox_Plugins key
        // is never set on the model.
        if (cmdLineParameters != null) {
        
            String devMode = cmdLineParameters.getFirstValue("devmode");
            // The match is exact and case-sensitive, so "ON" or "true" leave dev mode off.
            if(devMode != null && "on".equals(devMode)) {
            
            List<Map<String, String>> plugins = 
                new ArrayList<Map<String, String>>();
            // Records the names already added; the plugin list keeps the registry's iteration
            // order.
            List<String> internalNames = new ArrayList<String>();            
            Collection<AppDescription> myPApplications =
                PoseidonRuntime.getRuntime().getRegistry(ApplicationRegistry.class).getAppDescriptions();
                
             Iterator<AppDescription> iter = myPApplications.iterator();
             while (iter.hasNext()) {
                 AppDescription appD = iter.next();
                String tempInternalName = 
                    appD.getStringProperty("internalName");
                Map<String, String> pluginDescription =
                    new HashMap<String, String>();
                pluginDescription.put("AboutBox_ApplicationName", 
                    tempInternalName);
                pluginDescription.put("AboutBox_Version", 
                    appD.getStringProperty("version"));                                            
                pluginDescription.put("AboutBox_ReleaseDate", 
                    appD.getStringProperty("timeStampInformation"));
                // The first description with a given internal name wins and later ones are
                // dropped; a null name is deduplicated too, since ArrayList.contains accepts null.
                if (!internalNames.contains(tempInternalName)) {
                    plugins.add(pluginDescription);
                    internalNames.add(tempInternalName);
                }
            }
            model.setProperty("AboutBox_Plugins", plugins);
            }
        }
        return model;
    }
    
    /**
     * Shared by both createAboutBox overloads; the main frame serves both as the controller's
     * owner and as the view's parent.
     */
    private AboutBoxController createAbout(AboutBoxModel model) {
        JFrame mainFrame =
            PoseidonRuntime.getRuntime().
            getService(UserInterface.class).getFrame();
             
        AboutBoxController controller = new AboutBoxController(mainFrame);
        
        controller.setModel(model);
        AboutBoxView view = new AboutBoxView(mainFrame, controller);
        controller.setView(view);
        
        return controller;
    }
}
