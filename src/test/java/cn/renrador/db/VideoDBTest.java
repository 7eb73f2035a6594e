/*
 * Checks VideoDB's search tags and local-video rows under Robolectric. One test adds more tags
 * than get listed and checks where the list is cut and its order. The other adds 21 videos, pages
 * through them by local id, finds one by path and by id, renames it and deletes it.
 */
package cn.renrador.db;

import android.content.Context;

import cn.renrador.model.TagObject;
import cn.renrador.model.VideoObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class VideoDBTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void closeDb() {
        VideoDB.closeDb();
    }

    @Test
    public void tenNewestSearchTagsAreListedNewestFirst() {
        // Eleven tags go in and only the ten newest come back, so tag1 is dropped and the list
        // runs from tag11 to tag2.
        for (int i = 1; i <= 11; i++) {
            VideoDB.addSearchTag(context, "tag" + i);
        }
        List<TagObject> tags = VideoDB.getSearchTopTags(context);
        assertEquals(10, tags.size());
        assertEquals("tag11", tags.get(0).Tag);
        assertEquals("tag2", tags.get(9).Tag);
    }

    @Test
    public void localVideosArePagedFoundRenamedAndDeleted() {
        for (int i = 1; i <= 21; i++) {
            VideoObject v = new VideoObject();
            v.Name = "video" + i;
            v.Path = "/sdcard/" + i + ".mp4";
            v.Length = 60 * i;
            v.CreateTime = 500;
            VideoDB.addLocalVideo(context, v);
        }
        // Integer.MAX_VALUE as the id bound gives the newest 20 videos, which starts with video21.
        List<VideoObject> first = VideoDB.getLocalVideos(context, Integer.MAX_VALUE);
        assertEquals(20, first.size());
        assertEquals("video21", first.get(0).Name);
        // Passing the last id of the first page returns the videos after it, and only video1 is
        // left.
        List<VideoObject> next = VideoDB.getLocalVideos(context, first.get(19).LocalID);
        assertEquals(1, next.size());
        assertEquals("video1", next.get(0).Name);

        VideoObject found = VideoDB.getLocalDBInfo(context, "/sdcard/7.mp4");
        assertEquals("video7", found.Name);
        // Video 7 was given a Length of 60 * 7, which is 420.
        assertEquals(420, found.Length);
        assertEquals(500, found.CreateTime);
        assertEquals("/sdcard/7.mp4", VideoDB.getLocalVideo(context, found.LocalID).Path);

        found.Name = "renamed";
        VideoDB.upLocalVideoName(context, found);
        assertEquals("renamed", VideoDB.getLocalVideo(context, found.LocalID).Name);

        VideoDB.delLocalVideo(context, found.LocalID);
        assertNull(VideoDB.getLocalVideo(context, found.LocalID));
        // After deletion, neither the lookup by id nor the lookup by path finds the row.
        assertNull(VideoDB.getLocalDBInfo(context, "/sdcard/7.mp4"));
    }
}
