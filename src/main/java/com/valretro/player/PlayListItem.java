/*
 * Serializable so that a list of these can travel in an intent.
 */
package com.valretro.player;

import java.io.Serializable;

/**
 * One entry of the player's play list.
 */
public class PlayListItem implements Serializable {
    public String videoUri;
    public String title;
}
