import javax.microedition.lcdui.Graphics;

/**
 * A farm animal that wanders its map in a 12-tick cycle. It picks a target, walks a straight leg
 * toward it, then rests.
 */
public class FarmAnimal extends Actor{

    public byte unitType;
    public int heading;
    public int targetDistance;
    public int stepCount;
    public Point target;
    public int animState = 0;
    public int pauseTicks;
    public boolean dead = false;
    public boolean stunned = false;
    public int stunStartTime = 0;
    public int elapsedTicks;
    public int healthPercent;
    public boolean[] sideMarkers = {false, false};
    /** FarmScreen's name for sideMarkers (the two needs: hungry, poorly): the same array. */
    public boolean[] needs = sideMarkers;
    public boolean hidden;
    public byte yOffset;
    public byte frameIndex;
    public int counter = 0;

    /**
     * Sets only the state. The other constructor also sets the icon, the position and the movement
     * values.
     */
    public FarmAnimal(){
        state = 2;
    }

    public void onSpawn(){
        
    }

    public FarmAnimal(int x, int y, byte avatarId){
        icon = FarmAvatarStore.getItem(avatarId).icon;
        state = 2;
        setPosition(x, y);
        facing = 0;
        moveMode = 0;
        spawnY = y;
        animState = 0;
        speed = 4;
        velocityY = unitSize;
        speedScale = 1;
        unitType = avatarId;
        // A random start in the 12-tick cycle keeps animals from choosing their moves on the same
        // tick.
        flags = MathUtil.randomInt(12);
    }

    public void pickTarget(){
        // The random cell index is shifted left by 2, so a target coordinate is always a multiple
        // of 4.
        target = new Point(
            (MathUtil.randomInt(MapView.mapWidth * 6) << 2), 
            (MathUtil.randomInt(MapView.mapHeight * 6) << 2)
        );
        
    }

    public void aimAtTarget(){
        targetDistance = MathUtil.distance(posX, posY, target.x, target.y);
        // The y difference is negated because screen y grows downward while the heading is
        // measured with y upward.
        heading = MathUtil.headingTo(target.x - posX, -(target.y - posY));
    }

    public void paint(Graphics g){
        // Drawing is skipped when the beast lies more than 30 pixels beyond either horizontal edge
        // of the view, or while the item list screen is shown.
        if(posX * GameObject.unitSize + 30 < Camera.getInstance().x
        || posX * GameObject.unitSize - 30 > Camera.getInstance().x + Display.width
        || Display.currentScreen == ItemListScreen.getInstance())
          return;
        FarmItem item = FarmAvatarStore.getItem(unitType);
        FrameImage frame = FrameLoader.loadFrame(item.frames[animState]);
        // While the frame is not loaded, nothing is drawn, not even the selection overlay.
        if(frame.frameIndex == -1) return;

        // The cell height is computed once from the first loaded frame and then reused.
        if(frameHeight == 0){
            // cellWidth is the row count, so a 96-pixel sheet with 4 rows gives rows 24 pixels
            // high.
            frameHeight = (short)(frame.height / item.cellWidth);
        }
        // In state 7 the last chosen row stays, which freezes the picture.
        if(state != 7){
            frameIndex = item.frameMap[moveMode][flags];
        }
        g.drawRegion(
            frame.image, 0, frameIndex * frameHeight, 
            frame.width, frameHeight, 
            facing, 
            posX * unitSize, (posY * unitSize) + yOffset, 
            (item.kind != 4)? Graphics.BOTTOM | Graphics.HCENTER  : Graphics.TOP | Graphics.HCENTER
        );
        super.paint(g);

        // The overlay sits frameHeight plus 2 above the anchor, or 10 above it in state 7.
        int offy = frameHeight + 2;
            // selection overlay: side markers, health bar and remaining time
            if(MapView.selectedUnit == this){
                int ox = posX, oy = posY;
                if(state == 7)
                    offy = 10;
            
                // Each growth stage widens the bars by 5 units.
                int percent = ((animState * 5) );
            if(sideMarkers[0])
                FarmScreen.iBSprite.draw(0, (ox - 10) * unitSize, (oy - 22 + yOffset) * unitSize - offy, 0, 3, g);
            if(sideMarkers[1])
                FarmScreen.iBSprite.draw(1, (ox + 10) * unitSize, (oy - 22 + yOffset) * unitSize - offy, 0, 3, g);

                // The frame bar is 20 + percent + 2 units wide. The health bar inside it is
                // (percent + 20) * healthPercent / 100 units, multiplied before dividing, so stage
                // 0 at 50 percent fills 10 units.
                Layout.fillRect(
                    ((ox - 10) - (percent / 2)) * unitSize, (oy - 18 + yOffset) * unitSize - offy,
                    (20 + percent + 2) * unitSize, 2 * 2 * unitSize, 1, g
                );
                // Health bar
                Layout.fillRect(
                    (ox - 9 - (percent / 2)) * unitSize, (oy - 17 + yOffset) * unitSize - offy,
                    (percent + 20)* healthPercent / 100 * unitSize, 2 * unitSize, 65280, g
                );
                // The remaining time is in ticks at 60 per second; with 150 ticks left the label
                // reads 2:30.
                int time = (FarmAvatarStore.getItem(unitType).timeLimit * 60) - elapsedTicks;
                
                // Once the elapsed ticks pass the limit the time would be negative, so the label
                // is left out.
                if(elapsedTicks <= (FarmAvatarStore.getItem(unitType).timeLimit * 60)){
                    Display.hudText.drawString(g, time / 60 + ":" + (time - ((time / 60) * 60)), ox * unitSize, (oy - 13 + yOffset) * unitSize - offy, 2);
                }
            
            }
    }

