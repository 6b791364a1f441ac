/*
 * Declares one method through which an implementer supplies its array of tracks.
 */
package app.backvideo;

public interface TrackArrayProvider {
    Track[] tracks();
}
