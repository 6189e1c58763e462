/*
 * Runs a stored jewel's effect on the game through activate, then records that jewel in the shared
 * static current.
 */
package task_4;

/**
 * A jewel that is collected into one of the three slots when its pair is removed and used later
 * with *, 0 or #.
 */
abstract class ActionJewelry extends Effect {

    /**
     * The jewel used last, whose line is shown while no other jewel text is queued.
     */
    static ActionJewelry current;

    void activate(GameCanvas game) {
        applyEffect(game);
        current = this;
    }
}
