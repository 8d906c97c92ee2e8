/*
 * Tabbed main panel holding one DxProject and the panes that edit it: design view, XML style, XML
 * model, code, console and an optional help pane. setProject builds a widget from the project's
 * style and model and resets the panes, and updateProject copies the editor state back into the
 * project before saving or rebuilding. Save, load and new go through saveCurrentProject, which may
 * ask the user and can cancel the step.
 */
package com.gp.design.designer;

import com.gp.api.model.MxWidgetModel;
import com.gp.api.styles.MxWidgetStyle;
import com.gp.api.styles.primitives.MxText;
import com.gp.api.swing.MxComponent;
import com.gp.client.MxWidget;
import com.gp.client.license.MxLicenseKey;
import com.gp.design.designer.chartpanel.DxChartGalleryPanel;
import com.gp.design.designer.pane.DxCodePanel;
import com.gp.design.designer.pane.DxConsole;
import com.gp.design.designer.pane.DxXmlModelPanel;
import com.gp.design.designer.pane.DxXmlStylePanel;
import com.gp.design.help.gui.DxHelpSplitPane;
import com.gp.design.widget.color.GpColorSpace;
import com.gp.wcis3D.ExImageServer;
import com.gp.xml.XmlReader;

import java.io.File;

import javax.swing.JOptionPane;

public class DxMainPanel extends DxTabPanel {

    protected DxDesignPanel designPanel;
    protected DxXmlStylePanel xmlStylePanel;
    protected DxXmlModelPanel xmlModelPanel;
    protected DxCodePanel codePanel;
    protected DxConsole console;
    protected DxHelpSplitPane helpPanel;

    /**
     * Public and read directly by DxMainFrame for exit, enablement and title; replaced only
     * through setProject.
     */
    public DxProject project;
 
    /**
     * Creates new MainPanel
     */

    public DxMainPanel (final DxProject project) {
        // setProject needs the panes created by buildTabs, and ExImageServer is set up afterwards
        // with the design target and the console's output stream.
        setProject (project != null ? project : new DxProject ());

        ExImageServer.init (designPanel.getTarget(), console.out, null);
        
    }

    /**
     * Returns true when nothing needs saving or the user chose No or closed the dialog, false only
     * on Cancel, and the save result on Yes. With autoSave on, a project that already has a file
     * is saved without asking.
     */
    public boolean saveCurrentProject () {
        if (project == null || project.style == null) {
            return true;
        }

        this.updateProject ();

        if (!project.changed ()) {
            return true;
        }

        if (DxMainFrame.options.autoSave && !project.isNew ()) {
            project.save ();
            return true;
        }

        switch (DxMainFrame.showYesNoCancelDialog ("Confirm", "Do you want to save this chart?")) {
        case JOptionPane.CANCEL_OPTION:
            return false;
        case JOptionPane.YES_OPTION: 
            return project.save ();
        }

        return true;
    }

    protected void updateTitle () {
        DxMainFrame.setTitle (project.fileName);
    }

    /**
     * Starts only after the current project is saved or dropped. A cancelled gallery or a widget
     * without a style leaves the current project untouched.
     */
    public void projectNew () {
        if (project != null && !this.saveCurrentProject ()) {
            return;
        }
        
        MxWidget component = DxChartGalleryPanel.open (this);
        
        if (component != null && component.style != null) {
            // The project gets the result of style.copy() rather than the gallery widget's style,
            // and the sample model is stored as XML text.
            final DxProject newProject = new DxProject ((MxWidgetStyle)component.style.copy ());
            
            if (component.getModel () != null) {
                newProject.model = new MxText (component.getModel ().toXML ());
            }
            
            this.setProject (newProject);
            
            GpColorSpace.Default.reset ();
        }
    }

    public void expertMode (final boolean isExpert) {
        designPanel.getDesignTable ().setExpertMode (isExpert);
    }

    public void projectSave () {
        updateProject ();
        project.save ();
    }

    public void projectSaveAs () {
        updateProject ();
        project.saveAs ();
        this.updateTitle ();
    }

    public void projectLoad () {
        if (project != null && !this.saveCurrentProject ()) {
            return;
        }
        
        // A null result, such as a cancelled dialog, leaves the current project loaded.
        final DxProject project = DxProject.load ();
        
        if (project == null) {
            return;
        }
        
        this.setProject (project);
        this.repaint ();
    }

