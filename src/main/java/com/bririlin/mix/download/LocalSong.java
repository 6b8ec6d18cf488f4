package com.bririlin.mix.download;

import java.io.Serializable;

/**
 * A song of the device's media store: its title, its length as text, its size and its file.
 */
public class LocalSong implements Serializable {

    private final String title;
    private final String duration;
    private final String size;
    private final String path;

    public LocalSong(String title, String duration, String size, String path) {
        this.title = title;
        this.duration = duration;
        this.size = size;
        this.path = path;
    }

    public String getTitle() {
        return title;
    }

    public String getDuration() {
        return duration;
    }

    public String getSize() {
        return size;
    }

    public String getPath() {
        return path;
    }
}
