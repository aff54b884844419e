/*
 * Chooses between appending a message and replacing one at an index.
 */
package me.Ghoul.LastWords.editor;

public enum EditType {
    ADD,
    SET
}
