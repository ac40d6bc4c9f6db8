/**
 * FarmAnimal that either chases a chosen owner or eats thrown feed of its queue.
 */
public class FlockAnimal extends FarmAnimal {

    /** The objectId of the first animal of its kind, which the others follow (FarmScreen.updateAnimals). */
    public int targetId = 0;
    /** The feed queue it eats from (FarmScreen.feedQueues): 0 the yard's, 1 the pond's. */
    public byte feedQueue;

    public FlockAnimal(int y, byte type) {
        // Always created at x 0; only y and the type come from the caller.
        super(0, y, type);
    }

    public void update() {
        super.update();
    }

    /**
     * When aiming at itself (targetId equals ownerId) and not dead, the distance is capped at 150.
     */
    public final void aimAtTarget() {
        super.aimAtTarget();

        // Only a live self-targeting unit is capped. A unit chasing another flock member may be
        // farther.
        if (!this.dead && this.ownerId == this.targetId
                && super.targetDistance > 150) {
            super.targetDistance = 150;
        }
    }

    /**
     * Picks a random feed from the queue for this type; the caller must first check the queue is
     * not empty.
     */
    public ThrownFeed pickFeed() {
        return (ThrownFeed) FarmScreen.feedQueues[this.feedQueue]
                .elementAt(MathUtil.random(FarmScreen.feedQueues[this.feedQueue]
                        .size()));
    }

    /**
     * Target order: self-targeting alive units pick normally, dead ones head for a random queued
     * feed, others follow the first FlockAnimal whose owner is targetId.
     */
    public final void chooseTarget() {
        // A live unit that targets itself wanders on its own.
        if (!this.dead && this.targetId == this.ownerId) {
            pickTarget();
            return;
        }

        Point point = new Point();

        // A dead unit heads for a random queued feed in animation state 2. With the queue empty it
        // falls through to following.
        if (this.dead && FarmScreen.feedQueues[this.feedQueue].size() > 0) {
            ThrownFeed feed;

            if ((feed = pickFeed()) != null) {
                point.x = feed.posX;
                point.y = feed.posY;
                super.animState = 2;
                super.target = point;
                return;
            }

            pickTarget();
            return;
        }

        // If no matching unit is found, point stays at its default, a new Point.
        int i, j = MapView.actors.size();

        // Follows the first FlockAnimal in actor order whose ownerId equals targetId.
        for (i = 0; i < j; i++) {
            Actor actor;
            if ((actor =
                    (Actor) MapView.actors.elementAt(i)) instanceof FlockAnimal) {
                if (actor.ownerId == this.targetId) {
                    point = new Point(actor.posX, actor.posY);
                    break;
                }
            }
        }

        // Type 1 may move onto cells that are not open; other types fall back to pickTarget.
        if (this.feedQueue != 1 && !MapView.isOpen(super.posX, super.posY)) {
            pickTarget();
            return;
        }

        moveTo(point);
    }

    public void moveTo(Point point2) {
    }

    /**
     * A hidden dead unit within 2 units of a queued feed takes that feed out of both lists,
     * revives, and queues its item for this owner.
     */
    public final void resetMovement() {
        int i = FarmScreen.feedQueues[this.feedQueue].size();

        if (super.hidden && this.dead && i > 0) {
            int j;

            for (j = 0; j < i; j++) {
                ThrownFeed feed;
                // The test covers a square of 2 units on each axis, not a circle.
                if (MathUtil.abs((feed = (ThrownFeed) FarmScreen.feedQueues[this.feedQueue].elementAt(j)).posX
                        - super.posX) <= 2
                        && MathUtil.abs(feed.posY - super.posY) <= 2) {
                    // The feed leaves both the queue and the overlay, so no other unit can eat it.
                    // The break means at most one feed is eaten per call.
                    FarmScreen.feedQueues[this.feedQueue]
                            .removeElement(feed);
                    MapView.overlayItems.removeElement(feed);
                    super.hidden = false;
                    this.dead = false;
                    animState = 1;
                    FarmScreen.getInstance();
                    FarmScreen.useItem(feed.itemId, ownerId);
                    break;
                }
            }
        }

        // Runs before pauseTicks is set, so the value below overrides any the parent sets.
        super.resetMovement();
        // Pause is 100 ticks, less a random part scaled by feedQueue when chasing another owner;
        // e.g. type 1 with random 30 gives 70. Type 0 or self-targeting always gets 100.
        super.pauseTicks =
                100 - (this.targetId
                        != this.ownerId ? this.feedQueue * MathUtil.random(70) : 0);
    }

    /**
     * With no thrown feed the unit is never marked dead; otherwise a hidden live unit becomes
     * dead on the next idle.
     */
    public final void onIdle() {
        // An empty queue clears dead, so no unit waits for feed that is not there.
        if (FarmScreen.feedQueues[this.feedQueue].size() == 0) {
            this.dead = false;
            return;
        }

        // A hidden live unit becomes dead here, and resetMovement revives it only next to a feed.
        // A dead unit therefore waits until it reaches one.
        if (super.hidden && !this.dead) {
            this.dead = true;
            return;
        }
    }
}
