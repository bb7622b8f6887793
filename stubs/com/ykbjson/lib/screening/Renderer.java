/*
 * Part of the stand-in for the DLNA control library com.ykbjson.lib.screening (not served): what a
 * media renderer on the network is told by the player's commands.
 */
package com.ykbjson.lib.screening;

public interface Renderer {
    void setMedia(String uri, String title);

    void play();

    void pause();

    void stop();

    int getVolume();

    void setVolume(int volume);
}