    public void update(){
        if(stunned){
            // While stunned the beast neither animates nor moves until more than 10 ticks have
            // passed since the stun began.
            if(Display.getTicks() - stunStartTime > 10){
                stunned = false;
            }
            return;
        }
        
        // flags cycles through 0 to 11 and also selects the animation cell in paint, so a new move
        // choice happens once every 12 ticks.
        flags++;
        if(flags >= 12)
            flags = 0;
        onIdle();
        // Mode 1 is a leg in progress. Any other mode waits for the next choice.
        if(moveMode != 1){
            if(flags == 0){
                // For unitType 50 the range is 0 to 4; each unit type above 50 adds 5 more values,
                // which makes a result of 2 less likely.
                moveMode = (byte)MathUtil.randomInt(5 + ((unitType - 50) * 5));
                // Only mode 2 is kept, with a random facing. Every other roll rests in mode 0.
                if(moveMode != 2){
                    moveMode = 0;
                }else{
                    facing = MathUtil.random(2) * DIRECTION_LEFT;
                }
            }
            // Resting returns before super.update, so the base update does not run on these ticks.
            if(pauseTicks > 0){
                pauseTicks--;
                return;
            }
            // This does nothing here, so target must already be set; prepare makes sure it is.
            chooseTarget();
            if(target.x > posX)
                facing = 0;
            else
                facing = DIRECTION_LEFT;
            aimAtTarget();
            moveMode = 1;
        }else{
            moveTowardTarget();
        }
        super.update();
    }

    public void onIdle(){

    }

    public void chooseTarget(){}

    public void moveTowardTarget(){
        // The step vector is the current step count times a trig value, shifted right by 10, so
        // the trig table is in units of 1024; at stepCount 4 and cos 1024 the x offset is 4 times
        // speedScale.
        int sx = speedScale * ((stepCount * MathUtil.cos(MathUtil.headingToIndex(heading))) >> 10);
        // Unlike the x step, the negation applies before the shift, so sy rounds toward negative
        // infinity on the negated product rather than being the exact negative of a rounded value.
        int sy = -speedScale * (stepCount * MathUtil.sin(MathUtil.headingToIndex(heading))) >> 10;
        if(isBlocked(sx, sy)){
            // A blocked leg still steps by the velocity when that spot is open, and the leg ends
            // either way.
            if(canMove(sx, sy)){
                posX += velocityX;
                posY += velocityY;
            }

            resetMovement();
            return;
        }
        // The position is recomputed from the leg's start point rather than accumulated, so
        // rounding does not build up across steps.
        posX = startX + sx;
        posY = startY + sy;
        int dist = MathUtil.distance(startX, startY, posX, posY);
        stepCount++;
        // The leg ends once the straight-line distance from the start passes the distance measured
        // in aimAtTarget.
        if(dist > targetDistance){
            resetMovement();
        }
    }

    /** moveTowardTarget's test: the leg's next point, (sx, sy) from where the leg started, is blocked. */
    public boolean isBlocked(int sx, int sy){
        return MapView.isBlocked(startX + sx, startY + sy);
    }

    /** moveTowardTarget's fallback when the leg is blocked: the step by the animal's velocity is open. */
    public boolean canMove(int sx, int sy){
        return !MapView.isBlocked(posX + velocityX, posY + velocityY);
    }

    /**
     * The current spot becomes the next leg's start, and mode 0 lets update choose again.
     */
    public void resetMovement(){
        moveMode = 0;
        startX = posX;
        startY = posY;
        velocityX = 0;
        velocityY = 0;
        stepCount = 0;
    }

    

    /** The tick of the animal's 12-tick cycle: its frame column and when it picks a new move. */
    public int flags;
    /** The mirror transform an animal faces left with. */
    public static final int DIRECTION_LEFT = Actor.flipMode;
    /** The step the animal moves by when its leg is blocked. */
    public int velocityX;
    public int velocityY;
    /** Its FarmItem's icon frame. */
    public short icon;
    /** Produce waiting to be collected: its count, and whether the bubble tells of it. */
    public boolean hasBonus;
    public int readyCount;

    /**
     * Puts the animal on the farm map (FarmScreen.loadFarm): its spawn place (walkers without one
     * start near the category-1 produce place), then at rest there.
     */
    public void prepare(){
        onSpawn();
        // A position of 0,0 counts as having no spawn place. The animal then lands in a box
        // starting 24 left and 36 above the produce place.
        if(posX == 0 && posY == 0 && Anchor.slotOrigin != null){
            setPosition(Anchor.slotOrigin.x - 24 + MathUtil.random(72), Anchor.slotOrigin.y - 36 + MathUtil.random(24));
        }
        // Without a target, update would fail when it reads target.x.
        if(target == null){
            target = new Point(posX, posY);
        }
        resetMovement();
    }
}
