/*
 * Checks UserDB's single stored user through a full life cycle under Robolectric. Nothing is
 * stored at first. A user is then added and read back with its id, session and update time,
 * renamed through a UserObject keyed by id, and deleted, after which reading returns null again.
 */
package cn.renrador.db;

import android.content.Context;

import cn.renrador.model.UserObject;
import cn.renrador.model.entity.UserEntity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class UserDBTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void closeDb() {
        UserDB.closeDb();
    }

    @Test
    public void userIsStoredReadRenamedAndDeleted() {
        assertNull(UserDB.getUser(context));

        UserEntity user = new UserEntity();
        user.setUserID(42);
        user.setSession("s-1");
        user.setUserName("Lin");
        user.setUpdateTime(1000);
        UserDB.addUser(context, user);
        UserEntity read = UserDB.getUser(context);
        assertEquals(42, read.getUserID());
        assertEquals("s-1", read.getSession());
        assertEquals(1000, read.getUpdateTime());

        UserObject rename = new UserObject();
        rename.UserID = 42;
        rename.UserName = "Wei";
        // Only UserID and UserName are given. The stored row is found by id 42 and only its name
        // is checked.
        UserDB.updateUser(context, rename);
        assertEquals("Wei", UserDB.getUser(context).getUserName());

        UserDB.deleteUser(context);
        assertNull(UserDB.getUser(context));
    }
}
