package cn.renrador.model;

/**
 * One item of a trail's Data; photos and records (types 1 and 21) are grouped by its key k.
 */
public class TrailObject {
    /**
     * This is null when the stored item had no k.
     */
    public String k;
}
