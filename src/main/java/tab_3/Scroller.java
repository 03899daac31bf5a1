/*
 * Touch scrolling along one axis, chosen by horizontal, for a list or a grid. update() runs each
 * frame on the shared pointer state. A press inside the view starts a drag, and moves drag both
 * the clamped scroll position and the eased position. A still hold or short tap picks snapIndex
 * from the cell under the pointer, and a release may start a fling. applyMomentum(), also run each
 * frame, advances and decays the fling and eases the eased position toward the scroll position.
 * Horizontal mode clamps against maxScrollY, vertical mode against maxScrollX.
 */
package tab_3;

import tab_3.coreLG.GameCanvas;

public final class Scroller
{
    /**
     * Clamped scroll position in horizontal mode; scrollXTarget eases toward it in applyMomentum.
     */
    public int scrollX;
    private int scrollY;
    /**
     * Eased position. During a drag it moves by the raw delta, halved past the edges, so it can
     * leave 0..maxScrollY and spring back afterwards.
     */
    public int scrollXTarget;
    private int scrollYTarget;
    public int viewLeft, viewTop, touchDownX, touchStartX;
    public int maxScrollX, maxScrollY;
    
    /**
     * Index of the cell selected by a hold or tap, or -1. In grid mode it is col * columns + row.
     */
    public int snapIndex;
    public int cellSize;
    public int columns;
    public boolean horizontal = true;

    public boolean dragging;
    public boolean snapPending;

    /**
     * Frames since the drag began; more than 5 with the pointer at its press coordinate counts as
     * a hold.
     */
    private int dragTicks;
    /**
     * Press coordinate on the active axis. It is set to -1000 once a selection is made, so the
     * hold test cannot fire again and the tap test on release fails.
     */
    private int lastTouchX;
    /**
     * True when the press landed during a fling. Such a press only stops the fling: the hold, tap
     * and fling branches all require it false.
     */
    private boolean hadMomentum;
    /**
     * Last three pointer positions, newest first, used for per-frame deltas and the fling speed.
     */
    private int[] touchHistory = new int[3];
    /**
     * Fling speed in hundredths of a pixel per frame.
     */
    private int momentum;

    /**
     * Easing accumulators in sixteenths of a pixel; the low four bits carry the remainder between
     * frames.
     */
    private int xVelocity = 0, xForce = 0;
    private int yVelocity = 0, yForce = 0;

