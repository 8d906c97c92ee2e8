package com.gp.design.designer;

import com.gp.api.swing.designer.MxDesignPanel;

/**
 * The Design tab: the project's chart beside its property table.
 */
public class DxDesignPanel extends MxDesignPanel implements DxPaneInterface {

    public DxDesignPanel () {
        super ();
    }

    /** The table already follows the target's style. */
    public void onShow () {
    }

    public void onHide () {
        // Ends an edit in progress so its value is not left pending while the tab is hidden.
        if (getDesignTable ().isEditing ()) {
            getDesignTable ().getCellEditor ().stopCellEditing ();
        }
    }

    public String getTitle () {
        return "Design";
    }
}
