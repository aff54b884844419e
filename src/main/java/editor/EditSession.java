/*
 * Immutable record of one pending chat edit: the cause to change, whether to add or replace, and
 * the target index, which ADD sessions set to -1.
 */
package editor;

import death.LastWordsCause;

import me.Ghoul.LastWords.editor.EditType;

public class EditSession {

    private final LastWordsCause cause;
    private final EditType type;
    private final int index;

    public EditSession(LastWordsCause cause, EditType type, int index) {
        this.cause = cause;
        this.type = type;
        this.index = index;
    }

    public LastWordsCause getCause() {
        return cause;
    }

    public EditType getType() {
        return type;
    }

    public int getIndex() {
        return index;
    }
}
