package cn.renrador.model;

/**
 * The signed-in user's id and the name to store for it.
 */
public class UserObject {
    /**
     * UserID picks the stored user and UserName is the name it gets.
     */
    public long UserID;
    public String UserName;
}
