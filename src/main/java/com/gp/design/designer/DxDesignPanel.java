package com.gp.design.designer;

import com.gp.api.swing.designer.MxDesignPanel;

/**
 * The Design tab: the project's chart beside its property table.
 */
public class DxDesignPanel extends MxDesignPanel implements DxPaneInterface {

    public DxDesignPanel () {
        super ();
    }

    public void onShow () {
        if (getTarget ().getStyle () != getDesignTable ().getTarget ()) {
            updateDesignTable ();
        }
    }

    public void onHide () {
        if (getDesignTable ().isEditing ()) {
            getDesignTable ().getCellEditor ().stopCellEditing ();
        }
    }

    public String getTitle () {
        return "Design";
    }
}
