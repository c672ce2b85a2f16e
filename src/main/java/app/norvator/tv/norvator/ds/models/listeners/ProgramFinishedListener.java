/*
 * Notified with the id string of a program that has finished.
 */
package app.norvator.tv.norvator.ds.models.listeners;

public interface ProgramFinishedListener {
    void onProgramFinished(String programId);
}
