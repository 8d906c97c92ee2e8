/*
 * Holds the deployment directories and image page URL edited by the server tab; only getImageURL
 * starts with a value.
 */
package com.gp.design.designer.options.server;

import com.gp.api.styles.MxStructure;

public class DxServerDeploymentOptions extends MxStructure {

    public String webServerRoot = null;
    public String jarLocation = null;
    public String tagLocation = null;
    public String getImageURL = "/getImage.jsp";
    public String pageLocation = null;

    /** Default constructor */
    public DxServerDeploymentOptions() {
        super();
    }
}
