package task_4;

/**
 * A jewel that acts the moment its pair is removed.
 */
abstract class JewelryBase extends Effect {
}
