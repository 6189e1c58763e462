/*
 * Stand-in for the Nokia UI API's DirectGraphics, which no registry serves: only the member
 * and the constant the game uses.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Image;

public interface DirectGraphics {

    /**
     * Mirrors the image left to right.
     */
    int FLIP_HORIZONTAL = 0x2000;

    void drawImage(Image image, int x, int y, int anchor, int manipulation);
}
