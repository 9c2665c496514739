/*
 * Turns the one-line setting files kept through Files into the booleans and string the game uses.
 * Each method checks existsData first, so a missing file gives a built-in default instead of a
 * read. Every comparison is an exact string match, so unexpected content falls to the non-matching
 * branch.
 */
package dab;

public class FilesHelper {

    public static boolean readHelper(){
        boolean helper;
        if (Files.existsData("Helper.xml")) {
            String tmp = Files.ReadData("Helper.xml");
            if (tmp.equals("1")) {
                helper = true;
            } else {
                helper = false;
            }
        } else {
            //default
            helper = true;
        }
        return helper;
    }

    /**
     * The stored value is inverted relative to the flag: "0" means the 3D view and any other
     * content means flat. With no file, screens taller than 800 pixels default to 3D; for example,
     * height 1280 gives true and height 800 gives false.
     */
    public static boolean readView(int screenHeight){
        boolean view3d = false;
        if (Files.existsData("View.xml")) {
            String tmp = Files.ReadData("View.xml");
            if (tmp.equals("0")) {
                view3d = true;
            }
        } else {
            //default
            if(screenHeight>800) {
                view3d = true;
            }
        }
        return view3d;
    }

    public static boolean readSounds(){
        boolean sounds;
        if (Files.existsData("Sound.xml")) {
            String tmp = Files.ReadData("Sound.xml");
            if (tmp.equals("0")) {
                sounds = false;
            } else {
                sounds = true;
            }
        } else {
            //default
            sounds = true;
        }
        return sounds;
    }

    /**
     * Only an exact "1" lets white move first once the file exists; absence still defaults to white.
     */
    public static boolean readMove(){
        boolean whiteFirst;
        if (Files.existsData("Move.xml")) {
            String tmp = Files.ReadData("Move.xml");
            if (tmp.equals("1")) {
                whiteFirst = true;
            } else {
                whiteFirst = false;
            }
        } else {
            //default
            whiteFirst = true;
        }
        return whiteFirst;
    }

    /**
     * Returns the file content unparsed, or an empty string when Level.xml is absent.
     */
    public static String readLevel(){
        String last = "";
        if (Files.existsData("Level.xml")) {
            last = Files.ReadData("Level.xml");
        }
        return last;
    }

    /**
     * Unlike readHelper, a missing HA.xml gives false; only an exact "1" gives true.
     */
    public static boolean readHA(){
        boolean isHA = false;
        if (Files.existsData("HA.xml")) {
            String tmp = Files.ReadData("HA.xml");
            if (tmp.equals("1")) {
                isHA = true;
            }
        }
        return isHA;
    }
}
