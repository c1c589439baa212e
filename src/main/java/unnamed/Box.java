/*
 * Holds a mutable rectangle of short fields, used by Role for its attack and collision areas, plus
 * a static test of whether two positioned areas overlap.
 */
package unnamed;

public final class Box {

   
    public short x;
    public short y;
    public short width;
    public short height;

    /**
     * Scratch values for overlaps, shared by every call and overwritten on each one; the
     * differences are cut to short, so positions more than 32767 apart wrap around.
     */
    private static short deltaX = 0;
    private static short deltaY = 0;

    public Box()
    {
        x = 0;
        y = 0;
        width = 0;
        height = 0;
    }

    public final void clear()
    {
        x = 0;
        y = 0;
        width = 0;
        height = 0;
    }

    // width and height are always set to 80 x 20, the last two arguments are ignored
    public final void set(int i, int j, int k, int l)
    {
        x = (short)i;
        y = (short)j;
        width = 80;
        height = 20;
    }

    public final void setX(int i)
    {
        x = (short)i;
    }

    public final void setY(int i)
    {
        y = (short)i;
    }

    public final void setWidth(int i)
    {
        width = (short)i;
    }

    public final void setHeight(int i)
    {
        height = (short)i;
    }

    /**
     * The sign of each difference picks the size that bounds it. A non-negative posX1 − posX2 is
     * compared with width1, and a negative one by magnitude with hitbox2.width; y works the same
     * way with height1 or hitbox2.height. Example: posX1 50, posX2 40 and width1 12 give deltaX 10
     * ≤ 12, which passes. posY1 5 and posY2 20 give −15, which passes only if hitbox2.height ≥ 15.
     * Touching edges count as an overlap.
     */
    public static boolean overlaps(int posX1, int posY1, Box hitbox2, int posX2, int posY2, int width1, int height1)
    {
        deltaX = (short)(posX1 - posX2);
        deltaY = (short)(posY1 - posY2);
        if(deltaX >= 0)
        {
            if(deltaY >= 0)
            {
                if(deltaX <= width1 && deltaY <= height1)
                    return true;
            } else
            if(deltaX <= width1 && -deltaY <= hitbox2.height)
                return true;
        } else
        if(deltaY >= 0)
        {
            if(-deltaX <= hitbox2.width && deltaY <= height1)
                return true;
        } else
        if(-deltaX <= hitbox2.width && -deltaY <= hitbox2.height)
            return true;
        return false;
    }
}
