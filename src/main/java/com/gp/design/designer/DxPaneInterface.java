/*
 * Lets a tab pane react to being shown or hidden and supply its title.
 */
package com.gp.design.designer;

public interface DxPaneInterface {

    void onShow ();
    void onHide ();
    String getTitle ();

}