    public final ScrollResult update()
    {
        if (horizontal)
        {
            int px,py,lx,rx,ty,by;
            px = GameCanvas.pointerX;
            py = GameCanvas.pointerY;
            lx = viewLeft;
            rx = touchDownX;
            ty = touchStartX;
            by = viewTop;
            if (GameCanvas.pointerDown)
            {
                snapPending = false;
               
                // A drag starts only inside the view rectangle. Filling the history with the
                // current position makes the first delta zero.
                if ((!dragging) && ((GameCanvas.touchInRect(ty,lx,rx,by))))
                {
                    int i = 0;
                    while (i < touchHistory.length) { touchHistory[i] = px; i += 1; }
                    lastTouchX = px;
                    dragging       = true;
                    snapIndex    = -1;
                    hadMomentum = momentum != 0;
                    momentum     = 0;
                }
                else if (dragging)
                {
                    dragTicks += 1;
                    if (dragTicks > 5 && lastTouchX == px && !hadMomentum)
                    {
                        lastTouchX = -1000;
                        if (columns > 1)
                        {
                            // Cell from the content offset: scrollX 100, px - lx 20 and cellSize
                            // 40 give col 3. With columns 4 and row 1 the index is 13.
                            int col = (scrollX + 0 + px - lx) / cellSize;
                            int row = (scrollY + 0 + py - ty) / cellSize;
                            snapIndex = col * columns + row;
                        }
                        else
                        {
                            snapIndex = (scrollX + 0 + px - lx) / cellSize;
                        }
                    }
                    int delta = px - touchHistory[0];
                    // Any movement since the last frame cancels a hold selection.
                    if (delta != 0 && snapIndex != -1)
                    {
                        snapIndex = -1;
                    }
                    int i = touchHistory.length - 1;
                    while (i > 0) { touchHistory[i] = touchHistory[i - 1]; i -= 1; }
                    touchHistory[0] = px;
                    // scrollX follows the finger directly and is clamped to 0..maxScrollY.
                    scrollX -= delta;
                    if (scrollX < 0) scrollX = 0;
                    if (scrollX > maxScrollY) scrollX = maxScrollY;
                    // drag at half speed while the eased position is past the edges
                    if (scrollXTarget < 0 || scrollXTarget > maxScrollY)
                    {
                        delta /= 2;
                    }
                    scrollXTarget -= delta;
                }
            }
            // A release ends in one of three ways: a tap, a hold that already selected, or a
            // swipe.
            if (GameCanvas.pointerReleased && dragging)
            {
                int delta = px - touchHistory[0];
                GameCanvas.pointerReleased = false;
                // A tap means under 20 pixels of last-frame movement and of travel from the press
                // point. scrollX snaps to the eased position before the cell is computed.
                if (MathUtil.abs(delta) < 20 && MathUtil.abs(px - lastTouchX) < 20 && !hadMomentum)
                {
                    momentum       = 0;
                    scrollX     = scrollXTarget;
                    if (scrollX < 0) scrollX = 0;
                    if (scrollX > maxScrollY) scrollX = maxScrollY;
                    lastTouchX = -1000;
                    if (columns > 1)
                    {
                        int col = (scrollX + 0 + px - lx) / cellSize;
                        int row = (scrollY + 0 + py - ty) / cellSize;
                        snapIndex = col * columns + row;
                    }
                    else
                    {
                        snapIndex = (scrollX + 0 + px - lx) / cellSize;
                    }
                    dragTicks = 0;
                }
                else if (snapIndex != -1 && dragTicks > 5)
                {
                    // A hold selection survives the release and is announced through snapPending.
                    dragTicks = 0;
                    snapPending = true;
                }
                else if (snapIndex == -1)
                {
                    if (!hadMomentum)
                    {
                        snapPending = true;
                        // Past an edge, the scroll position is reset to that edge and the eased
                        // value springs back; inside the range a fling starts.
                        if (scrollXTarget < 0) scrollX = 0;
                        else if (scrollXTarget > maxScrollY) scrollX = maxScrollY;
                        else
                        {
                            // fling speed from the last recorded movements
                            int s = px - touchHistory[0];
                            s += touchHistory[0] - touchHistory[1];
                            s += touchHistory[1] - touchHistory[2];
                            int clamped;
                            // The sum equals px minus the oldest history entry. Only sums beyond
                            // ±10 fling, at a fixed 10 pixels per frame. A swipe moving 12 pixels
                            // right gives momentum -1000, continuing the drag direction.
                            if (s > 10) { clamped = 10; }
                            else if (s < -10) { clamped = -10; }
                            else { clamped = 0; }
                            momentum = -clamped * 100;
                        }
                    }
                }
                // Every release path resets dragging and dragTicks and consumes pointerReleased.
                dragging = false;
                dragTicks = 0;
                GameCanvas.pointerReleased = false;
            }

            ScrollResult r = new ScrollResult();
            return r;
        }
        else
        {
            // Vertical mode mirrors horizontal on py, scrollY and maxScrollX, with a
            // one-dimensional snapIndex. It never sets or clears snapPending.
            int px = GameCanvas.pointerX;
            int py = GameCanvas.pointerY;
            int lx = viewLeft;
            int rx = touchDownX;
            int ty = touchStartX;
            int by = viewTop;
            if (GameCanvas.pointerDown)
            {
                if ((!dragging) && ((GameCanvas.touchInRect(ty,lx,rx,by))))
                {
                    int i = 0;
                    while (i < touchHistory.length) { touchHistory[i] = py; i += 1; }
                    lastTouchX = py;
                    dragging       = true;
                    snapIndex    = -1;
                    hadMomentum = momentum != 0;
                    momentum     = 0;
                }
                else if (dragging)
                {
                    dragTicks += 1;
                    if (dragTicks > 5 && lastTouchX == py && !hadMomentum)
                    {
                        lastTouchX = -1000;
                        snapIndex = (scrollY + 0 + py - ty) / cellSize;
                    }
                    int delta = py - touchHistory[0];
                    if (delta != 0 && snapIndex != -1)
                    {
                        snapIndex = -1;
                    }
                    int i = touchHistory.length - 1;
                    while (i > 0) { touchHistory[i] = touchHistory[i - 1]; i -= 1; }
                    touchHistory[0] = py;
                    scrollY -= delta;
                    if (scrollY < 0) scrollY = 0;
                    if (scrollY > maxScrollX) scrollY = maxScrollX;
                    if (scrollYTarget < 0 || scrollYTarget > maxScrollX)
                    {
                        delta /= 2;
                    }
                    scrollYTarget -= delta;
                }
            }
            if (GameCanvas.pointerReleased && dragging)
            {
                int delta = py - touchHistory[0];
                GameCanvas.pointerReleased = false;
                if (MathUtil.abs(delta) < 20 && MathUtil.abs(py - lastTouchX) < 20 && !hadMomentum)
                {
                    momentum       = 0;
                    scrollY     = scrollYTarget;
                    if (scrollY < 0) scrollY = 0;
                    if (scrollY > maxScrollX) scrollY = maxScrollX;
                    lastTouchX = -1000;
                    snapIndex    = (scrollY + 0 + py - ty) / cellSize;
                    dragTicks = 0;
                }
                else if (snapIndex != -1 && dragTicks > 5)
                {
                    dragTicks = 0;
                }
                else if (snapIndex == -1)
                {
                    if (!hadMomentum)
                    {
                        if (scrollYTarget < 0) scrollY = 0;
                        else if (scrollYTarget > maxScrollX) scrollY = maxScrollX;
                        else
                        {
                            int s = py - touchHistory[0];
                            s += touchHistory[0] - touchHistory[1];
                            s += touchHistory[1] - touchHistory[2];
                            int clamped;
                            if (s > 10) { clamped = 10; }
                            else if (s < -10) { clamped = -10; }
                            else { clamped = 0; }
                            momentum = -clamped * 100;
                        }
                    }
                }
                dragging = false;
                dragTicks = 0;
                GameCanvas.pointerReleased = false;
            }

            ScrollResult r = new ScrollResult();
            return r;
        }
    }

