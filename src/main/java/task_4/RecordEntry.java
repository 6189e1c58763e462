/*
 * Groups the three values as plain mutable fields filled by the constructor, with no checks on
 * them.
 */
package task_4;

/**
 * One row of a high-score table: the player's name, the score and the minutes played.
 */
class RecordEntry {

    String name;
    int score;
    int time;

    RecordEntry(String name, int score, int time) {
        this.name = name;
        this.score = score;
        this.time = time;
    }
}
