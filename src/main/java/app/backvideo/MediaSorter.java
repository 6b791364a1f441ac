/*
 * Sorts the given list in place. Comparing b to a puts larger dates first, Long.compare avoids
 * subtraction overflow, and equal dates keep their order because Collections.sort is stable.
 */
package app.backvideo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import welbevex.anniversary.photovideomaker.videostatus.view.VideoItem;

/**
 * Orders saved videos newest first, by file date.
 */
public class MediaSorter {
    public static void sort(ArrayList<VideoItem> videos) {
        Collections.sort(videos, new Comparator<VideoItem>() {
            @Override
            public int compare(VideoItem a, VideoItem b) {
                return Long.compare(b.getDate(), a.getDate());
            }
        });
    }
}
