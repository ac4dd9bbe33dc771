/*
 * Callback that a TextNoteCommand invokes with its note, or null when creation is cancelled.
 */
package ht.svbase.note;

public interface TextNoteCommandEventHandler {
	public abstract void OnTextNoteCommandFinished(TextNoteCommand sender, TextNote textNote);
}
