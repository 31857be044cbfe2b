package com.dravilio.montfortgamesnagpur;

/**
 * Fixed key and video id; change the id to play another video.
 */
public class Config {
 
    public static final String DEVELOPER_KEY = "YOUR_DEVELOPER_KEY";//Enter your Desired Developer key here
    public static final String YOUTUBE_VIDEO_CODE = "Fl4Ain6DmFE";//here enter the youtube video id you want to play. for eg : https://www.youtube.com/watch?v=h5eoZWDfh50 for this youtube video id will be h5eoZWDfh50
}
