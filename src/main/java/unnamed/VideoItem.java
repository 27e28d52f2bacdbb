/*
 * Plain holder that VideoScanner fills from one MediaStore row; its public string fields are set
 * directly, with no checks.
 */
package unnamed;

/**
 * One video as the MediaStore lists it (see VideoScanner).
 */
public class VideoItem {
    /** Full path of the file. */
    public String path;
    /** Name of the folder that holds it. */
    public String folderName;
    /**
     * Set from the MediaStore TITLE column.
     */
    public String title;
    /** Duration in ms as text, or null when unknown. */
    public String name;
    /** Duration in ms as text, 0 when unknown: what the folder list's lock records for the private list. */
    public String dateModified;
}
