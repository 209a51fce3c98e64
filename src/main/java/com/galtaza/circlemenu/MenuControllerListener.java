/*
 * Callbacks for the open and close animation phases, button clicks, item selection animations and
 * redraw requests.
 */
package com.galtaza.circlemenu;

/**
 * Receive callback from controller
 */
public interface MenuControllerListener {
    void onCloseAnimationStart();
    void onCloseAnimationEnd();
    void onOpenAnimationStart();
    void onOpenAnimationEnd();
    
    void onClick(CircleMenuButton menuButton);

    void onSelectAnimationStart(CircleMenuButton self);
    void onSelectAnimationEnd(CircleMenuButton self);

    void redrawView();
}
