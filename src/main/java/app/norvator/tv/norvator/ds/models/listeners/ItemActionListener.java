/*
 * Receives a list position on a checked change or a long click.
 */
package app.norvator.tv.norvator.ds.models.listeners;

public interface ItemActionListener {
    void onCheckedChanged(int position);

    void onLongClick(int position);
}
