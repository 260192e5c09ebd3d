/*
 * Serializable player options sent in the launch intent; getDefault returns one with both auto
 * subtitle fields null.
 */
package com.valretro.player;

import java.io.Serializable;

/**
 * Player options; the auto subtitle fields stay empty unless the caller fills them.
 */
public class VideoPlayerSetting implements Serializable {
    public String autoSubtitleLan;
    public String autoSubtitleKeyword;

    public static VideoPlayerSetting getDefault() {
        return new VideoPlayerSetting();
    }
}