    /**
     * Moves the scroll position by momentum / 100 pixels per frame while not dragging. Momentum
     * decays by 9/10 each frame and is dropped once under 100: 1000 becomes 900, then 810, and so
     * on until it stops.
     */
    public final void applyMomentum()
    {

        if (momentum != 0 && !dragging)
        {
            if (horizontal)
            {
                scrollX += momentum / 100;
                if (scrollX < 0)
                {
                    scrollX = 0;
                }
                else if (scrollX > maxScrollY)
                {
                    scrollX = maxScrollY;
                }
                else
                {
                    // Only an in-range move also sets the eased position. At an edge the easing
                    // below pulls the eased value onto the clamped one.
                    scrollXTarget = scrollX;
                }
            }
            else
            {
                scrollY += momentum / 100;
                if (scrollY < 0)
                {
                    scrollY = 0;
                }
                else if (scrollY > maxScrollX)
                {
                    scrollY = maxScrollX;
                }
                else
                {
                    scrollYTarget = scrollY;
                }
            }
            momentum = momentum * 9 / 10;
            if (momentum < 100 && momentum > -100)
            {
                momentum = 0;
            }
        }

        // ease the displayed position toward the scroll position in 1/16 steps
        if (scrollYTarget != scrollY && !dragging)
        {
            // The gap times 4 in sixteenths closes a quarter of the gap per frame. A gap of 40
            // gives force 160 and a step of 10, with the remainder kept by &= 15.
            yForce = (scrollY - scrollYTarget) << 2;
            yVelocity += yForce;
            scrollYTarget += (yVelocity >> 4);
            yVelocity &= 15;
        }

        if (scrollXTarget != scrollX && !dragging)
        {

            xForce = (scrollX - scrollXTarget) << 2;
            xVelocity += xForce;
            scrollXTarget += (xVelocity >> 4);
            xVelocity &= 15;


        }
    }

    /**
     * Centres pos by subtracting half of (viewTop - cellSize) in horizontal mode or half of
     * (touchDownX - cellSize) in vertical mode, then clamps. Pos 300, viewTop 240 and cellSize 40
     * give 200. The eased position follows in applyMomentum.
     */
    public final void centerOn(int pos)
    {
        if (horizontal)
        {
            scrollX = pos - (viewTop - cellSize) / 2;
            if (scrollX < 0) scrollX = 0;
            if (scrollX > maxScrollY) { scrollX = maxScrollY; return; }
            return;
        }
        scrollY = pos - (touchDownX - cellSize) / 2;
        if (scrollY < 0) scrollY = 0;
        if (scrollY > maxScrollX) scrollY = maxScrollX;
    }
}