    public void print () {
        if (designPanel.getTarget () != null) {
            designPanel.getTarget ().print (project.fileName);
        }
    }

    /**
     * Errors while writing are shown through DxMainFrame.report instead of being thrown to the
     * caller.
     */
    public void export () {
        final File file = DxMainFrame.getFileToExport ();

        if (file != null) {
            try {
                designPanel.getTarget ().saveTo (file);
            } catch (Exception e) {
                DxMainFrame.report (e);
            }
        }
    }

    public void setStyle (final MxWidgetStyle style) {
        // The current model is kept and put back on the widget built from the new style; without a
        // widget there is none, and the new widget keeps its own.
        MxWidgetModel model = designPanel.getTarget().getModel();
        project.style = style;
        designPanel.getTarget ().setWidget (
            style.newComponent (
                MxLicenseKey.newClientLicense (MxComponent.License)
            )
        );
        designPanel.updateDesignTable ();
        designPanel.getTarget().getWidget().setModel (model);
    }

    public MxWidgetStyle getStyle () {
        final MxWidget widget = designPanel.getTarget ().getWidget ();
        return widget == null ? null : widget.style;
    }

    public void stop () {
        if (helpPanel != null) {
            helpPanel.stop ();
        }
    }

    /**
     * The license is set before any pane is built. The order of addPane fixes the tab order, so
     * the design pane is tab 0, the tab that setProject selects.
     */
    protected void buildTabs () {
        MxComponent.License = DxLicenseKey.internal;

        designPanel = new DxDesignPanel ();
        xmlStylePanel = new DxXmlStylePanel (this);
        xmlModelPanel = new DxXmlModelPanel (this);
        console = new DxConsole ();
        codePanel = new DxCodePanel (this);
        

        // the help pane is optional and may be refused by the security manager
        try {
            // When the help pane is refused it is left null and no tab is added; stop and the help
            // font code check for that.
            helpPanel = new DxHelpSplitPane ();
        } catch (SecurityException se) {
        }
        
        super.addPane (designPanel);
        super.addPane (xmlStylePanel);
        super.addPane (xmlModelPanel);
        super.addPane (codePanel);
        super.addPane (console);
        
        if (helpPanel != null) {
            super.addPane (helpPanel);
        }
    }

    /**
     * A project without a style gives a null widget, which leaves an empty design view. Otherwise
     * the widget built from the style gets a new model parsed from the project's model text.
     */
    public void setProject (final DxProject project) {
        this.project = project;
        this.updateTitle ();
       
       
        MxWidget component = null;
        
        if (project.style != null) {
            component = project.style.newComponent (
                MxLicenseKey.newClientLicense (MxComponent.License)
            );
            
            if (component.getModel () != null) {
                component.setModel (
                    component.getModel ().newInstance (
                        project.model.toString (),
                        XmlReader.Builtin
                    )
                );
            }
        }
        
        designPanel.setWidget (component, project.width, project.height);
        
        xmlStylePanel.reset ();
        xmlModelPanel.reset ();
        
        // The enabled state and the first tab are set again on every project change, so switching
        // projects never keeps a stale tab or stale enabling.
        DxMainFrame.setEnabled ();
        
        super.setSelectedIndex (0);
    }

    /**
     * Needs project.model to be present; with no widget model the stored text becomes "<xml/>".
     * Size, model and style are all taken from the design target, so this is the step that
     * captures edits.
     */
    public final void updateProject () {
        project.width = designPanel.getTarget ().getWidth ();
        project.height = designPanel.getTarget ().getHeight ();
        final MxWidgetModel model = designPanel.getTarget ().getModel ();
        project.model.text.value = model == null ? "<xml/>" : model.toXML ();
        project.style = designPanel.getTarget().getStyle();
    }

    public void setWidgetModel (MxWidgetModel model) {
        this.designPanel.getTarget ().setModel (model);
    }

    public MxWidgetModel getWidgetModel () {
        return this.designPanel.getTarget ().getModel ();
    }

    public DxConsole getConsole () {
        return this.console;
    }

    public DxHelpSplitPane getHelpPanel () {
        return this.helpPanel;
    }
    
    public void setDividerLocation (int loc) {
        designPanel.setDividerLocation (loc);
    }

}
