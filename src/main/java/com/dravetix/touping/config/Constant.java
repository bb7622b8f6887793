package com.dravetix.touping.config;

public class Constant {
    /** Video file extensions, lowercase and without the dot. */
    public static final String[] videos_download = {"mp4", "m3u8", "flv", "avi", "mkv", "mov", "wmv", "3gp", "rmvb", "webm", "ts", "mpg", "mpeg", "m4v"};
}
