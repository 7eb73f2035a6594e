/*
 * Drives TrailDB, UserDB and VideoDB against Robolectric's application context in the same way an
 * app would. It creates and names a note, adds two trails on page 1 and reads the note and that
 * page back. It then stores and reads a user, records a search tag and a local video, and prints
 * each result.
 */
package cn.renrador.db;

import android.content.Context;

import cn.renrador.model.TagObject;
import cn.renrador.model.TrailObject;
import cn.renrador.model.TrailsObject;
import cn.renrador.model.VideoObject;
import cn.renrador.model.entity.UserEntity;
import cn.renrador.model.symbol.DeviceType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The three facades called as an app calls them, printing what comes back; run it with
 * mvn -q test -Dtest=Example. It asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    @Test
    public void run() {
        Context context = RuntimeEnvironment.getApplication();

        TrailsObject note = TrailDB.createNote(context, "note-1", DeviceType.PEN);
        TrailDB.updateNoteName(context, "note-1", "Physics");
        TrailDB.addTrail(context, trail("note-1", 0, "stroke"));
        TrailDB.addTrail(context, trail("note-1", 1, "photo-a"));
        // The note is read back by the key that createNote returned, which here is "note-1".
        TrailsObject info = TrailDB.getNoteInfo(context, note.NoteKey);
        System.out.println("note " + info.NoteKey + " \"" + info.Title + "\" device " + info.DeviceType
                + " pages " + info.StartPage + ".." + info.EndPage);
        // Reads page 1, where trail() places every trail it builds, so both added trails are
        // candidates here.
        for (TrailsObject t : TrailDB.getTrails(context, "note-1", 1)) {
            System.out.println("  page 1 trail type " + t.Type + " data " + t.dataToJsonString());
        }

        UserEntity user = new UserEntity();
        user.setUserID(7);
        user.setUserName("Lin");
        UserDB.addUser(context, user);
        UserEntity stored = UserDB.getUser(context);
        System.out.println("user " + stored.getUserID() + " " + stored.getUserName());

        VideoDB.addSearchTag(context, "optics");
        for (TagObject tag : VideoDB.getSearchTopTags(context)) {
            System.out.println("search tag " + tag.Tag);
        }

        VideoObject video = new VideoObject();
        video.Name = "Lesson 1";
        video.Path = "/sdcard/lesson1.mp4";
        video.Size = 1024;
        VideoDB.addLocalVideo(context, video);
        // As in VideoDBTest, Integer.MAX_VALUE as the id bound asks for the first page of videos,
        // newest first.
        for (VideoObject v : VideoDB.getLocalVideos(context, Integer.MAX_VALUE)) {
            System.out.println("video " + v.LocalID + " " + v.Name + " " + v.Path);
        }

        // Each facade's database is closed at the end, as each test class does after every test.
        TrailDB.closeDb();
        UserDB.closeDb();
        VideoDB.closeDb();
    }

    private static TrailsObject trail(String noteKey, int type, String key) {
        TrailsObject t = new TrailsObject();
        t.NoteKey = noteKey;
        t.Page = 1;
        t.Type = type;
        // Start and end share one time in whole seconds, which is currentTimeMillis divided by
        // 1000.
        t.StartTime = t.EndTime = System.currentTimeMillis() / 1000;
        TrailObject item = new TrailObject();
        item.k = key;
        t.Data.add(item);
        return t;
    }
}
